// Stand-in for the game server: a loopback HTTP server that answers each path from a file of a data directory
// (/a/b/c -> <dataDir>/a/b/c.json, "${base}" replaced by url(); a path with a file extension is served raw) and
// records every request it gets. Overrides set with answer(...) win over the files; anything else is 404.
package gameserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.AbstractMap.SimpleImmutableEntry;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * handle records each request before it picks a reply, so requests() and last(path) also show
 * requests that got a 404. An answer() override matches the exact path without its query, and it
 * is checked before any file. A path counts as having an extension only when a dot comes after its
 * last slash, so /v1.2/login is still looked up as v1.2/login.json. An empty body is sent with
 * length -1, which in HttpServer means the reply has no body. For parameters, POST fields are
 * parsed after the query, so a field replaces a query parameter with the same name.
 */
public class GameServer {

    public static class Request {
        public final String method;
        public final String path;
        /** Query parameters, plus the url-decoded form fields of a POST. */
        public final Map<String, String> params;
        /** First value of each header, keys in lower case. */
        public final Map<String, String> headers;

        Request(String method, String path, Map<String, String> params, Map<String, String> headers) {
            this.method = method;
            this.path = path;
            this.params = Collections.unmodifiableMap(params);
            this.headers = Collections.unmodifiableMap(headers);
        }

        @Override
        public String toString() {
            return method + " " + path + " " + params;
        }
    }

    private final HttpServer server;
    private final Path dataDir;
    private final List<Request> requests = new CopyOnWriteArrayList<>();
    private final Map<String, Map.Entry<Integer, String>> answers = new ConcurrentHashMap<>();

    private GameServer(String dataDir) throws IOException {
        this.dataDir = Paths.get(dataDir);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static GameServer start(String dataDir) {
        try {
            return new GameServer(dataDir);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public String url() {
        String host = server.getAddress().getAddress().getHostAddress();
        return "http://" + (host.contains(":") ? "[" + host + "]" : host) + ":" + server.getAddress().getPort();
    }

    public void answer(String path, String body) {
        answer(path, 200, body);
    }

    public void answer(String path, int status, String body) {
        answers.put(path, new SimpleImmutableEntry<>(status, body));
    }

    public List<Request> requests() {
        return new ArrayList<>(requests);
    }

    public Request last(String path) {
        for (int i = requests.size() - 1; i >= 0; i--) {
            if (requests.get(i).path.equals(path)) return requests.get(i);
        }
        return null;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> params = new LinkedHashMap<>();
        parseForm(exchange.getRequestURI().getRawQuery(), params);
        if ("POST".equals(exchange.getRequestMethod())) {
            parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), params);
        }
        Map<String, String> headers = new LinkedHashMap<>();
        exchange.getRequestHeaders().forEach((k, v) -> headers.put(k.toLowerCase(), v.get(0)));
        requests.add(new Request(exchange.getRequestMethod(), path, params, headers));

        int status = 404;
        byte[] body = new byte[0];
        String type = "application/json; charset=utf-8";
        Map.Entry<Integer, String> answer = answers.get(path);
        Path file = dataDir.resolve(path.substring(1));
        Path json = dataDir.resolve(path.substring(1) + ".json");
        if (answer != null) {
            status = answer.getKey();
            body = answer.getValue().getBytes(StandardCharsets.UTF_8);
        } else if (path.lastIndexOf('.') > path.lastIndexOf('/') && Files.isRegularFile(file)) {
            status = 200;
            body = Files.readAllBytes(file);
            type = URLConnection.guessContentTypeFromName(path);
            if (type == null) type = "application/octet-stream";
        } else if (Files.isRegularFile(json)) {
            status = 200;
            body = Files.readString(json).replace("${base}", url()).getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static void parseForm(String form, Map<String, String> into) {
        if (form == null || form.isEmpty()) return;
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }
}
