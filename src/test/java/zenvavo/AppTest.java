/*
 * Drives the whole program on the JavaFX thread. One App stage and its MainPanel are started once,
 * after StubHosts, and each test works the panels by setting fields and firing controls or events,
 * then reads the results back. The helpers share the static stage, panel and database handle, so
 * state such as the shown details carries from test to test; tests that use the database call
 * seed() first, and disconnect() runs after each test. Opened links are checked through the
 * BROWSED file, and the Swing wait dialogs through the AWT window list.
 */
package zenvavo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mongodb.BasicDBObject;
import com.mongodb.DB;
import com.mongodb.MongoClient;

import java.awt.Window;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import javafx.application.Platform;
import javafx.event.ActionEvent;
import javafx.event.Event;
import javafx.geometry.Bounds;
import javafx.scene.Group;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.Labeled;
import javafx.scene.control.RadioButton;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.GridPane;
import javafx.scene.robot.Robot;
import javafx.stage.Stage;

import javax.swing.JOptionPane;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import stubs.StubHosts;

/** Each thing the program does, run through App and the MainPanel it builds, against the stand-ins. */
class AppTest {
    static Stage stage;
    static MainPanel main;
    static DB db;
    static String startFirst, startShown;
    /**
     * browsed() counts a link as opened once it is a whole line of this file; tests delete the
     * file before acting, so a line from an earlier test cannot pass.
     */
    static final Path BROWSED = Paths.get("target/browsed.txt");

    @BeforeAll
    static void startApp() throws Exception {
        // Runs before the client below, which connects to port 10063; a second call to start()
        // returns at once.
        StubHosts.start();
        // seed() and the count checks use this handle to read and write the account's database
        // directly, beside the program.
        db = new MongoClient("127.0.0.1", 10063).getDB("janedoe");
        // Platform.startup may run only once per JVM, hence @BeforeAll. With implicit exit left
        // on, the FX runtime would shut down when the stage hides during a search.
        Platform.startup(() -> {});
        Platform.setImplicitExit(false);
        stage = fx(() -> {
            Stage s = new Stage();
            new App().start(s);
            return s;
        });
        main = fx(() -> (MainPanel) ((Group) stage.getScene().getRoot()).getChildren().get(0));
        // Rebuilds the first result button's text, title, newline, year, as title (year), e.g. Toy
        // Story\n1995 becomes Toy Story (1995), the form infoP.title is compared in; both values
        // are taken before any test changes the panels.
        startFirst = fx(() -> ((Button) main.searchP.resultP.getChildren().get(0)).getText().replace("\n", " (") + ")");
        startShown = fx(() -> main.infoP.title.getText());
    }

    @AfterEach
    void disconnect() throws Exception {
        fx(() -> {
            // Fires only while the button reads Disconnect, so after a test that never connected,
            // or already disconnected, nothing happens.
            if (main.userP.connect.getText().equals("Disconnect"))
                main.userP.connect.fire();
            return null;
        });
    }

    /**
     * Every panel read and write goes through here because JavaFX nodes belong to the FX thread.
     * The caller blocks up to 60 seconds; an exception thrown by call comes back wrapped in
     * ExecutionException, and a timeout as TimeoutException.
     */
    static <T> T fx(Callable<T> call) throws Exception {
        FutureTask<T> task = new FutureTask<T>(call);
        Platform.runLater(task);
        return task.get(60, TimeUnit.SECONDS);
    }

    static List<String> search(String query, String year) throws Exception {
        return fx(() -> {
            main.searchP.searchF.setText(query);
            main.searchP.years.setValue(year);
            main.searchP.searchButton.fire();
            List<String> rows = new ArrayList<String>();
            // Each row is its grid row index and label text, e.g. 0:Toy Story\n1995; read in the
            // same FX task as fire(), the list is the pane as it stands when the handler returns.
            for (Node n : main.searchP.resultP.getChildren())
                rows.add(GridPane.getRowIndex(n) + ":" + ((Labeled) n).getText());
            return rows;
        });
    }

    static void show(String query, String year) throws Exception {
        search(query, year);
        fx(() -> {
            ((Button) main.searchP.resultP.getChildren().get(0)).fire();
            return null;
        });
    }

