/*
 * Lays out the detail view for one selected title on a fixed grid: type icon, clickable poster,
 * title, genre, runtime, rating, consensus, plot, credits and two link icons. Every text label
 * starts as a placeholder; Movie.handle writes the labels, type icon, poster and imdbID field
 * directly. Clicking the poster swaps this panel for the large poster view in MainPanel. The link
 * icons open the browser on a background thread using whatever imdbID holds at that moment. Each
 * hover-highlighted node uses the one shared shadow.
 */
package zenvavo;

import java.awt.Desktop;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.geometry.HPos;
import javafx.geometry.Insets;
import javafx.scene.Cursor;
import javafx.scene.control.Label;
import javafx.scene.effect.DropShadow;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.ClipboardContent;
import javafx.scene.input.Dragboard;
import javafx.scene.input.MouseEvent;
import javafx.scene.input.TransferMode;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;

import org.apache.commons.lang3.StringUtils;

/** Shows the selected movie's information. */
public class InfoPanel extends GridPane implements EventHandler<ActionEvent> {

    /**
     * The poster doubles as a button to the large poster view; the two page icons act as link
     * buttons.
     */
    ImageView poster, imdbPage, tomatoesPage;

    /**
     * These fields are package-visible so Movie can write into them directly.
     */
    Label directorTitle, writerTitle, actorsTitle, typeIcon, title, imdbRating,
            genre, runtime, plot, consensus, director, writer, actors;
    VBox gap;

    /**
     * Starts empty and is overwritten by Movie.handle for each selected title; the link handlers
     * read it when their thread runs, so a click before any selection builds an address with an
     * empty id.
     */
    String imdbID = "";
    /**
     * Shared by the poster, title and both link icons: each sets it on mouse enter and clears it
     * on exit.
     */
    final DropShadow shadow;

    /**
     * Back-reference to the root grid; the poster click handler reaches the same object through
     * the captured constructor argument.
     */
    MainPanel mainP;
    /**
     * Desktop.getDesktop throws when desktop integration is unsupported or headless, so building
     * this panel fails on such systems.
     */
    Desktop desktop = Desktop.getDesktop();

