package zenvavo;

import javax.swing.JOptionPane;

/**
 * Keeps reopening a modal "Searching" dialog until stopGracefully is called.
 */
class SearchThread extends Thread {
    /**
     * Volatile so the flag set from the FX thread is seen by this thread.
     */
    private volatile boolean threadDone = false;
    String frameTitle;

    public SearchThread(String frameTitle) {
    	this.frameTitle = frameTitle;
    }

    public void stopGracefully() {
        threadDone = true;
    }

    public void run() {    	
    	// Checked only between dialogs; each showOptionDialog blocks until that dialog closes.
    	while(!threadDone)    		
		    	JOptionPane.showOptionDialog(null, "Searching...\nPlease wait",
		                					frameTitle, JOptionPane.DEFAULT_OPTION,
		                					JOptionPane.INFORMATION_MESSAGE,
		                					null, new Object[] {}, null);                
    }
}
