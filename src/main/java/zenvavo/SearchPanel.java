/*
 * Builds the search column in a fixed 220x495 pane: a text field, a year picker and a Search
 * button above a results grid. A search sends the text and chosen year to a web movie search
 * service, parses the JSON reply and adds one Movie row for each usable result, with an icon for
 * its type. If nothing usable comes back, it shows a "No movie found!" label instead. From the
 * second search on, the stage is hidden and a SearchThread shows a waiting dialog until the
 * results are built, then the stage comes back.
 */
package zenvavo;

import com.json.parsers.JSONParser;
import com.json.parsers.JsonParserFactory;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

import javafx.application.Platform;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.geometry.HPos;
import javafx.geometry.Insets;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.GridPane;
import javafx.stage.Stage;

import javax.swing.JOptionPane;

import org.apache.commons.io.IOUtils;

public class SearchPanel extends GridPane {
	GridPane resultP;
	final TextField searchF;
	ComboBox<String> years;
	/**
	 * Holds "Any" plus the years 2016 down to 1900, which is 1 + 117 = 118 slots.
	 */
	String[] yearList = new String[118];
	Button searchButton;
	/**
	 * True until the first search ends; that search neither hides the stage nor shows the waiting
	 * dialog.
	 */
	boolean isFirst = true;

