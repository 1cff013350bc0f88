// Stand-in for a server that can't be had here (test support, not part of the app); see stubs/README.md.
package stubs;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the app's servers that can't be had here: the shared part of the two stub servers
 * (ControlApiStub, ContentApiStub). A stub listens on 127.0.0.1 with the JDK's HTTP server and
 * answers from the JSON and media files of its data folder (stubs/data/&lt;name&gt;/, read on each
 * request, so an edited file is served at once) or from what the request carries.
 * <p>
 * In the stored JSON, "{contentBase}" stands for the content stub's base URL and is filled in when
 * served; members named "_about" describe the file and are not served.
 */
public abstract class StubServer {

    protected static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    protected Path dataDir;
    private final List<String> requests = Collections.synchronizedList(new ArrayList<>());
    private HttpServer server;
    private ExecutorService executor;

    protected StubServer(Path dataDir) {
        this.dataDir = dataDir;
    }

    /** Data folder of a stub: system property "stubs.dataDir" (default "stubs/data") + "/" + name. */
    protected static Path defaultDataDir(String name) {
        return Paths.get(System.getProperty("stubs.dataDir", "stubs/data"), name);
    }

    /** Starts on 127.0.0.1 with a free port; returns the base URL. */
    public String start() throws IOException {
        return start(0);
    }

    /** Starts on 127.0.0.1 with the given port (0: a free one); returns the base URL. */
    public synchronized String start(int port) throws IOException {
        if (server != null) {
            throw new IllegalStateException("already started at " + baseUrl());
        }
        if (!Files.isDirectory(dataDir)) {
            throw new IOException("no data folder " + dataDir.toAbsolutePath());
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        executor = Executors.newCachedThreadPool();
        server.setExecutor(executor);
        server.createContext("/", this::dispatch);
        server.start();
        return baseUrl();
    }

    /** Stops the server (does nothing when not started). Recorded data stays readable. */
    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
        }
    }

    /** "http://127.0.0.1:port" (no trailing slash); null when not started. */
    public synchronized String baseUrl() {
        return server == null ? null : "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public Path getDataDir() {
        return dataDir;
    }

    /** Serves from another data folder from now on (a test's changed copy). */
    public void setDataDir(Path dataDir) {
        this.dataDir = dataDir;
    }

    /** Every request received, as "METHOD /path?query", in arrival order. */
    public List<String> getRequests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    private void dispatch(HttpExchange exchange) {
        try {
            String query = exchange.getRequestURI().getRawQuery();
            requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI().getRawPath()
                    + (query != null ? "?" + query : ""));
            handle(exchange, exchange.getRequestMethod(), exchange.getRequestURI().getPath());
        } catch (Exception e) {
            try {
                sendError(exchange, 500, String.valueOf(e));
            } catch (IOException ignore) {
                // the client has gone
            }
        } finally {
            exchange.close();
        }
    }

    /** Answers one request; path is decoded and has no query. */
    protected abstract void handle(HttpExchange exchange, String method, String path) throws IOException;

    /** The content stub's base URL, for "{contentBase}" in the stored JSON. */
    protected abstract String contentBase();

    // ---- stored data ----

    /** A stored JSON file (path relative to the data folder), filled in; null when there is none. */
    protected JsonElement readJson(String relativePath) throws IOException {
        Path file = dataDir.resolve(relativePath).normalize();
        if (!file.startsWith(dataDir.normalize()) || !Files.isRegularFile(file)) {
            return null;
        }
        String text = new String(Files.readAllBytes(file), StandardCharsets.UTF_8);
        String base = contentBase();
        if (base != null) {
            text = text.replace("{contentBase}", base);
        }
        JsonElement json = JsonParser.parseString(text);
        if (json.isJsonObject()) {
            json.getAsJsonObject().remove("_about");
        }
        return json;
    }

    /** readJson for a file that must hold an object; null when there is none. */
    protected JsonObject readObject(String relativePath) throws IOException {
        JsonElement json = readJson(relativePath);
        return json != null && json.isJsonObject() ? json.getAsJsonObject() : null;
    }

    /** True for a name that may be used as a file name in the data folder. */
    protected static boolean isSafeName(String name) {
        return name != null && name.matches("[A-Za-z0-9_-][A-Za-z0-9._-]*");
    }

    // ---- requests ----

    protected static String header(HttpExchange exchange, String name) {
        return exchange.getRequestHeaders().getFirst(name);
    }

    protected static String body(HttpExchange exchange) throws IOException {
        return new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
    }

    /** Parameters of a query string or a form body ("a=1&b=2"), decoded, in their order. */
    protected static Map<String, String> params(String encoded) {
        Map<String, String> result = new LinkedHashMap<>();
        if (encoded != null && !encoded.isEmpty()) {
            for (String pair : encoded.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                result.put(URLDecoder.decode(key.trim(), StandardCharsets.UTF_8),
                        URLDecoder.decode(value.trim(), StandardCharsets.UTF_8));
            }
        }
        return result;
    }

    protected static Map<String, String> query(HttpExchange exchange) {
        return params(exchange.getRequestURI().getRawQuery());
    }

    // ---- replies ----

    protected static void send(HttpExchange exchange, int status, String contentType, byte[] data) throws IOException {
        if (contentType != null) {
            exchange.getResponseHeaders().set("Content-Type", contentType);
        }
        exchange.getResponseHeaders().set("Cache-Control", "no-cache");
        if (data == null || data.length == 0) {
            exchange.sendResponseHeaders(status, -1);
            return;
        }
        exchange.sendResponseHeaders(status, data.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(data);
        }
    }

    protected static void sendJson(HttpExchange exchange, int status, JsonElement json) throws IOException {
        send(exchange, status, "application/json; charset=utf-8", GSON.toJson(json).getBytes(StandardCharsets.UTF_8));
    }

    protected static void sendError(HttpExchange exchange, int status, String message) throws IOException {
        JsonObject error = new JsonObject();
        error.addProperty("code", status);
        error.addProperty("message", message);
        sendJson(exchange, status, error);
    }

    /** Sends a stored file of the given sub-folder, with a type from its extension; 404 when none. */
    protected void sendFile(HttpExchange exchange, String folder, String name) throws IOException {
        Path file = dataDir.resolve(folder).resolve(isSafeName(name) ? name : "-");
        if (!Files.isRegularFile(file)) {
            sendError(exchange, 404, "no file " + folder + "/" + name);
            return;
        }
        String type = name.endsWith(".mpd") ? "application/dash+xml"
                : name.endsWith(".vtt") ? "text/vtt; charset=utf-8"
                : name.endsWith(".png") ? "image/png"
                : name.endsWith(".json") ? "application/json; charset=utf-8"
                : "application/octet-stream";
        send(exchange, 200, type, Files.readAllBytes(file));
    }
}