    static void click(Node node) throws Exception {
        fx(() -> {
            // A single primary-button click fired straight at the node; the pointer does not move,
            // so only the node and its parents on the dispatch chain see it.
            Event.fireEvent(node, new MouseEvent(MouseEvent.MOUSE_CLICKED, 1, 1, 1, 1, MouseButton.PRIMARY, 1,
                    false, false, false, false, true, false, false, true, false, false, null));
            return null;
        });
    }

    static String connect(String user, String password) throws Exception {
        return fx(() -> {
            main.userP.username.setText(user);
            main.userP.password.setText(password);
            main.userP.connect.fire();
            // The status label is read right after fire(), inside the same task.
            return main.userP.status.getText();
        });
    }

    static void seed() {
        // Dropping the whole database gives each test the same five records: two in movies and one
        // each in series, games and notype.
        db.dropDatabase();
        db.getCollection("movies").insert(new BasicDBObject("title", "Toy Story (1995)").append("imdbID", "tt0114709"));
        db.getCollection("movies").insert(new BasicDBObject("title", "Batman Begins (2005)").append("imdbID", "tt0372784"));
        db.getCollection("series").insert(new BasicDBObject("title", "The Walking Dead (2010–2022)").append("imdbID", "tt1520211"));
        db.getCollection("games").insert(new BasicDBObject("title", "Batman: Arkham Asylum (2009)").append("imdbID", "tt1282033"));
        db.getCollection("notype").insert(new BasicDBObject("title", "Iron Maiden: Flight 666 (2009)").append("imdbID", "tt1334512"));
    }

    static String browsed(String link) throws Exception {
        // Polls up to 100 times at 100 ms, about ten seconds; returning the link or not browsed
        // makes a failed assertEquals show which link never arrived.
        for (int i = 0; i < 100 && !(Files.exists(BROWSED) && Files.readAllLines(BROWSED).contains(link)); i++)
            Thread.sleep(100);
        return Files.exists(BROWSED) && Files.readAllLines(BROWSED).contains(link) ? link : "not browsed";
    }

    static boolean dialogShowing() {
        // JavaFX stages are not AWT windows, so only AWT or Swing windows, such as the wait
        // dialog, count here.
        for (Window window : Window.getWindows())
            if (window.isShowing())
                return true;
        return false;
    }

    static boolean dialogShowing(boolean awaited) throws Exception {
        // Waits up to 100 times 50 ms for the state to become awaited, then returns the state as
        // it stands; callers assert that it equals awaited.
        for (int i = 0; i < 100 && dialogShowing() != awaited; i++)
            Thread.sleep(50);
        return dialogShowing();
    }

    /** The wait dialog that a caller stops while it shows closes, and its thread ends. */
    static void stopClosesTheDialog(Thread wait, Runnable stop) throws Exception {
        wait.start();
        assertTrue(dialogShowing(true));
        stop.run();
        wait.join(5000);
        // Both must hold: the thread ended within the 5 seconds given to join, and no window is
        // left showing.
        assertFalse(wait.isAlive() || dialogShowing(false));
    }

    @Test
    void startOpensTheStageWithTheFirstResultOfTheStartupSearch() throws Exception {
        assertEquals("ZenvaVo - v1.1.0", stage.getTitle());
        assertTrue(stage.isShowing());
        assertEquals(startFirst, startShown);
        // A fresh LoadingThread, separate from any the app runs, titled like the stage.
        LoadingThread loading = new LoadingThread(stage.getTitle());
        stopClosesTheDialog(loading, loading::stopGracefully);
    }

