package zenvavo;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

class LoadingThread extends Thread {

    private volatile boolean threadDone = false;
    private volatile JDialog dialog;
    String frameTitle;

    public LoadingThread(String fTitle) {
        frameTitle = fTitle;
    }

    public void stopGracefully() {
        threadDone = true;
        if (dialog != null)
            dialog.setVisible(false);
    }

    @Override
    public void run() {
        // The modal dialog is shown again each time it closes, until stopGracefully sets the
        // volatile flag and closes it; a dialog that opens after that closes itself.
        while (!threadDone) {
            final JDialog shown = new JOptionPane("Loading...\nPlease wait",
                    JOptionPane.INFORMATION_MESSAGE,
                    JOptionPane.DEFAULT_OPTION,
                    null,
                    new Object[]{},
                    null).createDialog(null, frameTitle);
            shown.addWindowListener(new WindowAdapter() {
                @Override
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
