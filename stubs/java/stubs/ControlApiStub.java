// Stand-in for a server that can't be had here (test support, not part of the app); see stubs/README.md.
package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

/**
 * Stand-in for the control API server that can't be had here (the app's client: app/client,
 * app/net, app/cms/AccedoControlService). Serves, from stubs/data/control/:
 * <ul>
 * <li>GET /session (X-Application-Key from application.json "applicationKeys", X-User-Id):
 * a fresh session key and its expiry ("yyyyMMdd'T'HH:mm:ssZ", now + sessionTtlSeconds); the
 * reply's Date header gives the server time;</li>
 * <li>GET /status: {"status","message"} from the stored state (application.json, setStatus);</li>
 * <li>GET /metadata: the profile, profile.json;</li>
 * <li>GET /content/entry/{id}: entries/{id}.json;</li>
 * <li>GET /content/entries?id=a,b,c[&amp;offset=&amp;size=]: those entries in the order asked,
 * {"entries":[...],"pagination":{"offset","size","count","total"}};</li>
 * <li>POST /event/log: records the event (getEvents);</li>
 * <li>GET /application/log/level: {"logLevel"} from the stored state (setLogLevel);</li>
 * <li>POST /application/logs: records each log entry of the JSON array (getLogEntries).</li>
 * </ul>
 * All but /session and /status need a valid X-Session (401 otherwise). "{contentBase}" in the
 * stored JSON becomes the content stub's address given by setContentBaseUrl.
 */
public class ControlApiStub extends StubServer {

    private static final int MAX_PAGE_SIZE = 50;

    private final Map<String, Session> sessions = new HashMap<>();
    private final List<JsonObject> events = Collections.synchronizedList(new ArrayList<>());
    private final List<JsonObject> logEntries = Collections.synchronizedList(new ArrayList<>());
    private final List<String> applicationKeys = new ArrayList<>();
    private volatile String contentBaseUrl;
    private volatile String status;
    private volatile String statusMessage;
    private volatile String logLevel;
    private volatile long sessionTtlSeconds;
    private int sessionCount;

    private static final class Session {
        final String userId;
        final long expiry;

        Session(String userId, long expiry) {
            this.userId = userId;
            this.expiry = expiry;
        }
    }

    /** Uses stubs/data/control (see StubServer.defaultDataDir). */
    public ControlApiStub() throws IOException {
        this(defaultDataDir("control"));
    }

    /** Uses the given data folder; its application.json gives the starting state. */
    public ControlApiStub(Path dataDir) throws IOException {
        super(dataDir);
        JsonObject state = readObject("application.json");
        if (state == null) {
            throw new IOException("no application.json in " + dataDir.toAbsolutePath());
        }
        for (JsonElement key : state.getAsJsonArray("applicationKeys")) {
            applicationKeys.add(key.getAsString());
        }
        sessionTtlSeconds = state.get("sessionTtlSeconds").getAsLong();
        status = state.get("status").getAsString();
        statusMessage = state.has("message") ? state.get("message").getAsString() : "";
        logLevel = state.get("logLevel").getAsString();
    }

    // ---- state a test can read and set ----

    /** The content stub's base URL, put in place of "{contentBase}" (e.g. the profile's apiAbcEndpoint). */
    public void setContentBaseUrl(String contentBaseUrl) {
        this.contentBaseUrl = contentBaseUrl;
    }

    public String getContentBaseUrl() {
        return contentBaseUrl;
    }

    /** "active" or "maintenance", and the message /status gives with it. */
    public void setStatus(String status, String message) {
        this.status = status;
        this.statusMessage = message;
    }

    public String getStatus() {
        return status;
    }

    public String getStatusMessage() {
        return statusMessage;
    }

    /** off, error, warn, info or debug. */
    public void setLogLevel(String logLevel) {
        this.logLevel = logLevel;
    }

    public String getLogLevel() {
        return logLevel;
    }

    /** Lifetime of the sessions issued from now on. */
    public void setSessionTtlSeconds(long seconds) {
        this.sessionTtlSeconds = seconds;
    }

    /** Ends every session issued so far: later calls with their keys get 401. */
    public void expireSessions() {
        synchronized (sessions) {
            sessions.clear();
        }
    }

    /** Number of sessions issued by /session (including expired ones). */
    public int getSessionCount() {
        synchronized (sessions) {
            return sessionCount;
        }
    }

    /** Events posted to /event/log: the posted object plus "userId" and "receivedAt" (ms). */
    public List<JsonObject> getEvents() {
        synchronized (events) {
            return new ArrayList<>(events);
        }
    }

    /** The eventType of each recorded event, in order. */
    public List<String> getEventTypes() {
        List<String> types = new ArrayList<>();
        for (JsonObject event : getEvents()) {
            types.add(event.has("eventType") ? event.get("eventType").getAsString() : null);
        }
        return types;
    }

    /** Log entries posted to /application/logs: each posted object plus "userId". */
    public List<JsonObject> getLogEntries() {
        synchronized (logEntries) {
            return new ArrayList<>(logEntries);
        }
    }

    @Override
    protected String contentBase() {
        return contentBaseUrl;
    }

    // ---- requests ----

