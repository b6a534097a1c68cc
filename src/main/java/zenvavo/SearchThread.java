package zenvavo;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

/**
 * Keeps reopening a modal "Searching" dialog until stopGracefully is called, which closes it.
 */
class SearchThread extends Thread {
    /**
     * Volatile so the flag set from the FX thread is seen by this thread.
     */
    private volatile boolean threadDone = false;
    private volatile JDialog dialog;
    String frameTitle;

    public SearchThread(String frameTitle) {
    	this.frameTitle = frameTitle;
    }

    public void stopGracefully() {
        threadDone = true;
        if (dialog != null)
        	dialog.setVisible(false);
    }

    public void run() {    	
    	// Checked only between dialogs; each dialog blocks until it closes, and one that opens
    	// after stopGracefully closes itself.
    	while(!threadDone) {
		    	final JDialog shown = new JOptionPane("Searching...\nPlease wait",
		                					JOptionPane.INFORMATION_MESSAGE, JOptionPane.DEFAULT_OPTION,
		                					null, new Object[] {}, null).createDialog(null, frameTitle);
		    	shown.addWindowListener(new WindowAdapter() {
		    		public void windowOpened(WindowEvent e) {
		    			if (threadDone)
		    				shown.setVisible(false);
		    		}
		    	});
		    	dialog = shown;
		    	shown.setVisible(true);
		    	shown.dispose();
    	}
    }
}
