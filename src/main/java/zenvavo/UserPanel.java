/*
 * Shows a login box and a four-category title list backed by a per-user MongoDB database. A
 * successful connect authenticates, then each sync method rewrites one collection in title order
 * and fills a title list and a matching IMDb-id list from it; the radio buttons choose which title
 * list the ListView shows. Clicking a row fetches that id from the OMDb web API and fills the
 * fields of mainP.infoP, dragging mainP.infoP.title onto the list stores the current item under
 * the category named by its type, and Delete removes the selected row from the database and both
 * lists. Every handler looks up ids by the selected row index, so each title list and its id list
 * must grow and shrink together.
 */
package zenvavo;

import com.json.parsers.JSONParser;
import com.json.parsers.JsonParserFactory;
import com.mongodb.BasicDBObject;
import com.mongodb.DB;
import com.mongodb.DBCollection;
import com.mongodb.DBCursor;
import com.mongodb.MongoClient;

import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Map;

import javafx.application.Platform;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.geometry.Insets;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.ListView;
import javafx.scene.control.PasswordField;
import javafx.scene.control.RadioButton;
import javafx.scene.control.TextField;
import javafx.scene.control.Toggle;
import javafx.scene.control.ToggleGroup;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.DragEvent;
import javafx.scene.input.Dragboard;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.MouseEvent;
import javafx.scene.input.TransferMode;
import javafx.scene.layout.GridPane;
import javafx.stage.Stage;

import javax.swing.JOptionPane;

import org.apache.commons.lang3.StringEscapeUtils;

/**
 * The panel is its own ActionEvent handler: the Connect button calls handle directly, and Enter in
 * either text field reaches it through the deferred afterKey handler. The auth flag gates the
 * Delete key and the drop handlers.
 */
public class UserPanel extends GridPane implements EventHandler<ActionEvent>
{
    TextField username;
    PasswordField password;
    Button connect;
    Label status;
    
    RadioButton moviesRB;
    RadioButton seriesRB;
    RadioButton gamesRB;
    RadioButton notypeRB;
    ToggleGroup group;
    
    GridPane listP;
    ListView<String> list;
    
    /**
     * Exactly one of these four lists is the ListView's items at a time; the toggle-group listener
     * swaps them by the selected button's user data.
     */
    ObservableList<String> movieList = FXCollections.observableArrayList();
    ObservableList<String> seriesList = FXCollections.observableArrayList();
    ObservableList<String> gameList = FXCollections.observableArrayList();
    ObservableList<String> notypeList = FXCollections.observableArrayList();
    
    // IMDb ids kept in the same order as the matching title lists
    ArrayList<String> imdbIDsOfMovies = new ArrayList<String>();
    ArrayList<String> imdbIDsOfSeries = new ArrayList<String>();
    ArrayList<String> imdbIDsOfGames = new ArrayList<String>();
    ArrayList<String> imdbIDsOfNotype = new ArrayList<String>();
    
    /**
     * Used to reach mainP.searchP.url2string, the fields of mainP.infoP and mainP.posterP, and
     * mainP.userP.auth.
     */
    MainPanel mainP;
    MongoClient mongoClient;
    /**
     * Set only from the result of database.authenticate and reset to false on disconnect.
     */
    boolean auth = false;
    /**
     * Replaced on every connect attempt with the database named by the entered username.
     */
    DB database;
    Stage stage;
    