    @Test
    void searchListsHitsFiltersByYearSkipsUnknownTypesAndHidesTheStage() throws Exception {
        List<Boolean> showing = new ArrayList<Boolean>();
        fx(() -> {
            // Records each change of the showing property; one search is expected to hide the
            // stage and then show it, hence false, true.
            stage.showingProperty().addListener((o, was, is) -> showing.add(is));
            return null;
        });
        assertEquals(Arrays.asList("0:Toy Story\n1995", "1:Toy Story 3\n2010"), search("toy", "Any"));
        assertEquals(Arrays.asList(false, true), showing);
        // With the year set to 1995, only Toy Story of the two toy hits remains.
        assertEquals(Arrays.asList("0:Toy Story\n1995"), search("toy", "1995"));
        assertEquals(Arrays.asList("0:The Lord of the Rings: The Fellowship of the Ring\n2001",
                "1:The Lord of the Rings: The Return of the King\n2003"), search("lord", "Any"));
        // A search with no hits gives a single row 0 with the message instead of result buttons.
        assertEquals(Arrays.asList("0:No movie found!"), search("nothing like this", "Any"));
        assertEquals(Arrays.asList("0:No movie found!"), search("lord snow", "Any"));
        fx(() -> {
            main.searchP.searchF.setText("batman begins");
            // An action event on the search field is expected to search as the button does.
            main.searchP.searchF.fireEvent(new ActionEvent());
            return null;
        });
        assertEquals(Arrays.asList("0:Batman Begins\n2005"),
                fx(() -> Arrays.asList("0:" + ((Button) main.searchP.resultP.getChildren().get(0)).getText())));
        SearchThread searching = new SearchThread(stage.getTitle());
        stopClosesTheDialog(searching, searching::stopGracefully);
    }

    @Test
    void resultButtonShowsTheDetails() throws Exception {
        show("dark knight", "Any");
        assertEquals(Arrays.asList("The Dark Knight (2008)", "Action, Crime, Drama", "152 min", "9.0",
                "Batman faces the Joker, a criminal who wants to plunge Gotham City into anarchy.",
                "Dark, complex & unforgettable, led by Heath Ledger's Joker.", "Christopher Nolan",
                "Jonathan Nolan, Christopher Nolan, David S. Goyer", "Christian Bale, Heath Ledger, Aaron Eckhart",
                "movie", "tt0468569", "http://posters.example/dark-knight.jpg"), fx(() -> Arrays.asList(
                main.infoP.title.getText(), main.infoP.genre.getText(), main.infoP.runtime.getText(),
                main.infoP.imdbRating.getText(), main.infoP.plot.getText(), main.infoP.consensus.getText(),
                main.infoP.director.getText(), main.infoP.writer.getText(), main.infoP.actors.getText(),
                main.infoP.typeIcon.getUserData(), main.infoP.imdbID, main.infoP.poster.getImage().getUrl())));
        show("iron maiden", "Any");
        // For iron maiden the type icon is expected to carry N/A and the poster the fixed
        // no-picture URL.
        assertEquals("N/A", fx(() -> main.infoP.typeIcon.getUserData()));
        assertEquals("http://www.classicposters.com/images/nopicture.gif", fx(() -> main.infoP.poster.getImage().getUrl()));
    }

    @Test
    void posterOpensTheLargePosterAndItClosesAgain() throws Exception {
        show("iron maiden", "Any");
        // With the no-picture poster a click must leave the details panel in place; with a real
        // poster it swaps in posterP, and a click on the big poster swaps back.
        click(main.infoP.poster);
        assertTrue(fx(() -> main.getChildren().contains(main.infoP) && !main.getChildren().contains(main.posterP)));
        show("avengers", "Any");
        click(main.infoP.poster);
        assertTrue(fx(() -> main.getChildren().contains(main.posterP) && !main.getChildren().contains(main.infoP)));
        assertEquals("http://posters.example/avengers.jpg", fx(() -> main.posterP.posterBig.getImage().getUrl()));
        click(main.posterP.posterBig);
        assertTrue(fx(() -> main.getChildren().contains(main.infoP) && !main.getChildren().contains(main.posterP)));
    }

    @Test
    void pageLinksReachTheBrowser() throws Exception {
        show("avengers", "Any");
        Files.deleteIfExists(BROWSED);
        click(main.infoP.imdbPage);
        assertEquals("http://www.imdb.com/title/tt0848228", browsed("http://www.imdb.com/title/tt0848228"));
        click(main.infoP.tomatoesPage);
        // The Rotten Tomatoes link takes the IMDb ID without its tt prefix: tt0848228 gives
        // s=0848228.
        String tomatoes = "http://www.rottentomatoes.com/alias?type=imdbid&s=0848228";
        assertEquals(tomatoes, browsed(tomatoes));
    }

