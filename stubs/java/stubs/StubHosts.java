package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import de.bwaldvogel.mongo.MongoServer;
import de.bwaldvogel.mongo.backend.memory.MemoryBackend;
import de.bwaldvogel.mongo.bson.Document;
import de.bwaldvogel.mongo.exception.MongoServerError;

import io.netty.channel.Channel;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

/**
 * Stand-ins for the hosts the program cannot reach here, on 127.0.0.1:
 * - port 8089, used as the JVM's HTTP proxy: answers www.omdbapi.com as OMDb does from stubs/omdb.tsv,
 *   and every other host (icons, posters, placeholder) with one blank grey 16x16 image;
 * - port 10063, a MongoDB server in memory (mongo-java-server) standing in for MongoHQ, with the
 *   MONGODB-CR login checked against stubs/accounts.properties.
 */
public class StubHosts {
    static boolean started = false;

    public static void main(String[] args) throws IOException {
        start();
        System.out.println("Stand-ins for OMDb, the image hosts and MongoHQ are running; stop with Ctrl+C.");
    }

    public static synchronized void start() throws IOException {
        if (started)
            return;
        final List<Map<String, String>> titles = new ArrayList<Map<String, String>>();
        List<String> lines = Files.readAllLines(Paths.get("stubs/omdb.tsv"), StandardCharsets.UTF_8);
        String[] fields = lines.get(0).split("\t");
        for (String line : lines.subList(1, lines.size())) {
            Map<String, String> title = new HashMap<String, String>();
            String[] values = line.split("\t");
            for (int i = 0; i < fields.length; i++)
                title.put(fields[i], values[i]);
            titles.add(title);
        }
        BufferedImage blank = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 16; x++)
            for (int y = 0; y < 16; y++)
                blank.setRGB(x, y, 0xDDDDDD);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(blank, "png", png);
        final byte[] image = png.toByteArray();

        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 8089), 0);
        http.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                if ("www.omdbapi.com".equals(exchange.getRequestURI().getHost()))
                    send(exchange, "application/json", omdb(titles, exchange.getRequestURI().getRawQuery()).getBytes(StandardCharsets.UTF_8));
                else
                    send(exchange, "image/png", image);
            }
        });
        http.start();

        final Properties accounts = new Properties();
        accounts.load(new FileReader("stubs/accounts.properties"));
        new MongoServer(new MemoryBackend() {
            Map<Channel, String> nonces = new ConcurrentHashMap<Channel, String>();

            @Override
            public Document handleCommand(Channel channel, String databaseName, String command, Document query) {
                if (command.equals("getnonce")) {
                    nonces.put(channel, UUID.randomUUID().toString().replace("-", ""));
                    return new Document("nonce", nonces.get(channel)).append("ok", 1.0);
                }
                if (command.equals("authenticate")) {
                    String user = (String) query.get("user");
                    String password = accounts.getProperty(user);
                    String nonce = nonces.remove(channel);
                    // The user name must equal the database name here, which MongoDB does not
                    // require, since a user defined in a database may have any name.
                    if (password == null || !user.equals(databaseName) || nonce == null || !nonce.equals(query.get("nonce"))
                            || !md5(nonce + user + md5(user + ":mongo:" + password)).equals(query.get("key")))
                        throw new MongoServerError(18, "AuthenticationFailed", "auth failed");
                    return new Document("dbname", databaseName).append("user", user).append("ok", 1.0);
                }
                return super.handleCommand(channel, databaseName, command, query);
            }
        }).bind("127.0.0.1", 10063);
        started = true;
    }

    /** Answers an OMDb query: s (and y) searches the titles, i gives one title's details. */
    static String omdb(List<Map<String, String>> titles, String rawQuery) {
        Map<String, String> params = new HashMap<String, String>();
        for (String pair : (rawQuery == null ? "" : rawQuery).split("&")) {
            String[] kv = pair.split("=", 2);
            params.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        if (params.containsKey("i")) {
            for (Map<String, String> title : titles)
                if (title.get("imdbID").equals(params.get("i")))
                    return json(title, title.keySet().toArray(new String[0])).replaceFirst("\\}$", ",\"Response\":\"True\"}");
            return "{\"Response\":\"False\",\"Error\":\"Incorrect IMDb ID.\"}";
        }
        String s = params.getOrDefault("s", "").toLowerCase();
        String y = params.getOrDefault("y", "");
        StringBuilder found = new StringBuilder();
        for (Map<String, String> title : titles)
            if (!s.isEmpty() && title.get("Title").toLowerCase().contains(s) && (y.isEmpty() || title.get("Year").equals(y)))
                found.append(found.length() == 0 ? "" : ",").append(json(title, "Title", "Year", "imdbID", "Type"));
        if (found.length() == 0)
            return "{\"Response\":\"False\",\"Error\":\"Movie not found!\"}";
        // The search answer holds only Search, without the totalResults and Response fields that
        // OMDb adds to a list of hits.
        return "{\"Search\":[" + found + "]}";
    }

    static String json(Map<String, String> title, String... fields) {
        StringBuilder sb = new StringBuilder("{");
        for (String field : fields)
            sb.append(sb.length() == 1 ? "" : ",").append(quote(field)).append(":").append(quote(title.get(field)));
        return sb.append("}").toString();
    }

    static String quote(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    static void send(HttpExchange exchange, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