    /**
     * Builds and lays out all controls and wires every list handler; nothing touches the database
     * until a successful connect.
     */
    public UserPanel(MainPanel mainP, Stage stage) 
    {
        this.mainP = mainP;
        this.stage = stage;
        
        setStyle("-fx-alignment: center; -fx-background-color: wheat; -fx-border-width: 1; -fx-border-color: sandybrown;");
        setPadding(new Insets(5.0));
        setHgap(5.0);
        setVgap(5.0);
        setMinSize(220.0, 495.0);
        setMaxSize(220.0, 495.0);
        
        // Enter in either text field logs in once the key press is handled: the login hides and
        // shows the stage, and doing that while GTK still handles the key press crashes it.
        EventHandler<ActionEvent> afterKey = new EventHandler<ActionEvent>() {

            @Override
            public void handle(final ActionEvent ae) 
            {
                Platform.runLater(new Runnable() {

                    @Override
                    public void run() 
                    {
                        // The outer class must be named here, because a bare handle(ae) would call
                        // the anonymous handler's own method and keep rescheduling itself.
                        UserPanel.this.handle(ae);
                    }
                });
            }
        };
        
        username = new TextField();
        username.setStyle("-fx-background-image: url('http://files.softicons.com/download/web-icons/web-2.0-orange-icons-by-axialis-team/png/16/User.png'); " +
                            "-fx-background-repeat: no-repeat; " +
                            "-fx-background-position: right center;");
        username.setMinSize(210.0, 25.0);
        username.setMaxSize(210.0, 25.0);
        // The event keeps the text field as its source, and handle accepts a text field as a
        // source just as it accepts the Connect button.
        username.setOnAction(afterKey);
        
        password = new PasswordField();
        password.setStyle("-fx-background-image: url('http://files.softicons.com/download/web-icons/web-2.0-orange-icons-by-axialis-team/png/16/Key.png'); " +
                            "-fx-background-repeat: no-repeat; " +
                            "-fx-background-position: right center;");
        password.setMinSize(210.0, 25.0);
        password.setMaxSize(210.0, 25.0);
        password.setOnAction(afterKey);
        
        connect = new Button("Connect");
        connect.setStyle("-fx-alignment: center; -fx-font-size: 12px; -fx-font-weight: bold;");
        connect.setMinSize(100.0, 20.0);
        connect.setMaxSize(100.0, 20.0);
        // Button clicks go straight to handle with no runLater, unlike Enter in the text fields.
        connect.setOnAction(this);
        
        status = new Label("No connection");
        status.setStyle("-fx-alignment: center; -fx-text-fill: red; -fx-font-size: 10px; -fx-font-weight: bold;");
        status.setMinSize(105.0, 20.0);
        status.setMaxSize(105.0, 20.0);
        
        listP = new GridPane();
        listP.setStyle("-fx-alignment: center; -fx-background-color: beige; -fx-border-width: 1; -fx-border-color: sandybrown; -fx-border-style: dashed;");
        listP.setPadding(new Insets(5.0));
        listP.setHgap(5.0);
        listP.setVgap(5.0);
        listP.setMinSize(210.0, 400.0);
        listP.setMaxSize(210.0, 400.0);
        
        list = new ListView<String>();
        list.setStyle("-fx-font-weight: bold;");
        // Starts on the movie list to match moviesRB, which is selected further down.
        list.setItems(movieList);
        list.setMaxSize(200.0, 365.0);
        list.setMinSize(200.0, 365.0);
        // Stays disabled until authentication succeeds; disconnect disables it again.
        list.setDisable(true);
        list.setOnKeyPressed(new EventHandler<KeyEvent>() {

            @Override
            public void handle(KeyEvent ke) 
            {
                // Reads the flag through mainP.userP rather than this panel's own field.
                if (ke.getCode() == KeyCode.DELETE && mainP.userP.auth)
                {
                    try 
                    {
                        // Only the branch of the selected category runs. It finds the document
                        // whose imdbID is the selected row's id, removes it, then removes the same
                        // index from the title list and the id list so both stay aligned. With no
                        // row selected the index is -1, the list lookup throws, and the catch
                        // below prints the trace without changing either list.
                        if(moviesRB.isSelected())
                        {
                            DBCollection coll = database.getCollection("movies");
                            int index = list.getSelectionModel().getSelectedIndex();
                            BasicDBObject doc = new BasicDBObject("imdbID", imdbIDsOfMovies.get(index));
                            // findOne returns the first document with that imdbID, and remove then
                            // deletes the documents that match it.
                            coll.remove(coll.findOne(doc));
                            
                            movieList.remove(index); 
                            imdbIDsOfMovies.remove(index);
                            // Clearing the selection means the next Delete or click acts only on a
                            // row the user picks again.
                            list.getSelectionModel().clearSelection();
                        }
                        else if(seriesRB.isSelected())
                        {
                            DBCollection coll = database.getCollection("series");
                            int index = list.getSelectionModel().getSelectedIndex();
                            BasicDBObject doc = new BasicDBObject("imdbID", imdbIDsOfSeries.get(list.getSelectionModel().getSelectedIndex()));
                            coll.remove(coll.findOne(doc));
                            
                            seriesList.remove(index); 
                            imdbIDsOfSeries.remove(index);
                            list.getSelectionModel().clearSelection();
                        }
                        else if(gamesRB.isSelected())
                        {
                            DBCollection coll = database.getCollection("games");
                            int index = list.getSelectionModel().getSelectedIndex();
                            BasicDBObject doc = new BasicDBObject("imdbID", imdbIDsOfGames.get(list.getSelectionModel().getSelectedIndex()));
                            coll.remove(coll.findOne(doc));
                            
                            gameList.remove(index);
                            imdbIDsOfGames.remove(index);
                            list.getSelectionModel().clearSelection();
                        }
                        else if(notypeRB.isSelected())
                        {
                            DBCollection coll = database.getCollection("notype");
                            int index = list.getSelectionModel().getSelectedIndex();
                            BasicDBObject doc = new BasicDBObject("imdbID", imdbIDsOfNotype.get(list.getSelectionModel().getSelectedIndex()));
                            coll.remove(coll.findOne(doc));
                            
                            notypeList.remove(index);
                            imdbIDsOfNotype.remove(index);
                            list.getSelectionModel().clearSelection();
                        }
                    }
                    catch(Exception ex)
                    {
                        ex.printStackTrace();
                    }
                }
            }
        });
        list.setOnMouseClicked(new EventHandler<MouseEvent>() {

            @Override
            public void handle(MouseEvent me) 
            {
                // Fires only when a row is selected. The row's id is sent to the OMDb API with
                // tomatoes=true, which asks for the tomatoConsensus field shown below.
                if (list.getSelectionModel().getSelectedIndex() != -1)
                {   
                    try
                    {
                        String content = "";
                        
                        if(moviesRB.isSelected())
                            content = mainP.searchP.url2string("http://www.omdbapi.com/?i=" + imdbIDsOfMovies.get(list.getSelectionModel().getSelectedIndex()) + "&tomatoes=true");
                        else if(seriesRB.isSelected())
                            content = mainP.searchP.url2string("http://www.omdbapi.com/?i=" + imdbIDsOfSeries.get(list.getSelectionModel().getSelectedIndex()) + "&tomatoes=true");
                        else if(gamesRB.isSelected())
                            content = mainP.searchP.url2string("http://www.omdbapi.com/?i=" + imdbIDsOfGames.get(list.getSelectionModel().getSelectedIndex()) + "&tomatoes=true");
                        else if(notypeRB.isSelected())
                            content = mainP.searchP.url2string("http://www.omdbapi.com/?i=" + imdbIDsOfNotype.get(list.getSelectionModel().getSelectedIndex()) + "&tomatoes=true");
                        
                        // On the first click posterP is still a child of mainP, so it is replaced
                        // by infoP at column 1, row 1. Later clicks find posterP gone and skip
                        // this step.
                        if(mainP.getChildren().contains(mainP.posterP))
                        {
                            mainP.getChildren().remove(mainP.posterP);
                            mainP.add(mainP.infoP, 1, 1);
                        }
                        
                        JsonParserFactory factory=JsonParserFactory.getInstance();
                        JSONParser parser = factory.newJsonParser();
                        // The parser returns a raw Map, and each field is cast to String as it is
                        // read.
                        Map jsonData = parser.parseJson(content);
                        
                        mainP.infoP.title.setText((String)jsonData.get("Title") + " (" + (String)jsonData.get("Year") + ")");
                        mainP.infoP.genre.setText((String)jsonData.get("Genre"));
                        mainP.infoP.runtime.setText((String)jsonData.get("Runtime"));
                        mainP.infoP.imdbRating.setText((String)jsonData.get("imdbRating"));
                        
                        mainP.infoP.plot.setText((String)jsonData.get("Plot"));
                        // The consensus text can hold HTML entities, which are unescaped before
                        // display.
                        mainP.infoP.consensus.setText(StringEscapeUtils.unescapeHtml4((String)jsonData.get("tomatoConsensus")));
                        mainP.infoP.director.setText((String)jsonData.get("Director"));
                        mainP.infoP.writer.setText((String)jsonData.get("Writer"));
                        mainP.infoP.actors.setText((String)jsonData.get("Actors"));
                        
                        // The type string becomes the icon's user data, and the drop handler
                        // compares it with the same four keys the radio buttons carry. A type
                        // outside the four keys leaves the previous graphic in place. A missing
                        // type makes equals throw; the outer catch prints it, and imdbID and the
                        // poster are then left as they were.
                        String type = (String)jsonData.get("Type");
                        mainP.infoP.typeIcon.setUserData(type);
                        if(type.equals("movie"))
                            mainP.infoP.typeIcon.setGraphic(new ImageView(new Image("http://files.softicons.com/download/web-icons/web-grey-buttons-by-axialis-team/png/32x32/Movie.png")));
                        else if(type.equals("series"))
                            mainP.infoP.typeIcon.setGraphic(new ImageView(new Image("http://files.softicons.com/download/web-icons/web-grey-buttons-by-axialis-team/png/32x32/Tv.png")));
                        else if(type.equals("game"))
                            mainP.infoP.typeIcon.setGraphic(new ImageView(new Image("http://files.softicons.com/download/web-icons/web-grey-buttons-by-axialis-team/png/32x32/Game.png")));
                        else if(type.equals("N/A"))
                            mainP.infoP.typeIcon.setGraphic(new ImageView(new Image("http://files.softicons.com/download/web-icons/web-grey-buttons-by-axialis-team/png/32x32/Question.png")));
                        
                        // Stores the clicked row's id, which the drag-over and drop handlers check
                        // for duplicates and store.
                        if(moviesRB.isSelected())
                            mainP.infoP.imdbID = imdbIDsOfMovies.get(list.getSelectionModel().getSelectedIndex());
                        else if(seriesRB.isSelected())
                            mainP.infoP.imdbID = imdbIDsOfSeries.get(list.getSelectionModel().getSelectedIndex());
                        else if(gamesRB.isSelected())
                            mainP.infoP.imdbID = imdbIDsOfGames.get(list.getSelectionModel().getSelectedIndex());
                        else if(notypeRB.isSelected())
                            mainP.infoP.imdbID = imdbIDsOfNotype.get(list.getSelectionModel().getSelectedIndex());
                        
                        // If the Poster value cannot be loaded as an image URL, the Image
                        // constructor throws and the fallback picture is shown instead. Both
                        // images are scaled to fit 100 by 150 with aspect ratio kept and smooth
                        // filtering.
                        try
                        {
                            mainP.infoP.poster.setImage(new Image((String)jsonData.get("Poster"), 100, 150, true, true));
                        }
                        catch(Exception ex)
                        {
                            mainP.infoP.poster.setImage(new Image("http://www.classicposters.com/images/nopicture.gif", 100, 150, true, true));
                        }
                    }
                    catch(Exception ex)
                    {
                        System.err.println(ex);
                    }
                }
            }
        });
        // Each branch needs auth, a string on the dragboard, an id not yet in that category's id
        // list, and a type key equal to the category. For example, a dropped item whose type is
        // "series" and whose id is new goes to the series collection and lists. If no branch
        // matches, the drop is reported as not completed.
        list.setOnDragDropped(new EventHandler <DragEvent>() {
            @Override
            public void handle(DragEvent event) 
            {
                Dragboard dragBoard = event.getDragboard();
                boolean success = false;
                if(auth && (!imdbIDsOfMovies.contains(mainP.infoP.imdbID) && mainP.infoP.typeIcon.getUserData().equals("movie")) && dragBoard.hasString())
                {
                    DBCollection coll = database.getCollection("movies");
                    BasicDBObject doc = new BasicDBObject("title", dragBoard.getString());
                    doc.append("imdbID", mainP.infoP.imdbID);
                    // The stored document holds only the dropped string as title and the id, which
                    // is what the sync methods read back.
                    coll.insert(doc);

                    // The new entry goes to the end of both lists, not into title order; sorted
                    // order comes back on the next connect, when the sync rewrites the collection.
                    movieList.add(dragBoard.getString());
                    imdbIDsOfMovies.add(mainP.infoP.imdbID);
                    
                    list.requestFocus();
                    // fire() selects this category's button, and the toggle listener then shows
                    // the list that just grew.
                    moviesRB.fire();
                    success = true;
                }
                else if(auth && (!imdbIDsOfSeries.contains(mainP.infoP.imdbID) && mainP.infoP.typeIcon.getUserData().equals("series")) && dragBoard.hasString())
                {
                    DBCollection coll = database.getCollection("series");
                    BasicDBObject doc = new BasicDBObject("title", dragBoard.getString());
                    doc.append("imdbID", mainP.infoP.imdbID);
                    coll.insert(doc);

                    seriesList.add(dragBoard.getString());
                    imdbIDsOfSeries.add(mainP.infoP.imdbID);
                    
                    list.requestFocus();
                    seriesRB.fire();
                    success = true;
                }
                else if(auth && (!imdbIDsOfGames.contains(mainP.infoP.imdbID) && mainP.infoP.typeIcon.getUserData().equals("game")) && dragBoard.hasString())
                {
                    DBCollection coll = database.getCollection("games");
                    BasicDBObject doc = new BasicDBObject("title", dragBoard.getString());
                    doc.append("imdbID", mainP.infoP.imdbID);
                    coll.insert(doc);

                    gameList.add(dragBoard.getString());
                    imdbIDsOfGames.add(mainP.infoP.imdbID);
                    
                    list.requestFocus();
                    gamesRB.fire();
                    success = true;
                }
                else if(auth && (!imdbIDsOfNotype.contains(mainP.infoP.imdbID) && mainP.infoP.typeIcon.getUserData().equals("N/A")) && dragBoard.hasString())
                {
                    DBCollection coll = database.getCollection("notype");
                    BasicDBObject doc = new BasicDBObject("title", dragBoard.getString());
                    doc.append("imdbID", mainP.infoP.imdbID);
                    coll.insert(doc);

                    notypeList.add(dragBoard.getString());
                    imdbIDsOfNotype.add(mainP.infoP.imdbID);
                    
                    list.requestFocus();
                    notypeRB.fire();
                    success = true;
                }
                event.setDropCompleted(success);
                event.consume();
            }
        });
        list.setOnDragOver(new EventHandler <DragEvent>() {
            @Override
            public void handle(DragEvent event) 
            {
                // Accepts a drag only when it starts at mainP.infoP.title, the user is logged in
                // and the current id is in none of the four id lists. Through this panel, an id
                // can therefore belong to at most one category.
                if (event.getGestureSource() == mainP.infoP.title && auth && !imdbIDsOfMovies.contains(mainP.infoP.imdbID) && !imdbIDsOfSeries.contains(mainP.infoP.imdbID) && !imdbIDsOfGames.contains(mainP.infoP.imdbID) && !imdbIDsOfNotype.contains(mainP.infoP.imdbID)) 
                    event.acceptTransferModes(TransferMode.COPY_OR_MOVE); 
                event.consume();
            }
        });
        // When the list loses focus its selection is cleared, so a highlighted row does not
        // outlive the focus the Delete key needs.
        list.focusedProperty().addListener(new ChangeListener()
        {

            @Override
            public void changed(ObservableValue ov, Object t, Object t1) 
            {
                if(list.isFocused() == false)
                    list.getSelectionModel().clearSelection();
            }
        });
        
        group = new ToggleGroup();
        // Maps the selected button's user data to its title list. When no toggle is selected the
        // listener does nothing.
        group.selectedToggleProperty().addListener(new ChangeListener<Toggle>(){
            public void changed(ObservableValue<? extends Toggle> ov,
            Toggle old_toggle, Toggle new_toggle) {
                if (group.getSelectedToggle() != null)
                {
                    if(group.getSelectedToggle().getUserData().toString().equals("movie"))
                        list.setItems(movieList);
                    else if(group.getSelectedToggle().getUserData().toString().equals("series"))
                        list.setItems(seriesList);
                    else if(group.getSelectedToggle().getUserData().toString().equals("game"))
                        list.setItems(gameList);
                    else if(group.getSelectedToggle().getUserData().toString().equals("N/A"))
                        list.setItems(notypeList);
                }
            }
        }); 
        
        moviesRB = new RadioButton();
        moviesRB.setGraphic(new ImageView(new Image("http://files.softicons.com/download/web-icons/web-orange-buttons-by-axialis-team/png/16/Movie.png")));
        // The user data must be set before the button joins the group and is selected, because the
        // selection fires the listener, which calls toString on it.
        moviesRB.setUserData("movie");
        moviesRB.setStyle("-fx-alignment: center; -fx-font-size: 12px; -fx-font-weight: bold;");
        moviesRB.setMinSize(45.0, 20.0);
        moviesRB.setMaxSize(46.25, 20.0);
        moviesRB.setToggleGroup(group);
        // Selecting the button fires the group listener, which sets the list items to movieList
        // once more.
        moviesRB.setSelected(true);
        // All four category buttons stay disabled until login succeeds.
        moviesRB.setDisable(true);
        
        seriesRB = new RadioButton();
        seriesRB.setGraphic(new ImageView(new Image("http://files.softicons.com/download/web-icons/web-orange-buttons-by-axialis-team/png/16/Tv.png")));
        seriesRB.setUserData("series");
        seriesRB.setStyle("-fx-alignment: center; -fx-font-size: 12px; -fx-font-weight: bold;");
        seriesRB.setMinSize(45.0, 20.0);
        seriesRB.setMaxSize(45.0, 20.0);
        seriesRB.setToggleGroup(group);
        seriesRB.setDisable(true);
        
        gamesRB = new RadioButton();
        gamesRB.setGraphic(new ImageView(new Image("http://files.softicons.com/download/web-icons/web-orange-buttons-by-axialis-team/png/16/Game.png")));
        gamesRB.setUserData("game");
        gamesRB.setStyle("-fx-alignment: center; -fx-font-size: 12px; -fx-font-weight: bold;");
        gamesRB.setMinSize(45.0, 20.0);
        gamesRB.setMaxSize(45.0, 20.0);
        gamesRB.setToggleGroup(group);
        gamesRB.setDisable(true);
        
        notypeRB = new RadioButton();
        notypeRB.setGraphic(new ImageView(new Image("http://files.softicons.com/download/web-icons/web-orange-buttons-by-axialis-team/png/16/Question.png")));
        notypeRB.setUserData("N/A");
        notypeRB.setStyle("-fx-alignment: center; -fx-font-size: 12px; -fx-font-weight: bold;");
        notypeRB.setMinSize(45.0, 20.0);
        notypeRB.setMaxSize(45.0, 20.0);
        notypeRB.setToggleGroup(group);
        notypeRB.setDisable(true);
    
        
        // The text fields span all four columns in rows 0 and 1, and the status label and Connect
        // button share row 2 with two columns each.
        this.add(username, 0, 0, 4, 1);
        this.add(password, 0, 1, 4, 1);
        this.add(status, 0, 2, 2, 1);
        this.add(connect, 2, 2, 2, 1);
        
        // The four category buttons sit across row 0 of the inner grid, and the list spans all
        // four columns under them.
        listP.add(moviesRB, 0, 0);
        listP.add(seriesRB, 1, 0);
        listP.add(gamesRB, 2, 0);
        listP.add(notypeRB, 3, 0);
        listP.add(list, 0, 1, 4, 1);
        this.add(listP, 0, 3, 4, 1);
    }

