/*
 * A search-result button shows a title and year. When pressed, it fetches that title's full record
 * from OMDb by its IMDb id and writes the fields into the shared InfoPanel. The handler first
 * swaps the large poster view back out for the info view. It then parses the JSON reply into a map
 * and updates the labels, the type icon, imdbID and the poster thumbnail, in that order. Any
 * failure is printed to standard error, and fields already updated keep their new values.
 */
package zenvavo;

import com.json.parsers.JSONParser;
import com.json.parsers.JsonParserFactory;

import java.util.Map;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.Cursor;
import javafx.scene.control.Button;
import javafx.scene.control.Tooltip;
import javafx.scene.effect.DropShadow;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseEvent;
import javafx.scene.paint.Color;

import org.apache.commons.lang3.StringEscapeUtils;

public class Movie extends Button implements EventHandler<ActionEvent> {

    final DropShadow shadow;
    MainPanel mainP;
    String imdbID;

    public Movie(String title, String year, String id, final MainPanel mainPanel) {
        // String.valueOf turns a null title into the text null instead of throwing; the button
        // shows the title on one line and the year below it.
        super(new StringBuilder(String.valueOf(title)).append("\n").append(year).toString());
        this.setMinSize(200, 37);
        this.setMaxSize(200, 37);
        mainP = mainPanel;
        imdbID = id;

        shadow = new DropShadow();
        shadow.setColor(Color.MAROON);

        this.setTooltip(new Tooltip(title));
        this.setStyle("-fx-text-fill: maroon; -fx-base: sandybrown; -fx-alignment: center-left; -fx-font-weight: bold;");
        this.setMinWidth(200);
        this.setMaxWidth(200);

        this.addEventHandler(MouseEvent.MOUSE_ENTERED, new EventHandler<MouseEvent>() {
            public void handle(MouseEvent e) {
                setEffect(shadow);
                setCursor(Cursor.HAND);
            }
        });

        this.addEventHandler(MouseEvent.MOUSE_EXITED, new EventHandler<MouseEvent>() {
            public void handle(MouseEvent e) {
                setEffect(null);
            }
        });
        // The button is its own action handler, so pressing it runs handle below.
        this.setOnAction(this);
    }

    public void handle(ActionEvent event) {
        // If the large poster view holds cell 1,1, the info panel is put back before the new data
        // is written.
        if (mainP.getChildren().contains(mainP.posterP)) {
            mainP.getChildren().remove(mainP.posterP);
            mainP.add(mainP.infoP, 1, 1);
        }

        try {
            // tomatoes=true requests the extra fields, such as tomatoConsensus, read below;
            // url2string returns the body as a String, so the fetch blocks this JavaFX thread.
            String content = mainP.searchP.url2string(new StringBuilder("http://www.omdbapi.com/?i=").append(imdbID).append("&tomatoes=true").toString());

            JsonParserFactory factory = JsonParserFactory.getInstance();
            JSONParser parser = factory.newJsonParser();
            Map jsonData = parser.parseJson(content);

            // A missing key yields null: in the title it prints as null, while the other labels
            // receive null as is.
            mainP.infoP.title.setText(new StringBuilder(String.valueOf((String) jsonData.get("Title"))).append(" (").append((String) jsonData.get("Year")).append(")").toString());
            mainP.infoP.genre.setText((String) jsonData.get("Genre"));
            mainP.infoP.runtime.setText((String) jsonData.get("Runtime"));
            mainP.infoP.imdbRating.setText((String) jsonData.get("imdbRating"));
            mainP.infoP.plot.setText((String) jsonData.get("Plot"));
            // HTML entities in the consensus are decoded before display; unescapeHtml4 returns
            // null for null input.
            mainP.infoP.consensus.setText(StringEscapeUtils.unescapeHtml4((String) jsonData.get("tomatoConsensus")));
            mainP.infoP.director.setText((String) jsonData.get("Director"));
            mainP.infoP.writer.setText((String) jsonData.get("Writer"));
            mainP.infoP.actors.setText((String) jsonData.get("Actors"));

            // type.equals throws when Type is missing, jumping to the outer catch after the labels
            // are already updated, so imdbID and the poster keep the previous title's values.
            String type = (String) jsonData.get("Type");
            mainP.infoP.typeIcon.setUserData(type);

            // Any other type string leaves the previous icon in place, while the user data still
            // takes the new value.
            if (type.equals("movie")) {
                mainP.infoP.typeIcon.setGraphic(new ImageView(new javafx.scene.image.Image("http://files.softicons.com/download/web-icons/web-grey-buttons-by-axialis-team/png/32x32/Movie.png")));
            } else if (type.equals("series")) {
                mainP.infoP.typeIcon.setGraphic(new ImageView(new javafx.scene.image.Image("http://files.softicons.com/download/web-icons/web-grey-buttons-by-axialis-team/png/32x32/Tv.png")));
            } else if (type.equals("game")) {
                mainP.infoP.typeIcon.setGraphic(new ImageView(new javafx.scene.image.Image("http://files.softicons.com/download/web-icons/web-grey-buttons-by-axialis-team/png/32x32/Game.png")));
            } else if (type.equals("N/A")) {
                mainP.infoP.typeIcon.setGraphic(new ImageView(new javafx.scene.image.Image("http://files.softicons.com/download/web-icons/web-grey-buttons-by-axialis-team/png/32x32/Question.png")));
            }

            // Set only after the labels succeed, so the link icons point at the title now
            // displayed.
            mainP.infoP.imdbID = imdbID;
            
            // If the Image constructor throws for the Poster value, such as a null or malformed
            // address, the catch falls back to the placeholder, which also disables the big-poster
            // click.
            try {
            mainP.infoP.poster.setImage(new javafx.scene.image.Image((String) jsonData.get("Poster"), 100, 150, true, true));
            } catch (Exception ex) {
                mainP.infoP.poster.setImage(new javafx.scene.image.Image("http://www.classicposters.com/images/nopicture.gif", 100, 150, true, true));
            }
        } catch (Exception e) {
            System.err.println(e);
        }
    }
}
