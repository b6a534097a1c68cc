/*
 * Builds a fixed 590 by 550 cover screen from three full-width labels stacked in grid rows 0 to 2,
 * whose heights of 200, 50 and 250 add up to the panel's height.
 */
package trash;

import javafx.scene.control.Label;
import javafx.scene.layout.GridPane;

public class CoverPanel extends GridPane {

Label title;
Label subtitle;
Label developer;
public CoverPanel(){

    setStyle("-fx-background-color: sandybrown;");
    // Equal min and max sizes pin the panel so a parent layout cannot resize it.
    setMinSize(590,550);
    setMaxSize(590,550);

    title = new Label("ZenvaVo");
    title.setMinSize(590,200);
    title.setMaxSize(590,200);
    // Bottom-center alignment pulls the title down against the top-center subtitle, so the two
    // read as one block.
    title.setStyle("-fx-alignment: bottom-center; -fx-text-fill: seashell; -fx-font-size: 40px; -fx-font-weight: bold;");
    subtitle = new Label("movie database");
    subtitle.setMinSize(590,50);
    subtitle.setMaxSize(590,50);
    subtitle.setStyle("-fx-alignment: top-center; -fx-text-fill: seashell; -fx-font-size: 12px; -fx-font-weight: bold;");


    developer = new Label("developed by Jane Doe" + "\n" + "Please report any bugs to bugs@zenvavo.example");
    // Text-alignment centers each of the two lines, while alignment places the whole block at the
    // bottom.
    developer.setStyle("-fx-text-alignment: center; -fx-alignment: bottom-center; -fx-text-fill: saddlebrown; -fx-font-size: 10px; -fx-font-style: italic; -fx-font-weight: bold;");
    developer.setMinSize(590,250);
    developer.setMaxSize(590,250);

    addRow(0, title);

    addRow(1, subtitle);

    addRow(2, developer);




}



}