    @Test
    void tipIconShowsTheNextTipRoundTheThree() throws Exception {
        List<String> tips = Arrays.asList(main.topP.tips);
        int first = tips.indexOf(fx(() -> main.topP.tip.getText()));
        for (int i = 1; i <= 4; i++) {
            click(main.topP.tipIcon);
            // (first + i) % size wraps to the start, e.g. with three tips and first at 2, the four
            // clicks expect tips 0, 1, 2 and 0.
            assertEquals(tips.get((first + i) % tips.size()), fx(() -> main.topP.tip.getText()));
        }
    }

    @Test
    void requestAccountSendsTheMailLink() throws Exception {
        Files.deleteIfExists(BROWSED);
        fx(() -> {
            main.topP.requestAccount.fire();
            return null;
        });
        assertEquals("mailto:accounts@mail.example", browsed("mailto:accounts@mail.example"));
    }

    @Test
    void connectChecksTheAccountLoadsSortedListsAndDisconnectEmptiesThem() throws Exception {
        seed();
        // Rejected in turn: an empty name, a name with a space and a wrong password; the list must
        // still be disabled after all three.
        assertEquals("Unauthorized account", connect("", "zenvavo1"));
        assertEquals("Unauthorized account", connect("jane doe", "zenvavo1"));
        assertEquals("Unauthorized account", connect("janedoe", "wrong"));
        assertTrue(fx(() -> main.userP.list.isDisabled()));
        fx(() -> {
            main.userP.password.setText("zenvavo1");
            // An action event on the password field, as Enter sends, is expected to log in as the
            // connect button does.
            main.userP.password.fireEvent(new ActionEvent());
            return null;
        });
        assertEquals("Connected", fx(() -> main.userP.status.getText()));
        assertFalse(fx(() -> main.userP.list.isDisabled() || main.userP.seriesRB.isDisabled() || main.userP.notypeRB.isDisabled()));
        // Sorted by title, so Batman Begins comes first though it was seeded second, and the IDs
        // follow the same order.
        assertEquals(Arrays.asList("Batman Begins (2005)", "Toy Story (1995)"), fx(() -> new ArrayList<String>(main.userP.movieList)));
        assertEquals(Arrays.asList("tt0372784", "tt0114709"), main.userP.imdbIDsOfMovies);
        assertEquals(Arrays.asList("The Walking Dead (2010–2022)"), fx(() -> new ArrayList<String>(main.userP.seriesList)));
        assertEquals(Arrays.asList(1, 1), fx(() -> Arrays.asList(main.userP.gameList.size(), main.userP.notypeList.size())));
        // Called directly to test disconnecting; the later @AfterEach call fires again only if the
        // button still reads Disconnect.
        disconnect();
        assertEquals("No connection", fx(() -> main.userP.status.getText()));
        assertTrue(fx(() -> main.userP.movieList.isEmpty() && main.userP.imdbIDsOfSeries.isEmpty() && main.userP.list.isDisabled()
                && main.userP.gamesRB.isDisabled()));
        DbThread connecting = new DbThread(stage.getTitle());
        stopClosesTheDialog(connecting, connecting::stopGracefully);
        // a copy left by an earlier sync makes this one fail; the wait ends and the stage comes back
        db.getCollection("tempMovies").insert(db.getCollection("movies").findOne());
        // The failure thrown inside the connect call reaches here wrapped by fx in
        // ExecutionException.
        assertThrows(ExecutionException.class, () -> connect("janedoe", "zenvavo1"));
        // After the failure the stage must be back, the shared Swing root frame hidden and no wait
        // dialog left showing.
        assertTrue(fx(() -> stage.isShowing() && !JOptionPane.getRootFrame().isVisible()));
        assertFalse(dialogShowing(false));
    }

    @Test
    void eachRadioButtonShowsItsOwnList() throws Exception {
        seed();
        connect("janedoe", "zenvavo1");
        assertEquals(Arrays.asList("The Walking Dead (2010–2022)", "Batman: Arkham Asylum (2009)", "Iron Maiden: Flight 666 (2009)",
                "Batman Begins (2005)"), fx(() -> {
            List<String> shown = new ArrayList<String>();
            // Each button is fired in turn and the first item of the one list control is read;
            // movies comes last, so its first sorted entry, Batman Begins, ends the list.
            for (RadioButton rb : Arrays.asList(main.userP.seriesRB, main.userP.gamesRB, main.userP.notypeRB, main.userP.moviesRB)) {
                rb.fire();
                shown.add(main.userP.list.getItems().get(0));
            }
            return shown;
        }));
    }

