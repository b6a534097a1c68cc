package zenvavo;

import javax.swing.JOptionPane;

class MyThread extends Thread {

    private volatile boolean threadDone = false;
    String frameTitle;

    public MyThread(String fTitle) {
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
                    "Loading...\nPlease wait",
                    frameTitle,
                    JOptionPane.DEFAULT_OPTION,
                    JOptionPane.INFORMATION_MESSAGE,
                    null,
                    new Object[]{},
                    null);
        }
    }
}
