/*
 * Builds a one-row footer strip of three credit and feedback labels, separated by two small icons,
 * fixed at 1030 by 24 pixels.
 */
package zenvavo;

import javafx.geometry.Insets;
import javafx.scene.control.Label;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.GridPane;

public class BottomPanel extends GridPane {

    Label about1, about2, about3;
    ImageView icon1, icon2;

    public BottomPanel() {
        super();
        this.setStyle("-fx-alignment: center;  -fx-background-color: beige; -fx-border-width: 1; -fx-border-color: sandybrown;");
        this.setPadding(new Insets(2));
        this.setHgap(5);
        // Equal min and max sizes pin the strip, so labels that do not fit are clipped rather than
        // widening the window.
        this.setMinSize(1030, 24);
        this.setMaxSize(1030, 24);

        about1 = new Label("ZenvaVo is designed and developed by Jane Doe (2013)");
        // The labels are pinned at 20 px so they fit the 24 px strip: 24 minus 2 px of padding at
        // top and bottom leaves 20.
        about1.setMinHeight(20);
        about1.setMaxHeight(20);
        about1.setStyle("-fx-alignment: center; -fx-text-fill: saddlebrown; -fx-font-size: 9.5px;  -fx-font-weight: bold;");

        about2 = new Label("Powered by The OMDb API (John Roe) & MongoHQ.com");
        about2.setMinHeight(20);
        about2.setMaxHeight(20);
        about2.setStyle("-fx-alignment: center; -fx-text-fill: saddlebrown; -fx-font-size: 9.5px;  -fx-font-weight: bold;");

        about3 = new Label("Please report any bugs, or write your suggestions/requests to feedback@mail.example");
        about3.setMinHeight(20);
        about3.setMaxHeight(20);
        about3.setStyle("-fx-alignment: center; -fx-text-fill: saddlebrown; -fx-font-size: 9.5px;  -fx-font-weight: bold;");

        // Two ImageViews are needed because a JavaFX node can sit in only one parent.
        icon1 = new ImageView(new Image("http://files.softicons.com/download/web-icons/web-2.0-orange-icons-by-axialis-team/png/16/Video.png"));
        icon2 = new ImageView(new Image("http://files.softicons.com/download/web-icons/web-2.0-orange-icons-by-axialis-team/png/16/Video.png"));

        // Each element gets its own column, 0 to 4, so labels and icons alternate left to right in
        // a single row, 5 px apart.
        this.addColumn(0, about1);
        this.addColumn(1, icon1);
        this.addColumn(2, about2);
        this.addColumn(3, icon2);
        this.addColumn(4, about3);
    }
}