	public SearchPanel(MainPanel mainP, Stage stage) {
		setStyle(	"-fx-alignment: center;"
					+ " -fx-background-color: wheat;"
					+ " -fx-border-width: 1;"
					+ " -fx-border-color: sandybrown;");
		setPadding(new Insets(5));
		setHgap(5);
		setVgap(5);
		setMinSize(220, 495);
		setMaxSize(220, 495);

		searchF = new TextField();
		searchF.setStyle(	"-fx-background-image: url('http://files.softicons.com/download/web-icons/web-2.0-orange-icons-by-axialis-team/png/16/Search.png');"
							+ " -fx-background-repeat: no-repeat;"
							+ " -fx-background-position: right center;");
		searchF.setMinSize(150, 25);
		searchF.setMaxSize(150, 25);
		// Pressing Enter in the field takes the same path as clicking Search, once the key press
		// is handled: the search hides and shows the stage, and doing that while GTK still
		// handles the key press crashes it.
		searchF.setOnAction(new EventHandler<ActionEvent>() {
			@Override
			public void handle(ActionEvent event) {
				Platform.runLater(new Runnable() {
					@Override
					public void run() {
						searchButton.fire();
					}
				});
			}
		});

		years = new ComboBox<String>();
		years.setMinSize(55, 25);
		years.setMaxSize(55, 25);
		years.setStyle("-fx-text-alignment: center; -fx-font-weight: bold;");
		yearList[0] = "Any";
		for (int i = 2016; i >= 1900; i--)
			yearList[2017 - i] = new StringBuilder().append(i).toString();
		years.getItems().addAll(yearList);
		years.setValue("Any");

		searchButton = new Button("Search");
		searchButton.setStyle("-fx-alignment: center;"
								+" -fx-font-size: 12px; -fx-font-weight: bold;");
		searchButton.setMinSize(80, 20);
		searchButton.setMaxSize(80, 20);
		searchButton.setOnAction(new EventHandler<ActionEvent>() {
			@Override
			public void handle(ActionEvent event) {
				SearchThread thr = null;
				if (!isFirst) {
					JOptionPane.getRootFrame().setVisible(true);
					JOptionPane.getRootFrame().requestFocus();
					stage.hide();
					// The dialog takes the stage title as its window title; thr stays set so the
					// same isFirst check further down can stop it.
					thr = new SearchThread(stage.getTitle());
					thr.start();
				}
				// Old results are cleared first, so a failed search leaves only the message label.
				resultP.getChildren().clear();
				try {
					// Choosing "Any" sends an empty y parameter, so no year filter applies; the
					// query text is URL-encoded as UTF-8.
					String content = url2string("http://www.omdbapi.com/?s=" + URLEncoder.encode(searchF.getText(), "UTF-8") +
							   "&y=" + (years.getSelectionModel().getSelectedItem().equals("Any") ? ""
							   : years.getSelectionModel().getSelectedItem()));
					// wrap the response under a root key so the parser accepts it
					content = "AA=" + content;
					JsonParserFactory factory = JsonParserFactory.getInstance();
					JSONParser parser = factory.newJsonParser();
					Map jsonData = parser.parseJson(content);
					Map rootJson = ((Map) jsonData.get("AA"));
					List<?> al = (List<?>) rootJson.get("Search");
					// Counts skipped entries so the rows stay contiguous: with types movie,
					// episode, series, the rows are 0, skipped, then 2 - 1 = 1.
					int passed = 0;

					for (int i = 0; i < al.size(); i++) {
						String imdbID = (String) ((Map<?, ?>) al.get(i)).get("imdbID");
						String title = (String) ((Map<?, ?>) al.get(i)).get("Title");
						String year = (String) ((Map<?, ?>) al.get(i)).get("Year");
						String type = (String) ((Map<?, ?>) al.get(i)).get("Type");
						// Only the types movie, series, game and N/A are shown, each with its own
						// icon; any other type is skipped.
						if (!type.equals("movie") && !type.equals("series") &&
								!type.equals("game") && !type.equals("N/A"))
							passed++;
						else {
							Movie movie = new Movie(title, year, imdbID, mainP);
							if (type.equals("movie"))
								movie.setGraphic(new ImageView(new Image("http://files.softicons.com/download/web-icons/web-grey-buttons-by-axialis-team/png/16x16/Movie.png")));
							else if (type.equals("series"))
								movie.setGraphic(new ImageView(new Image("http://files.softicons.com/download/web-icons/web-grey-buttons-by-axialis-team/png/16x16/Tv.png")));
							else if (type.equals("game"))
								movie.setGraphic(new ImageView(new Image("http://files.softicons.com/download/web-icons/web-grey-buttons-by-axialis-team/png/16x16/Game.png")));
							else if (type.equals("N/A"))
								movie.setGraphic(new ImageView(new Image("http://files.softicons.com/download/web-icons/web-grey-buttons-by-axialis-team/png/16x16/Question.png")));
							resultP.addRow(i - passed, movie);
						}
					}

				} catch (Exception e) {
					System.err.println(e);
					Label no = new Label("No movie found!");
					no.setStyle("-fx-alignment: center;"
							+ " -fx-text-fill: saddlebrown;"
							+ " -fx-font-weight: bold;");
					no.setMinSize(200, 400);
					no.setMaxSize(200, 400);
					resultP.addRow(0, no);
				}
				// Covers a reply whose list is empty or whose entries were all skipped; after the
				// catch the grid already holds the label, so the label is not added twice.
				if (resultP.getChildren().isEmpty()) {
					Label no = new Label("No movie found!");
					no.setStyle("-fx-alignment: center;"
							+ " -fx-text-fill: saddlebrown;"
							+ " -fx-font-weight: bold;");
					no.setMinSize(200, 400);
					no.setMaxSize(200, 400);
					resultP.addRow(0, no);
				}

				if (!isFirst) {
					// Ends the wait thread and closes its dialog; the stage is shown again right after.
					thr.stopGracefully();
					stage.show();
					JOptionPane.getRootFrame().setVisible(false);
				}
				// Cleared after the first search, whether it succeeded or not, so every later
				// search shows the waiting dialog.
				isFirst = false;
			}
		});

		resultP = new GridPane();
		resultP.setStyle("-fx-alignment: TOP_CENTER;" +
				" -fx-background-color: beige;" +
				" -fx-border-width: 1;" +
				" -fx-border-color: sandybrown;" +
				" -fx-border-style: dashed;");
		resultP.setPadding(new Insets(5));
		resultP.setHgap(5);
		resultP.setVgap(5);
		resultP.setMinSize(210, 430);
		resultP.setMaxSize(210, 430);

		add(searchF, 0, 0);
		add(years, 1, 0);
		add(searchButton, 0, 1, 2, 1);
		setHalignment(searchButton, HPos.CENTER);
		add(resultP, 0, 2, 2, 1);
	}

	/**
	 * Reads the whole body at the given address into a string and closes the stream once it has
	 * been opened. The charset is the connection's content encoding, or UTF-8 when that is null.
	 * Any exception is printed and yields an empty string.
	 */
	protected String url2string(String inURL) {
		try {
			URL url = new URL(inURL);
			URLConnection con = url.openConnection();
			InputStream in = con.getInputStream();
			String encoding = con.getContentEncoding();
			encoding = encoding == null ? "UTF-8" : encoding;
			try {
				return IOUtils.toString(in, encoding);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			System.err.println(e);
			return "";
		}
	}
}