    public InfoPanel(MainPanel mainPanel) {
        super();

        this.setStyle("-fx-background-color: sandybrown;");
        this.setPadding(new Insets(25));
        this.setHgap(20);
        this.setVgap(5);
        // Pins the panel at 590 by 495; inside 25 px padding on each side that leaves 540 wide,
        // the width the plot label spans.
        this.setMinSize(590, 495);
        this.setMaxSize(590, 495);

        mainP = mainPanel;

        shadow = new DropShadow();
        shadow.setColor(Color.BEIGE);

        // First row
        typeIcon = new Label();
        // The user data mirrors the type the icon stands for; Movie.handle replaces both together.
        typeIcon.setUserData("N/A");
        // Starts on the question icon, the same one Movie.handle shows for type N/A.
        typeIcon.setGraphic(new ImageView(new javafx.scene.image.Image("http://files.softicons.com/download/web-icons/web-grey-buttons-by-axialis-team/png/32x32/Question.png")));
        typeIcon.setMinSize(100, 35);
        typeIcon.setMaxSize(100, 35);
        typeIcon.setStyle("-fx-alignment: center;");
        this.add(typeIcon, 0, 0);

        // Poster spans the second to fourth rows; clicking it shows the large poster
        poster = new ImageView(new javafx.scene.image.Image("http://www.classicposters.com/images/nopicture.gif", 100, 150, true, true));
        // Hover adds the shadow and a hand cursor; the exit handler clears only the effect, and
        // the cursor stays set on the node.
        poster.addEventHandler(MouseEvent.MOUSE_ENTERED, new EventHandler<MouseEvent>() {
            public void handle(MouseEvent e) {
                poster.setEffect(shadow);
                poster.setCursor(Cursor.HAND);
            }
        });

        poster.addEventHandler(MouseEvent.MOUSE_EXITED, new EventHandler<MouseEvent>() {
            public void handle(MouseEvent e) {
                poster.setEffect(null);
            }
        });

        poster.addEventHandler(MouseEvent.MOUSE_CLICKED, new EventHandler<MouseEvent>() {
            @Override
            public void handle(MouseEvent event) {
                // Comparing with the placeholder address stops the big view opening when there is
                // no real poster, including after Movie.handle falls back to that placeholder on a
                // failed load.
                if (!poster.getImage().getUrl().equals("http://www.classicposters.com/images/nopicture.gif")) {
                    // Reloads the same address at up to 300 by 400, keeping the aspect ratio and
                    // without smoothing, rather than enlarging the 100 by 150 thumbnail.
                    mainPanel.posterP.posterBig.setImage(new javafx.scene.image.Image(poster.getImage().getUrl(), 300, 400, true, false));
                    // This panel is removed before the poster panel is added into the same cell
                    // 1,1, so the two never overlap; Movie.handle reverses the swap.
                    mainPanel.getChildren().remove(mainPanel.infoP);
                    mainPanel.add(mainPanel.posterP, 1, 1);
                }
            }
        });

        this.setHalignment(poster, HPos.CENTER);
        // Occupies column 0 across rows 1 to 3, beside the genre, runtime and rating rows.
        this.add(poster, 0, 1, 1, 3);

        title = new Label("---");
        // 420 wide matches columns 1 and 2 together: the rating's 100, plus the 20 hgap, plus the
        // consensus's 300.
        title.setMinSize(420, 40);
        title.setMaxSize(420, 40);
        title.setStyle("-fx-text-fill: maroon; -fx-font-size: 14px; -fx-font-weight: bold;");
        title.setWrapText(true);
        title.addEventHandler(MouseEvent.MOUSE_ENTERED, new EventHandler<MouseEvent>() {
            public void handle(MouseEvent e) {
                title.setEffect(shadow);
                title.setCursor(Cursor.HAND);
            }
        });

        title.addEventHandler(MouseEvent.MOUSE_EXITED, new EventHandler<MouseEvent>() {
            public void handle(MouseEvent e) {
                title.setEffect(null);
            }
        });
        // Dragging the title offers its text, in the form Title (Year) that Movie.handle sets, as
        // a plain string.
        title.setOnDragDetected(new EventHandler<MouseEvent>() {
            public void handle(MouseEvent event) {
                // TransferMode.ANY lets the drop target choose copy, move or link.
                Dragboard dragBoard = title.startDragAndDrop(TransferMode.ANY);
                ClipboardContent content = new ClipboardContent();
                content.putString(title.getText());
                dragBoard.setContent(content);
                event.consume();
            }
        });
        this.add(title, 1, 0, 2, 1);

        // Second row
        genre = new Label("---");
        // Genre and runtime each fill a 20 px row beside the poster, spanning both right-hand
        // columns.
        genre.setMinSize(420, 20);
        genre.setMaxSize(420, 20);
        genre.setStyle("-fx-text-fill: saddlebrown; -fx-font-size: 12px; -fx-font-weight: bold;");
        genre.setWrapText(true);
        this.add(genre, 1, 1, 2, 1);

        // Third row
        runtime = new Label("---");
        runtime.setMinSize(420, 20);
        runtime.setMaxSize(420, 20);
        runtime.setStyle("-fx-text-fill: saddlebrown; -fx-font-size: 12px; -fx-font-weight: bold;");
        runtime.setWrapText(true);
        this.add(runtime, 1, 2, 2, 1);

        // Fourth row
        imdbRating = new Label("---");
        // Rating and consensus split row 3 at 100 and 300 wide; the 110 px height fits the 35 px
        // rating text and several wrapped consensus lines.
        imdbRating.setMinSize(100, 110);
        imdbRating.setMaxSize(100, 110);
        imdbRating.setStyle("-fx-alignment: center; -fx-text-fill: saddlebrown; -fx-font-size: 35px; -fx-font-weight: bold;");
        imdbRating.setWrapText(true);
        this.add(imdbRating, 1, 3);

        consensus = new Label("---");
        consensus.setMinSize(300, 110);
        consensus.setMaxSize(300, 110);
        consensus.setStyle("-fx-text-fill: maroon; -fx-font-size: 13px; -fx-font-style: italic;");
        consensus.setWrapText(true);
        this.add(consensus, 2, 3);

        // Fifth row
        plot = new Label("---");
        // 540 spans all three columns: 100 + 20 + 100 + 20 + 300.
        plot.setMinSize(540, 70);
        plot.setMaxSize(540, 70);
        plot.setStyle("-fx-text-fill: seashell; -fx-font-size: 12px; -fx-font-weight: bold;");
        plot.setWrapText(true);
        this.add(plot, 0, 4, 3, 1);

        // Sixth row
        directorTitle = new Label("Director\t:");
        // The captions in column 0 are right-aligned so they sit against their values in columns 1
        // and 2.
        directorTitle.setStyle("-fx-alignment: CENTER_RIGHT; -fx-text-fill: maroon; -fx-font-size: 14px; -fx-font-weight: bold;");
        directorTitle.setMinSize(100, 35);
        directorTitle.setMaxSize(100, 35);
        this.add(directorTitle, 0, 5);

        director = new Label("---");
        director.setStyle("-fx-text-fill: seashell; -fx-font-size: 12px; -fx-font-weight: bold;");
        director.setMinSize(420, 35);
        director.setMaxSize(420, 35);
        director.setWrapText(true);
        this.add(director, 1, 5, 2, 1);

        // Seventh row
        writerTitle = new Label("Writer\t:");
        writerTitle.setStyle("-fx-alignment: CENTER_RIGHT; -fx-text-fill: maroon; -fx-font-size: 14px; -fx-font-weight: bold;");
        writerTitle.setMinSize(100, 35);
        writerTitle.setMaxSize(100, 35);
        this.add(writerTitle, 0, 6);

        writer = new Label("---");
        writer.setStyle("-fx-text-fill: seashell; -fx-font-size: 12px; -fx-font-weight: bold;");
        writer.setMinSize(420, 35);
        writer.setMaxSize(420, 35);
        writer.setWrapText(true);
        this.add(writer, 1, 6, 2, 1);

        // Eighth row
        actorsTitle = new Label("Actors\t:");
        actorsTitle.setStyle("-fx-alignment: CENTER_RIGHT; -fx-text-fill: maroon; -fx-font-size: 14px; -fx-font-weight: bold;");
        actorsTitle.setMinSize(100, 35);
        actorsTitle.setMaxSize(100, 35);
        this.add(actorsTitle, 0, 7);

        actors = new Label("---");
        actors.setStyle("-fx-text-fill: seashell; -fx-font-size: 12px; -fx-font-weight: bold;");
        actors.setMinSize(420, 35);
        actors.setMaxSize(420, 35);
        actors.setWrapText(true);
        this.add(actors, 1, 7, 2, 1);

        // Ninth row - gap
        gap = new VBox();
        // This empty VBox only reserves a 15 px spacer row above the link icons.
        gap.setMinHeight(15);
        this.add(gap, 0, 8, 3, 1);

        // Tenth row
        imdbPage = new ImageView(new Image("http://files.softicons.com/download/internet-cons/social-media-icons-by-paul-robert-lloyd/png/32/imdb.png"));
        imdbPage.addEventHandler(MouseEvent.MOUSE_ENTERED, new EventHandler<MouseEvent>() {
            public void handle(MouseEvent e) {
                imdbPage.setEffect(shadow);
                imdbPage.setCursor(Cursor.HAND);
            }
        });

        imdbPage.addEventHandler(MouseEvent.MOUSE_EXITED, new EventHandler<MouseEvent>() {
            public void handle(MouseEvent e) {
                imdbPage.setEffect(null);
            }
        });

        imdbPage.addEventHandler(MouseEvent.MOUSE_CLICKED, new EventHandler<MouseEvent>() {
            public void handle(MouseEvent e) {
                // On Linux the JavaFX thread holds the GTK lock that Desktop.browse takes, so the
                // link is handed over on a thread of its own.
                new Thread() {
                    public void run() {
                        try {
                            // imdbID is read when the thread runs, so the link follows the title
                            // shown most recently.
                            desktop.browse(new URI(new StringBuilder("http://www.imdb.com/title/").append(imdbID).toString()));
                        } catch (IOException | URISyntaxException ex) {
                            ex.printStackTrace();
                        }
                    }
                }.start();
            }
        });

        // Aligning the IMDb icon right in column 1 and the other icon left in column 2 brings the
        // pair together at the column boundary.
        this.setHalignment(imdbPage, HPos.RIGHT);
        this.add(imdbPage, 1, 9);

        tomatoesPage = new ImageView(new Image("http://images.rottentomatoes.com/images/rtads/smalltout.gif"));
        tomatoesPage.addEventHandler(MouseEvent.MOUSE_ENTERED, new EventHandler<MouseEvent>() {
            public void handle(MouseEvent e) {
                tomatoesPage.setEffect(shadow);
                tomatoesPage.setCursor(Cursor.HAND);
            }
        });

        tomatoesPage.addEventHandler(MouseEvent.MOUSE_EXITED, new EventHandler<MouseEvent>() {
            public void handle(MouseEvent e) {
                tomatoesPage.setEffect(null);
            }
        });

        tomatoesPage.addEventHandler(MouseEvent.MOUSE_CLICKED, new EventHandler<MouseEvent>() {
            public void handle(MouseEvent e) {
                // On Linux the JavaFX thread holds the GTK lock that Desktop.browse takes, so the
                // link is handed over on a thread of its own.
                new Thread() {
                    public void run() {
                        try {
                            // Sends imdbID without its first two characters; for example, ab1234 is sent
                            // as 1234, and the empty id before any movie is shown as empty.
                            desktop.browse(new URI(new StringBuilder("http://www.rottentomatoes.com/alias?type=imdbid&s=").append(StringUtils.substring(imdbID, 2)).toString()));
                        } catch (IOException | URISyntaxException ex) {
                            ex.printStackTrace();
                        }
                    }
                }.start();
            }
        });

        this.setHalignment(tomatoesPage, HPos.LEFT);
        this.add(tomatoesPage, 2, 9);
    }

    /**
     * The body is empty; the panel responds only through the mouse handlers registered in the
     * constructor.
     */
    public void handle(ActionEvent e) {
    }
}