    /**
     * The event takes one of three paths: disconnect, rejecting the input, or connecting and
     * loading the lists.
     */
    @Override
    public void handle(ActionEvent ae) 
    {
        // Enter in either text field acts like pressing Connect, because all three controls reach
        // this handler.
        if (ae.getSource() == connect || ae.getSource() == username || ae.getSource() == password)
        {
            // While connected, both text fields are disabled, so this path is reached from the
            // button. It returns every control, the flag and all eight lists to their state before
            // login; titles and ids are cleared in pairs, so the two lists of each category stay
            // aligned.
            if(ae.getSource() == connect && connect.getText().equals("Disconnect"))
            {
                username.setText("");
                password.setText("");
                username.setDisable(false);
                password.setDisable(false);
                connect.setText("Connect");
                status.setText("No connection");
                status.setStyle("-fx-text-fill: red;");
                mongoClient.close();
                auth = false;
                list.setDisable(true);
                moviesRB.setDisable(true);
                seriesRB.setDisable(true);
                gamesRB.setDisable(true);
                notypeRB.setDisable(true);
                movieList.clear();
                imdbIDsOfMovies.clear();
                seriesList.clear();
                imdbIDsOfSeries.clear();
                gameList.clear();
                imdbIDsOfGames.clear();
                notypeList.clear();
                imdbIDsOfNotype.clear();
            }
            else if(username.getText().equals("") || username.getText().contains(" ") || password.getText().equals("") || password.getText().contains(" "))
            {
                status.setText("Unauthorized account");
                status.setStyle("-fx-text-fill: red;");
            }
            else
            {
                try 
                {
                    // Each attempt opens a new client to a fixed host and port. It is closed on
                    // disconnect or when authentication fails.
                    mongoClient = new MongoClient("dharma.mongohq.com", 10063);
                } 
                catch (UnknownHostException e) {
                    e.printStackTrace();
                }
                // Each user has a database named after the account
                database = mongoClient.getDB(username.getText());
                
                try
                {
                    // If authenticate throws, auth keeps its earlier value and the status shows
                    // the failure. The check below then decides whether to go on.
                    auth = database.authenticate(username.getText(), password.getText().toCharArray());
                    
                }
                catch(Exception ex)
                {
                    System.err.println(ex);
                    status.setText("Unauthorized account");
                    status.setStyle("-fx-text-fill: red;");
                }
                
                if(auth == true)
                {
                    DbThread thr = null;
                    // While the four collections are copied and loaded, the stage is hidden and
                    // the Swing root frame is shown. DbThread is started with the stage title
                    // before the sync and stopped after it, even if it fails, and only then is
                    // the stage shown again.
                    JOptionPane.getRootFrame().setVisible(true);
                    JOptionPane.getRootFrame().requestFocus();
                    stage.hide();
                        thr = new DbThread(stage.getTitle());
                        thr.start();   
                    // The controls switch to the connected state before the lists are loaded. If a
                    // sync throws, the finally block still stops the thread and shows the stage,
                    // the controls stay in the connected state, and the exception leaves handle.
                    status.setText("Connected");
                    status.setStyle("-fx-text-fill: green;");
                    username.setDisable(true);
                    password.setDisable(true);
                    list.setDisable(false);
                    list.requestFocus();
                    moviesRB.setDisable(false);
                    seriesRB.setDisable(false);
                    gamesRB.setDisable(false);
                    notypeRB.setDisable(false);
                    connect.setText("Disconnect");

                    try
                    {
                        // Runs the syncs in this order. Each one appends to lists that are empty
                        // here, because disconnect clears them and nothing fills them before a
                        // successful connect.
                        syncMovies();
                        syncSeries();
                        syncGames();
                        syncNotype();
                    }
                    finally
                    {
                        thr.stopGracefully();
                        
                        stage.show();
                        JOptionPane.getRootFrame().setVisible(false);
                    }
                }
                else
                {
                    status.setText("Unauthorized account");
                    status.setStyle("-fx-text-fill: red;");
                    mongoClient.close();
                }
            }
        }
    }
    
