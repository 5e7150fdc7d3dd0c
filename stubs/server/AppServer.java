/*
 * Stand-in for the app's server, which can't be had here. It listens on loopback only and answers
 * the paths of UserService with {"data":[...]} from its data folder: video_api.php and
 * winner_api.php from videos.json and winners.json, with {base} made this server's address;
 * count_api.php adds one to the video's count in counts.properties; contact_api.php appends the
 * name and number to contacts.txt; onoff_api.php and on_off_rating_box.php read
 * settings.properties. files/NAME serves data/files/NAME.
 * Run: java stubs/server/AppServer.java [port, 8765] [data folder, stubs/server/data]
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class AppServer {

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        Path data = Paths.get(args.length > 1 ? args[1] : "stubs/server/data");
        HttpServer server = start(port, data);
        System.out.println("Server stand-in on http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    /** Starts serving data on port (0: any free one) of the loopback address. */
    public static HttpServer start(int port, final Path data) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            try {
                answer(exchange, data);
            } catch (RuntimeException | IOException e) {
                send(exchange, 500, "text/plain", e.toString().getBytes(StandardCharsets.UTF_8));
            }
        });
        server.start();
        return server;
    }

    private static void answer(HttpExchange exchange, Path data) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/";
        String list;
        switch (path) {
            case "video_api.php":
            case "winner_api.php":
                String file = path.equals("video_api.php") ? "videos.json" : "winners.json";
                list = new String(Files.readAllBytes(data.resolve(file)), StandardCharsets.UTF_8).replace("{base}", base);
                break;
            case "count_api.php":
                String video = query.get("video_nm");
                int count;
                synchronized (AppServer.class) {
                    Path countFile = data.resolve("counts.properties");
                    Properties counts = load(countFile);
                    count = Integer.parseInt(counts.getProperty(video, "0")) + 1;
                    counts.setProperty(video, String.valueOf(count));
                    try (Writer out = Files.newBufferedWriter(countFile, StandardCharsets.UTF_8)) {
                        counts.store(out, "videos made from each template");
                    }
                }
                list = message("success_msg", "Count of " + video + " is now " + count);
                break;
            case "contact_api.php":
                String name = query.get("nm");
                String line = name + "\t" + query.get("mobile") + "\n";
                synchronized (AppServer.class) {
                    Files.write(data.resolve("contacts.txt"), line.getBytes(StandardCharsets.UTF_8),
                            StandardOpenOption.CREATE, StandardOpenOption.APPEND);
                }
                list = message("success_msg", "Thank you, " + name);
                break;
            case "onoff_api.php":
            case "on_off_rating_box.php":
                list = message("on_off", load(data.resolve("settings.properties")).getProperty(path));
                break;
            default:
                Path files = data.resolve("files").toAbsolutePath().normalize();
                Path asked = files.resolve(path.replaceFirst("^files/", "")).normalize();
                if (!path.startsWith("files/") || !asked.startsWith(files) || !Files.isRegularFile(asked)) {
                    send(exchange, 404, "text/plain", ("Not found: " + path).getBytes(StandardCharsets.UTF_8));
                    return;
                }
                String type = Files.probeContentType(asked);
                send(exchange, 200, type == null ? "application/octet-stream" : type, Files.readAllBytes(asked));
                return;
        }
        send(exchange, 200, "application/json", ("{\"data\":" + list + "}").getBytes(StandardCharsets.UTF_8));
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> values = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                String[] parts = pair.split("=", 2);
                values.put(URLDecoder.decode(parts[0], StandardCharsets.UTF_8),
                        parts.length > 1 ? URLDecoder.decode(parts[1], StandardCharsets.UTF_8) : "");
            }
        }
        return values;
    }

    private static Properties load(Path file) throws IOException {
        Properties properties = new Properties();
        try (Reader in = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
            properties.load(in);
        } catch (NoSuchFileException e) {
            // Nothing counted yet.
        }
        return properties;
    }

    /** A one-entry list: [{"key":"value"}], the value a JSON string. */
    private static String message(String key, String value) {
        String escaped = String.valueOf(value).replace("\\", "\\\\").replace("\"", "\\\"");
        return "[{\"" + key + "\":\"" + escaped + "\"}]";
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
        exchange.close();
    }
}
