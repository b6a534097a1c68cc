/*
 * Starts the JavaFX window for the movie browser. start first styles Swing option panes, then runs
 * a looping loading dialog on its own thread while MainPanel is built. Once the fixed-size stage
 * is shown, it stops the dialog.
 */
package zenvavo;

import java.awt.Color;
import java.awt.Font;
import java.net.MalformedURLException;
import java.net.URL;

import javafx.application.Application;
import javafx.scene.Group;
import javafx.scene.Scene;
import javafx.scene.image.Image;
import javafx.stage.Stage;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.UIManager;

public class App extends Application {
    public static void main(String[] args) {
        launch(args);
    }

    @Override
    public void start(Stage stage) {
        String frameTitle = "ZenvaVo - v1.1.0";
        stage.setTitle(frameTitle);
        stage.setResizable(false);
        stage.getIcons().add(new Image("http://files.softicons.com/download/web-icons/web-2.0-orange-icons-by-axialis-team/png/32/Video.png"));

        Group root = new Group();
        Scene scene = new Scene(root, 1020, 549);

        // These UIManager entries affect Swing dialogs created later, including the one
        // LoadingThread builds, so they are set before the thread starts.
        UIManager.put("OptionPane.background", new Color(244, 164, 96));
        UIManager.put("Panel.background", new Color(244, 164, 96));
        UIManager.put("Label.font", new Font("Gill Sans MT Condensed", Font.BOLD, 25));
        UIManager.put("OptionPane.messageForeground", new Color(128, 0, 0));
        try {
            UIManager.put("OptionPane.informationIcon", new ImageIcon(new URL("http://www.iconbazaar.com/objects/animated/hourglass-a.gif")));
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        try {
            JOptionPane.getRootFrame().setVisible(true);

            // MainPanel's constructor runs a startup search and loads remote images on this
            // thread, so the dialog thread is started first to stay up during that work.
            LoadingThread thr = new LoadingThread(frameTitle);
            thr.start();

            MainPanel mainP = new MainPanel(stage);
            root.getChildren().add(mainP);

            stage.setScene(scene);
            stage.centerOnScreen();
            stage.show();

            // Stopping only after show keeps the dialog up through the whole build; the shared
            // root frame is then hidden again.
            thr.stopGracefully();
            JOptionPane.getRootFrame().setVisible(false);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