    /**
     * Runs on the FX thread during connect. It rewrites the movies collection in title order when
     * it has documents, then reads it back with a plain find and appends each document's title and
     * imdbID to the two movie lists in cursor order.
     */
    protected void syncMovies()
    {
        DBCollection orig = database.getCollection("movies");
                
        // Rewrite the collection sorted by title, then load it into the list
        if (orig.count() != 0)
        {
            // The temp collection receives copies in ascending title order. For example, titles
            // stored as Zodiac then Alien are inserted as Alien then Zodiac.
            DBCollection temp = database.getCollection("tempMovies");
            BasicDBObject next;

            DBCursor cursor = orig.find().sort(new BasicDBObject( "title", 1 ));
            try 
            {
               while(cursor.hasNext()) 
               {
                   next = (BasicDBObject)cursor.next();
                   temp.insert(next);
               }
            } 
            finally 
            {
               cursor.close();
            }

            // The original is dropped before the rename because a rename onto an existing
            // collection name fails by default. The unsorted find below relies on the order in
            // which the copy was inserted.
            orig.drop();
            temp.rename("movies");
        }
        
        DBCollection coll = database.getCollection("movies");
        BasicDBObject next;
        DBCursor cursor = coll.find();
        try 
        {
           while(cursor.hasNext()) 
           {
                next = (BasicDBObject)cursor.next();

                // Both values from one document are appended in the same step, so index i in the
                // title list always pairs with index i in the id list.
                movieList.add(next.getString("title"));
                imdbIDsOfMovies.add(next.getString("imdbID"));
           }
        } 
        finally 
        {
           cursor.close();
        } 
    }
    
