/*
 * Shows one poster image, centred at the top of a fixed 590x495 pane with 40px padding, starting
 * from a placeholder picture. Hovering over the image adds a beige drop shadow and a hand cursor,
 * leaving removes the shadow, and a click swaps the owning MainPanel's poster panel for its info
 * panel.
 */
package zenvavo;

import javafx.event.EventHandler;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Cursor;
import javafx.scene.effect.DropShadow;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.BorderPane;
import javafx.scene.paint.Color;

public class PosterPanel extends BorderPane {
	ImageView posterBig;
	final DropShadow shadow;

	public PosterPanel(MainPanel mainP) {
		setStyle("-fx-background-color: sandybrown;");
		setPadding(new Insets(40));
		setMinSize(590, 495);
		setMaxSize(590, 495);
		shadow = new DropShadow();
		shadow.setColor(Color.BEIGE);
		// The Image arguments fit the picture within 300x400, keep its aspect ratio and turn
		// smoothing off.
		posterBig = new ImageView(new Image("http://www.classicposters.com/images/nopicture.gif", 300, 400, true, false));

		posterBig.addEventHandler(MouseEvent.MOUSE_ENTERED, new EventHandler<MouseEvent>() {
			@Override
			public void handle(MouseEvent e) {
				posterBig.setEffect(shadow);
				posterBig.setCursor(Cursor.HAND);
			}
		});

		posterBig.addEventHandler(MouseEvent.MOUSE_EXITED, new EventHandler<MouseEvent>() {
			@Override
			public void handle(MouseEvent e) {
				posterBig.setEffect(null);
			}
		});

		// clicking the poster switches back to the info panel
		posterBig.addEventHandler(MouseEvent.MOUSE_CLICKED, new EventHandler<MouseEvent>() {
			@Override
			public void handle(MouseEvent e) {
				// Removes mainP.posterP rather than this pane directly, then places infoP at
				// column 1, row 1 of the main grid.
				mainP.getChildren().remove(mainP.posterP);
				mainP.add(mainP.infoP, 1, 1);
			}
		});

		setAlignment(posterBig, Pos.TOP_CENTER);
		setCenter(posterBig);
	}
}
