// Stand-in for a Pterodactyl panel's client API, on 127.0.0.1 only: it answers the power and
// files/delete calls for one server id and API key. A power signal is logged (nothing restarts);
// files/delete really deletes the named entries under the folder that it manages.
// Run: java stubs/panel/PanelStandIn.java PORT SERVER_ID API_KEY FOLDER
package panel;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import com.sun.net.httpserver.HttpServer;

public final class PanelStandIn {

    private static final Pattern SIGNAL = Pattern.compile("\"signal\"\\s*:\\s*\"([^\"]*)\"");
    private static final Pattern ROOT = Pattern.compile("\"root\"\\s*:\\s*\"([^\"]*)\"");
    private static final Pattern FILES = Pattern.compile("\"files\"\\s*:\\s*\\[([^\\]]*)\\]");
    private static final Pattern QUOTED = Pattern.compile("\"([^\"]*)\"");

    private PanelStandIn() {}

    public static void main(String[] args) throws IOException {
        HttpServer http = start(Integer.parseInt(args[0]), args[1], args[2], Path.of(args[3]));
        System.out.println("[panel] listening on http://127.0.0.1:" + http.getAddress().getPort());
    }

    public static HttpServer start(int port, String serverId, String apiKey, Path folder) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        String prefix = "/api/client/servers/" + serverId + "/";
        http.createContext("/api/client/servers/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            int status = 204;
            if (!("Bearer " + apiKey).equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
                status = 401;
            } else if (path.equals(prefix + "power")) {
                System.out.println("[panel] power signal: " + find(SIGNAL, body));
            } else if (path.equals(prefix + "files/delete")) {
                Path root = folder.resolve(find(ROOT, body).replaceFirst("^/+", ""));
                Matcher names = QUOTED.matcher(find(FILES, body));
                while (names.find()) delete(root.resolve(names.group(1)));
            } else {
                status = 404;
            }
            System.out.println("[panel] " + exchange.getRequestMethod() + " " + path + " -> " + status);
            // Sends a status with no body, even for errors, where the real panel answers errors
            // with a JSON body.
            exchange.sendResponseHeaders(status, -1);
            exchange.close();
        });
        http.start();
        return http;
    }

    private static String find(Pattern pattern, String body) {
        Matcher matcher = pattern.matcher(body);
        return matcher.find() ? matcher.group(1) : "";
    }

    private static void delete(Path entry) throws IOException {
        if (!Files.exists(entry)) return;
        try (Stream<Path> tree = Files.walk(entry)) {
            tree.sorted(Comparator.reverseOrder()).forEach(path -> {
                try {
                    Files.delete(path);
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
            });
        }
        System.out.println("[panel] deleted " + entry);
    }
}