    /**
     * Same steps as syncMovies for the series collection and its temp collection, filling the
     * series title and id lists.
     */
    protected void syncSeries()
    {
        DBCollection orig = database.getCollection("series");
        
        // Rewrite the collection sorted by title, then load it into the list
        if (orig.count() != 0)
        {
            DBCollection temp = database.getCollection("tempSeries");
            BasicDBObject next;

            DBCursor cursor = orig.find().sort(new BasicDBObject( "title", 1 ));
            try 
            {
               while(cursor.hasNext()) 
               {
                   next = (BasicDBObject)cursor.next();
                   temp.insert(next);
               }
            } 
            finally 
            {
               cursor.close();
            }

            // The drop again comes before the rename, so the sorted copy takes the original name.
            orig.drop();
            temp.rename("series");
        }
        
        DBCollection coll = database.getCollection("series");
        BasicDBObject next;
        DBCursor cursor = coll.find();
        try 
        {
           while(cursor.hasNext()) 
           {
                next = (BasicDBObject)cursor.next();

                // Title and id are appended together, which keeps the series lists index-aligned.
                seriesList.add(next.getString("title"));
                imdbIDsOfSeries.add(next.getString("imdbID"));
           }
        } 
        finally 
        {
           cursor.close();
        }
    }
    