    @Test
    void draggingTheTitleOntoTheListStoresItOnce() throws Exception {
        seed();
        connect("janedoe", "zenvavo1");
        show("time", "Any");
        for (int i = 0; i < 2; i++)
            drag(main.infoP.title, main.userP.list);
        assertEquals(Arrays.asList("The Walking Dead (2010–2022)", "Adventure Time (2010–2018)"), fx(() -> new ArrayList<String>(main.userP.list.getItems())));
        assertEquals(1, db.getCollection("series").count(new BasicDBObject("title", "Adventure Time (2010–2018)").append("imdbID", "tt1305826")));
        assertEquals(2, db.getCollection("series").count());
    }

    static void drag(Node from, Node to) throws Exception {
        // A Robot moves the real pointer, so the drag starts from real input rather than synthetic
        // events; the stage must be on screen for the screen bounds to be reached.
        Robot robot = fx(() -> new Robot());
        Bounds a = fx(() -> from.localToScreen(from.getBoundsInLocal()));
        Bounds b = fx(() -> to.localToScreen(to.getBoundsInLocal()));
        fx(() -> {
            robot.mouseMove(a.getMinX() + 10, a.getCenterY());
            robot.mousePress(MouseButton.PRIMARY);
            return null;
        });
        for (int i = 1; i <= 10; i++) {
            // Ten equal steps from 10 px inside the source's left edge, at its vertical centre, to
            // the target's centre; i = 5 is halfway, and i = 10 lands on the centre exactly.
            double x = a.getMinX() + 10 + (b.getCenterX() - a.getMinX() - 10) * i / 10;
            double y = a.getCenterY() + (b.getCenterY() - a.getCenterY()) * i / 10;
            Thread.sleep(50);
            fx(() -> {
                robot.mouseMove(x, y);
                return null;
            });
        }
        // The pauses before and after the release give the drag and the drop time to be handled on
        // the FX thread.
        Thread.sleep(200);
        fx(() -> {
            robot.mouseRelease(MouseButton.PRIMARY);
            return null;
        });
        Thread.sleep(500);
    }

    @Test
    void deleteRemovesTheSelectedItem() throws Exception {
        seed();
        connect("janedoe", "zenvavo1");
        fx(() -> {
            main.userP.list.getSelectionModel().select(0);
            // Delete on the list is expected to remove the selected first entry, Batman Begins,
            // from the list, the ID list and the movies collection.
            Event.fireEvent(main.userP.list, new KeyEvent(KeyEvent.KEY_PRESSED, "", "", KeyCode.DELETE, false, false, false, false));
            return null;
        });
        assertEquals(Arrays.asList("Toy Story (1995)"), fx(() -> new ArrayList<String>(main.userP.movieList)));
        assertEquals(Arrays.asList("tt0114709"), main.userP.imdbIDsOfMovies);
        assertEquals(0, db.getCollection("movies").count(new BasicDBObject("imdbID", "tt0372784")));
        assertEquals(1, db.getCollection("movies").count());
    }

    @Test
    void clickingASavedItemShowsItsDetails() throws Exception {
        seed();
        connect("janedoe", "zenvavo1");
        // Another title is shown first, so details matching the game can only come from the click
        // on the saved item.
        show("iron man", "Any");
        fx(() -> {
            main.userP.gamesRB.fire();
            main.userP.list.getSelectionModel().select(0);
            return null;
        });
        click(main.userP.list);
        // The expected details, writer included, belong to the game's stored ID tt1282033.
        assertEquals(Arrays.asList("Batman: Arkham Asylum (2009)", "tt1282033", "game", "Paul Dini"), fx(() -> Arrays.asList(
                main.infoP.title.getText(), main.infoP.imdbID, main.infoP.typeIcon.getUserData(), main.infoP.writer.getText())));
    }
}