    @Override
    protected void handle(HttpExchange exchange, String method, String path) throws IOException {
        if (path.length() > 1 && path.endsWith("/")) {
            path = path.substring(0, path.length() - 1);
        }
        if ("GET".equals(method) && path.equals("/session")) {
            createSession(exchange);
            return;
        }
        if ("GET".equals(method) && path.equals("/status")) {
            JsonObject reply = new JsonObject();
            reply.addProperty("status", status);
            reply.addProperty("message", statusMessage);
            sendJson(exchange, 200, reply);
            return;
        }
        Session session = checkSession(exchange);
        if (session == null) {
            sendError(exchange, 401, "missing, unknown or expired X-Session");
        } else if ("GET".equals(method) && path.equals("/metadata")) {
            sendStored(exchange, "profile.json");
        } else if ("GET".equals(method) && path.startsWith("/content/entry/")) {
            String id = path.substring("/content/entry/".length());
            sendStored(exchange, isSafeName(id) ? "entries/" + id + ".json" : null);
        } else if ("GET".equals(method) && path.equals("/content/entries")) {
            sendEntries(exchange, query(exchange));
        } else if ("POST".equals(method) && path.equals("/event/log")) {
            recordEvent(exchange, session);
        } else if ("GET".equals(method) && path.equals("/application/log/level")) {
            JsonObject reply = new JsonObject();
            reply.addProperty("logLevel", logLevel);
            sendJson(exchange, 200, reply);
        } else if ("POST".equals(method) && path.equals("/application/logs")) {
            recordLogs(exchange, session);
        } else {
            sendError(exchange, 404, "no such call: " + method + " " + path);
        }
    }

    private void createSession(HttpExchange exchange) throws IOException {
        String appKey = header(exchange, "X-Application-Key");
        String userId = header(exchange, "X-User-Id");
        if (appKey == null || !applicationKeys.contains(appKey)) {
            sendError(exchange, 401, "unknown X-Application-Key");
            return;
        }
        if (userId == null || userId.isEmpty()) {
            sendError(exchange, 400, "missing X-User-Id");
            return;
        }
        String key = UUID.randomUUID().toString().replace("-", "");
        // whole seconds, as the expiration text carries no milliseconds
        long expiry = (System.currentTimeMillis() / 1000 + sessionTtlSeconds) * 1000;
        synchronized (sessions) {
            sessions.put(key, new Session(userId, expiry));
            sessionCount++;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd'T'HH:mm:ssZ", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        JsonObject reply = new JsonObject();
        reply.addProperty("sessionKey", key);
        reply.addProperty("expiration", format.format(new Date(expiry)));
        sendJson(exchange, 200, reply);
    }

    private Session checkSession(HttpExchange exchange) {
        String key = header(exchange, "X-Session");
        synchronized (sessions) {
            Session session = key != null ? sessions.get(key) : null;
            return session != null && session.expiry > System.currentTimeMillis() ? session : null;
        }
    }

    private void sendStored(HttpExchange exchange, String file) throws IOException {
        JsonElement json = file != null ? readJson(file) : null;
        if (json == null) {
            sendError(exchange, 404, "not found");
        } else {
            sendJson(exchange, 200, json);
        }
    }

    /** The entries asked for, in the order asked (unknown ids left out), one page of them. */
    private void sendEntries(HttpExchange exchange, Map<String, String> query) throws IOException {
        String ids = query.get("id");
        if (ids == null || ids.isEmpty()) {
            sendError(exchange, 400, "missing id");
            return;
        }
        JsonArray found = new JsonArray();
        for (String id : ids.split(",")) {
            JsonElement entry = isSafeName(id.trim()) ? readJson("entries/" + id.trim() + ".json") : null;
            if (entry != null) {
                found.add(entry);
            }
        }
        int offset;
        int size;
        try {
            offset = Math.max(0, Integer.parseInt(query.getOrDefault("offset", "0")));
            size = Math.min(MAX_PAGE_SIZE, Math.max(1, Integer.parseInt(query.getOrDefault("size", "" + MAX_PAGE_SIZE))));
        } catch (NumberFormatException e) {
            sendError(exchange, 400, "bad offset or size");
            return;
        }
        JsonArray page = new JsonArray();
        for (int i = offset; i < found.size() && i < offset + size; i++) {
            page.add(found.get(i));
        }
        JsonObject pagination = new JsonObject();
        pagination.addProperty("offset", offset);
        pagination.addProperty("size", size);
        pagination.addProperty("count", page.size());
        pagination.addProperty("total", found.size());
        JsonObject reply = new JsonObject();
        reply.add("entries", page);
        reply.add("pagination", pagination);
        sendJson(exchange, 200, reply);
    }

    private void recordEvent(HttpExchange exchange, Session session) throws IOException {
        JsonObject event = parse(body(exchange), JsonObject.class);
        if (event == null || !event.has("eventType")) {
            sendError(exchange, 400, "expected a JSON object with eventType");
            return;
        }
        event.addProperty("userId", session.userId);
        event.addProperty("receivedAt", System.currentTimeMillis());
        events.add(event);
        send(exchange, 204, null, null);
    }

    private void recordLogs(HttpExchange exchange, Session session) throws IOException {
        JsonArray entries = parse(body(exchange), JsonArray.class);
        if (entries == null) {
            sendError(exchange, 400, "expected a JSON array of log entries");
            return;
        }
        for (JsonElement entry : entries) {
            if (entry.isJsonObject()) {
                JsonObject copy = entry.getAsJsonObject().deepCopy();
                copy.addProperty("userId", session.userId);
                logEntries.add(copy);
            }
        }
        send(exchange, 204, null, null);
    }

    private static <T extends JsonElement> T parse(String text, Class<T> type) {
        try {
            JsonElement json = JsonParser.parseString(text);
            return type.isInstance(json) ? type.cast(json) : null;
        } catch (RuntimeException e) {
            return null;
        }
    }
}