    /**
     * Same steps as syncMovies for the games collection, filling the game title and id lists.
     */
    protected void syncGames()
    {
        DBCollection orig = database.getCollection("games");
        
        // Rewrite the collection sorted by title, then load it into the list
        if (orig.count() != 0)
        {
            DBCollection temp = database.getCollection("tempGames");
            BasicDBObject next;

            DBCursor cursor = orig.find().sort(new BasicDBObject( "title", 1 ));
            try 
            {
               while(cursor.hasNext()) 
               {
                   next = (BasicDBObject)cursor.next();
                   temp.insert(next);
               }
            } 
            finally 
            {
               cursor.close();
            }

            // The drop clears the name so the sorted copy can be renamed to it.
            orig.drop();
            temp.rename("games");
        }
        
        DBCollection coll = database.getCollection("games");
        BasicDBObject next;
        DBCursor cursor = coll.find();
        try 
        {
           while(cursor.hasNext()) 
           {
                next = (BasicDBObject)cursor.next();

                // Paired appends keep the game lists index-aligned for later clicks and deletes.
                gameList.add(next.getString("title"));
                imdbIDsOfGames.add(next.getString("imdbID"));
           }
        } 
        finally 
        {
           cursor.close();
        }
    }
    
    /**
     * Same steps as syncMovies for the collection of items whose type is "N/A", filling the notype
     * title and id lists.
     */
    protected void syncNotype()
    {
        DBCollection orig = database.getCollection("notype");
        
        // Rewrite the collection sorted by title, then load it into the list
        if (orig.count() != 0)
        {
            DBCollection temp = database.getCollection("tempNotype");
            BasicDBObject next;

            DBCursor cursor = orig.find().sort(new BasicDBObject( "title", 1 ));
            try 
            {
               while(cursor.hasNext()) 
               {
                   next = (BasicDBObject)cursor.next();
                   temp.insert(next);
               }
            } 
            finally 
            {
               cursor.close();
            }

            // The drop frees the name for the rename of the sorted copy.
            orig.drop();
            temp.rename("notype");
        }
        
        DBCollection coll = database.getCollection("notype");
        BasicDBObject next;
        DBCursor cursor = coll.find();
        try 
        {
           while(cursor.hasNext()) 
           {
                next = (BasicDBObject)cursor.next();

                // Paired appends keep the notype lists index-aligned, as the click and Delete
                // handlers need.
                notypeList.add(next.getString("title"));
                imdbIDsOfNotype.add(next.getString("imdbID"));
           }
        } 
        finally 
        {
           cursor.close();
        }
    }
}
