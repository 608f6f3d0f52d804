/*
 * Replacement of the event's backend server (not part of the app): answers every call the app makes from one data
 * file (data/event.json), keeps all writes in memory, and serves the placeholder images in stubs/server/images.
 * JDK com.sun.net.httpserver and org.json only (org.json from the android-all jar on the class path).
 *
 * Run standalone (listens on 127.0.0.1 only), as the README says:
 *   mvn -B -q test-compile exec:java -Dexec.classpathScope=test -Dexec.mainClass=server.EventServer
 *       -Dexec.args="8080 stubs/server/data/event.json"
 * In process: EventServer s = EventServer.start(0, path); s.baseUrl(); s.data(); s.stop();
 *
 * Every answer is HTTP 200 JSON {"result":"success",...}; a refusal is {"result":"<text>"}. An unknown path is 404.
 * Parameters are read from the query string and from a form body alike. Calls that carry token and _id check them
 * ("Invalid token" otherwise). Images: baseUrl() + "images/<name>" (image_url in answers is that prefix).
 *
 * Extra paths that the app's code does not name (token and _id as for the other calls, in query or form):
 *   POST upload_image/?token=&_id=    body: form field image=<base64 of the image bytes>, or the raw image bytes
 *        with Content-Type image/*. Answer {"result":"success","image":"<stored file name>","image_url":"<prefix>"};
 *        the name can then be saved with update_profile (profile_image, bg_image, participant_gallery).
 *   like_image/?token=&_id=&image_id=<gallery image id>     (GET or POST) the caller likes the image
 *   unlike_image/?token=&_id=&image_id=<gallery image id>   the caller's like is taken back
 *        Both answer {"result":"success","like_status":"1"|"0","like_count":"<n>"}.
 *   accept_121_invitation/?token=&_id=&invitation_id=<id>   the receiver accepts: request_status "2"
 *   complete_121_invitation/?token=&_id=&invitation_id=<id> sender or receiver marks an accepted meeting done:
 *        completed_status "1". Both answer {"result":"success"}.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventServer {
    interface Handler { JSONObject handle(Req r) throws Exception; }

    /** A refusal: answered as {"result": message}. */
    static class Refuse extends RuntimeException { Refuse(String m) { super(m); } }

    static class Req {
        String arg = "", type = "";
        byte[] body;
        final Map<String, String> params = new HashMap<>();
        String p(String key) { String v = params.get(key); return v == null ? "" : v; }
    }

    private final Map<String, Handler> routes = new HashMap<>();
    private final Map<String, byte[]> uploads = new ConcurrentHashMap<>();
    private final SecureRandom random = new SecureRandom();
    private JSONObject data;
    private Path images;
    private HttpServer http;
    private ExecutorService pool;

    public static EventServer start(int port, Path dataFile) throws IOException {
        EventServer s = new EventServer();
        try {
            s.data = new JSONObject(Files.readString(dataFile));
        } catch (org.json.JSONException e) {
            throw new IOException("bad data file " + dataFile + ": " + e.getMessage());
        }
        s.images = dataFile.toAbsolutePath().getParent().resolveSibling("images");
        StartAccountCalls.register(s);
        HomeCalls.register(s);
        ProfileCalls.register(s);
        EventsCalls.register(s);
        LvhCalls.register(s);
        s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        s.pool = Executors.newFixedThreadPool(4);
        s.http.setExecutor(s.pool);
        s.http.createContext("/", s::serve);
        s.http.start();
        return s;
    }

    public String baseUrl() { return "http://127.0.0.1:" + http.getAddress().getPort() + "/"; }

    public JSONObject data() { return data; }

    public void stop() { http.stop(0); pool.shutdownNow(); }

    public static void main(String[] args) throws IOException {
        EventServer s = start(Integer.parseInt(args[0]), Path.of(args[1]));
        System.out.println("Event server at " + s.baseUrl());
    }

    void route(String path, Handler h) { routes.put(path, h); }

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().replaceAll("^/+|/+$", "");
            if (path.startsWith("images/")) { image(ex, path.substring(7)); return; }
            Req r = new Req();
            r.type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type")).toLowerCase();
            r.body = ex.getRequestBody().readAllBytes();
            parse(ex.getRequestURI().getRawQuery(), r.params);
            if (r.type.startsWith("application/x-www-form-urlencoded")) parse(new String(r.body, StandardCharsets.UTF_8), r.params);
            // the longest registered prefix wins; what follows it is the id argument (mobile/chapter/<id>, ...)
            String key = path;
            while (!routes.containsKey(key) && key.contains("/")) key = key.substring(0, key.lastIndexOf('/'));
            Handler h = routes.get(key);
            if (h == null) { reply(ex, 404, new JSONObject().put("result", "Not found: " + path)); return; }
            r.arg = path.length() > key.length() ? path.substring(key.length() + 1) : "";
            JSONObject answer;
            try {
                synchronized (this) { answer = h.handle(r); }
            } catch (Refuse e) {
                answer = new JSONObject().put("result", e.getMessage());
            }
            reply(ex, 200, answer);
        } catch (Exception e) {
            e.printStackTrace();
            try { reply(ex, 500, new JSONObject().put("result", "Server error")); } catch (Exception ignored) { }
        } finally {
            ex.close();
        }
    }

    private static void parse(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i), v = i < 0 ? "" : pair.substring(i + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private void reply(HttpExchange ex, int code, JSONObject o) throws IOException {
        send(ex, code, "application/json; charset=utf-8", o.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) { out.write(bytes); }
    }

    private void image(HttpExchange ex, String name) throws IOException {
        byte[] bytes = uploads.get(name);
        Path file = images.resolve(name).normalize();
        if (bytes == null && file.startsWith(images) && Files.isRegularFile(file)) bytes = Files.readAllBytes(file);
        if (bytes == null) { send(ex, 404, "text/plain", "no such image".getBytes(StandardCharsets.UTF_8)); return; }
        send(ex, 200, bytes.length > 1 && bytes[0] == (byte) 0xFF && bytes[1] == (byte) 0xD8 ? "image/jpeg" : "image/png", bytes);
    }

    // ---- helpers for the area handlers ----

    static Refuse refuse(String text) { return new Refuse(text); }

    static JSONObject ok() throws JSONException { return new JSONObject().put("result", "success"); }

    /** {"result":"success","data":[...]} */
    static JSONObject ok(JSONArray list) throws JSONException { return ok().put("data", list); }

    JSONArray list(String name) throws JSONException {
        JSONArray a = data.optJSONArray(name);
        if (a == null) { a = new JSONArray(); data.put(name, a); }
        return a;
    }

    /** The element of data list `name` whose `key` equals `value`, or null. */
    JSONObject find(String name, String key, String value) throws JSONException {
        JSONArray a = list(name);
        for (int i = 0; i < a.length(); i++) if (a.getJSONObject(i).optString(key).equals(value)) return a.getJSONObject(i);
        return null;
    }

    /** The prefix that image file names are joined to. */
    String imageUrl() { return baseUrl() + "images/"; }

    /** Full URL of an image file name; "" stays "". */
    String img(String name) { return name.isEmpty() || name.startsWith("http") ? name : imageUrl() + name; }

    /** A copy of o's listed keys as strings, image keys (ending in "image", "icon" or "_plan") as full URLs. */
    JSONObject pick(JSONObject o, String... keys) throws JSONException {
        JSONObject out = new JSONObject();
        for (String k : keys) out.put(k, k.endsWith("image") || k.endsWith("icon") || k.endsWith("_plan") ? img(o.optString(k)) : o.optString(k));
        return out;
    }

    /** The participant named by _id, if the token is one handed to it at login; else the call is refused. */
    JSONObject user(Req r) throws JSONException {
        JSONObject p = find("participants", "participant_id", r.p("_id"));
        JSONArray tokens = p == null ? null : p.optJSONArray("tokens");
        if (tokens != null && !r.p("token").isEmpty())
            for (int i = 0; i < tokens.length(); i++) if (tokens.getString(i).equals(r.p("token"))) return p;
        throw refuse("Invalid token");
    }

    String chapterName(JSONObject p) throws JSONException { JSONObject c = find("chapters", "_id", p.optString("chapter_id")); return c == null ? "" : c.optString("chapter"); }

    JSONObject contact(JSONObject p) throws JSONException { JSONObject c = find("contacts", "_id", p.optString("contact_id")); return c == null ? new JSONObject() : c; }

    String dialCode(JSONObject p) throws JSONException { JSONObject c = find("countries", "_id", p.optString("country_id")); return c == null ? "" : c.optString("countrycode"); }

    /** The participant's gallery and four participation lists, as stored. */
    void years(JSONObject p, JSONObject out) throws JSONException {
        for (String k : new String[]{"participant_gallery", "bang_participant", "lvh_participant", "core_committee", "exec_committee"})
            out.put(k, p.optJSONArray(k) == null ? new JSONArray() : p.getJSONArray(k));
    }

    String randomDigits(int n) { StringBuilder b = new StringBuilder(); for (int i = 0; i < n; i++) b.append(random.nextInt(10)); return b.toString(); }

    String randomHex(int bytes) { StringBuilder b = new StringBuilder(); for (int i = 0; i < bytes; i++) b.append(String.format("%02x", random.nextInt(256))); return b.toString(); }

    /** A new id with the prefix, unused in data list `name` under `key`. */
    String newId(String name, String key, String prefix) throws JSONException {
        int n = list(name).length() + 1;
        while (find(name, key, prefix + n) != null) n++;
        return prefix + n;
    }

    static String now(String pattern, boolean utc) {
        SimpleDateFormat f = new SimpleDateFormat(pattern);
        if (utc) f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new Date());
    }

    /** Stores uploaded image bytes under a new name and returns the name. */
    String store(byte[] bytes) {
        boolean jpeg = bytes.length > 1 && bytes[0] == (byte) 0xFF && bytes[1] == (byte) 0xD8;
        boolean png = bytes.length > 3 && bytes[1] == 'P' && bytes[2] == 'N' && bytes[3] == 'G';
        if (!jpeg && !png) throw refuse("Not an image");
        String name = "upload_" + randomHex(6) + (jpeg ? ".jpg" : ".png");
        uploads.put(name, bytes);
        return name;
    }
}
