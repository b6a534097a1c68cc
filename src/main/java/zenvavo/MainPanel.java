/*
 * The root grid creates every sub-panel and places them: the top bar, then the search, info and
 * user columns, then the footer. It then runs a startup search so a result is already showing.
 * Sub-panels reach each other through its package fields, and cell 1,1 is where the info and
 * poster panels swap.
 */
package zenvavo;

import java.util.Random;

import javafx.scene.control.Button;
import javafx.scene.layout.GridPane;
import javafx.stage.Stage;

// Root GridPane
public class MainPanel extends GridPane {

    InfoPanel infoP;
    SearchPanel searchP;
    UserPanel userP;
    TopPanel topP;
    BottomPanel bottomP;
    PosterPanel posterP;
    
    /**
     * At startup, one of these nine words is picked at random as the first search.
     */
    String[] sampleQueries = {"dead",
                               "time",
                               "batman",
                               "avengers",
                               "knight",
                               "iron",
                               "king",
                               "lord",
                               "toy"
                             };

    public MainPanel(Stage stage) {
        super();
        // infoP and posterP must exist before the startup search fires, because Movie.handle
        // writes into infoP and checks whether posterP is showing.
        infoP = new InfoPanel(this);
        searchP = new SearchPanel(this, stage);
        userP = new UserPanel(this,stage);
        topP = new TopPanel();
        bottomP = new BottomPanel();
        posterP = new PosterPanel(this);

        // The top and bottom bars span all three columns of rows 0 and 2; row 1 holds the search,
        // info and user panels side by side.
        this.add(topP, 0, 0, 3, 1);
        this.add(searchP, 0, 1);
        this.add(infoP, 1, 1);
        this.add(userP, 2, 1);
        this.add(bottomP, 0, 2, 3, 1);

        // Search a random sample query and show its first result at startup
        searchP.searchF.setText(sampleQueries[new Random().nextInt(sampleQueries.length)]);
        // The line after this takes child 0 of resultP as a Button and fires it, so it throws if
        // the search left no result button there.
        searchP.searchButton.fire();
        ((Button) searchP.resultP.getChildren().get(0)).fire();
    }
}
