/*
 * Builds the fixed 1030x40 header as one grid row of five columns: the title with its icon, a
 * subtitle, a box of usage tips, a spacer and a button that opens a mail link. Clicking the tip
 * icon steps through the tips in a loop, and hovering gives the icon a saddle-brown shadow and a
 * hand cursor. Each click on the button starts a new thread that passes the mail link to the
 * desktop's default handler.
 */
package zenvavo;

import java.awt.Desktop;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.geometry.Insets;
import javafx.scene.Cursor;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.effect.DropShadow;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.paint.Color;

public class TopPanel extends GridPane {
	Label title, subtitle, tip;
	Button requestAccount;
	HBox tipBox, gap;
	/**
	 * Fetched when the panel is built; Desktop.getDesktop throws on platforms without desktop
	 * support, so construction fails there.
	 */
	Desktop desktop = Desktop.getDesktop();
	DropShadow shadow;
	ImageView tipIcon;
	/**
	 * Position in tips; it only grows, and the text shown is always tips[index % tips.length].
	 */
	int index = 0;
	String[] tips = {"To add or remove an item, connect to your database first.",
							"To add an item to your database, drag the title of the desired item and drop it on the list.",
							"To remove an item from your database, click on an item from the list and press the \"Delete\" button on your keyboard."};

	public TopPanel() {
		setStyle("-fx-alignment: center; -fx-background-color: beige; -fx-border-width: 1; -fx-border-color: sandybrown;");
		setPadding(new Insets(2, 10, 2, 10));
		setMinSize(1030, 40);
		setMaxSize(1030, 40);

		shadow = new DropShadow();
		shadow.setColor(Color.SADDLEBROWN);

		title = new Label ("ZenvaVo");
		title.setGraphic(new ImageView(new Image("http://files.softicons.com/download/web-icons/web-2.0-orange-icons-by-axialis-team/png/32/Video.png")));
		title.setMinSize(140, 36);
		title.setMaxSize(140, 36);
		title.setStyle("-fx-alignment: CENTER_LEFT; -fx-text-fill: maroon; -fx-font-size: 24px; -fx-font-weight: bold;");

		subtitle = new Label ("movie database");
		subtitle.setMinSize(160, 24);
		subtitle.setMaxSize(160, 24);
		subtitle.setStyle("-fx-alignment: BOTTOM_LEFT; -fx-text-fill: maroon; -fx-font-size: 10px; -fx-font-weight: bold;");
		tipIcon = new ImageView(new Image("http://files.softicons.com/download/web-icons/pursuit-icons-by-visual-idiot/png/24x24/tip.png"));
		tipIcon.addEventHandler(MouseEvent.MOUSE_ENTERED, new EventHandler<MouseEvent>() {
			@Override
			public void handle(MouseEvent event) {
				tipIcon.setEffect(shadow);
				tipIcon.setCursor(Cursor.HAND);
			}
		});
		tipIcon.addEventHandler(MouseEvent.MOUSE_EXITED, new EventHandler<MouseEvent>() {
			@Override
			public void handle(MouseEvent event) {
				tipIcon.setEffect(null);
			}
		});
		// clicking the icon cycles to the next tip
		tipIcon.addEventHandler(MouseEvent.MOUSE_CLICKED, new EventHandler<MouseEvent>() {
			@Override
			public void handle(MouseEvent event) {
				// The pre-increment moves to the next tip before reading. Index 0 shows tips[0],
				// the first click shows tips[1], and the third click gives 3 % 3 = 0, which wraps
				// back to the start.
				tip.setText(tips[++index % tips.length]);
			}
		});
		// The click handler above reads the tip field only when clicked, so creating this label
		// after registering the handler works because it exists before the panel can be clicked.
		tip = new Label(tips[index % tips.length]);
		tip.setMinSize(381, 30);
		tip.setMaxSize(381, 30);
		tip.setWrapText(true);
		tip.setStyle("-fx-alignment: CENTER_LEFT;"+
							" -fx-text-fill: saddlebrown;"+
							" -fx-font-size: 10px;"+
							" -fx-font-weight: bold;"+
							" -fx-font-style: italic;");
		tipBox = new HBox();
		tipBox.setPadding(new Insets(1, 5, 1, 5));
		tipBox.setMinSize(425, 32);
		tipBox.setMaxSize(425, 32);
		tipBox.setStyle("-fx-alignment: center;"+
						" -fx-border-width: 1;" +
						" -fx-border-color: sandybrown;" +
						" -fx-border-style: dashed;");
		tipBox.getChildren().add(tipIcon);
		tipBox.getChildren().add(tip);
		tipBox.setMargin(tipIcon, new Insets(3, 5, 3, 5));
		
		gap = new HBox();
		// An empty box 85px wide that pushes the button away from the tip box.
		gap.setPrefWidth(85);

		requestAccount = new Button("Request a database account");
		requestAccount.setMinSize(200, 22);
		requestAccount.setMaxSize(200, 22);
		requestAccount.setStyle("-fx-font-size: 12px; -fx-font-weight: bold;");
		requestAccount.setOnAction(new EventHandler<ActionEvent>() {
			@Override
			public void handle(ActionEvent event) {
				// On Linux the JavaFX thread holds the GTK lock that Desktop.browse takes, so the
				// link is handed over on a thread of its own.
				new Thread() {
					public void run() {
						try {
							desktop.browse(new URI("mailto:accounts@mail.example"));
						} catch (IOException | URISyntaxException e) {
							// Failures from a bad URI or a missing mail handler are only printed;
							// the user sees nothing.
							e.printStackTrace();
						}
					}
				}.start();
			}
		});
		// Each call fills row 0 of its own column, which gives the left-to-right order.
		addColumn(0, title);
		addColumn(1, subtitle);
		addColumn(2, tipBox);
		addColumn(3, gap);
		addColumn(4, requestAccount);
	}
}
