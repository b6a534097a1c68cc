package zenvavo;

import javax.swing.JOptionPane;

class DbThread extends Thread {

    private volatile boolean threadDone = false;
    String frameTitle;

    public DbThread(String fTitle) {
        frameTitle = fTitle;
    }

    public void stopGracefully() {
        threadDone = true;
    }

    @Override
    public void run() {
        // The modal dialog is shown again each time it closes, until stopGracefully sets the
        // volatile flag.
        while (!threadDone) {
            JOptionPane.showOptionDialog(null,
                    "Connecting...\nPlease wait",
                    frameTitle,
                    JOptionPane.DEFAULT_OPTION,
                    JOptionPane.INFORMATION_MESSAGE,
                    null,
                    new Object[]{},
                    null);
        }
    }
}
