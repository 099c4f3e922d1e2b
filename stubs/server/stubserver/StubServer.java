// Stand-in for the servers the app talks to, none of which can be reached here: its own backend
// (update check, position reports, file upload, recording URLs), the map place service and the
// WeChat sign-in. One HTTP server on the JDK's com.sun.net.httpserver; each answer is computed from
// the request and from what the server holds (release.json, places.json, what it was sent).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class StubServer {

    private static StubServer running;

    public final int port;
    /** The release newApp answers with: versionCode, title, content, upgrade, apk (file name). */
    public volatile JsonObject release;
    public final List<JsonObject> places;
    public final List<JsonObject> positions = Collections.synchronizedList(new ArrayList<>());
    /** Uploaded files by name, in upload order. */
    public final Map<String, byte[]> files = Collections.synchronizedMap(new LinkedHashMap<>());
    public final List<JsonObject> recordings = Collections.synchronizedList(new ArrayList<>());
    /** Every request as "METHOD /path?query". */
    public final List<String> requests = new CopyOnWriteArrayList<>();

    private final HttpServer http;

    public static void main(String[] args) {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 18080);
    }

    /** Starts the server on the first call; later calls return the running instance. */
    public static synchronized StubServer start(int port) {
        if (running == null) {
            running = new StubServer(port);
        }
        return running;
    }

    private StubServer(int port) {
        this.port = port;
        release = load("release.json").getAsJsonObject();
        places = new ArrayList<>();
        load("places.json").getAsJsonArray().forEach(e -> places.add(e.getAsJsonObject()));
        try {
            http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        http.createContext("/", ex -> {
            try {
                handle(ex);
            } catch (RuntimeException e) {
                e.printStackTrace();
                send(ex, 400, "text/plain", e.toString().getBytes(StandardCharsets.UTF_8));
            }
        });
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        }));
        http.start();
        System.out.println("stub server on http://127.0.0.1:" + port);
    }

    /** Forgets what was received and reloads the release. */
    public void reset() {
        positions.clear();
        files.clear();
        recordings.clear();
        requests.clear();
        release = load("release.json").getAsJsonObject();
    }

    private static JsonElement load(String name) {
        Path p = Path.of(System.getProperty("stub.dir", "stubs/server"), name);
        // Lenient parsing allows the leading // comment of the data files.
        try (Reader r = Files.newBufferedReader(p, StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(r);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String raw = ex.getRequestURI().getRawQuery();
        String line = ex.getRequestMethod() + " " + path + (raw == null ? "" : "?" + raw);
        byte[] body = ex.getRequestBody().readAllBytes();
        requests.add(line);
        Map<String, String> q = query(raw);
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        String text = new String(body, StandardCharsets.UTF_8);
        System.out.println(line + (body.length == 0 ? ""
                : type != null && type.startsWith("multipart/") ? " (" + body.length + " bytes multipart)" : " " + text));

        JsonObject out = new JsonObject();
        switch (ex.getRequestMethod() + " " + path) {
            case "GET /nurses/app/baseAppUpdate/newApp": {
                if (blank(release, "apk")) {
                    fail(out, "暂无可用的新版本");
                    break;
                }
                JsonObject data = release.deepCopy();
                data.addProperty("urlAddr", fileUrl(data.remove("apk").getAsString()));
                out.addProperty("code", 200);
                out.add("data", data);
                break;
            }
            case "POST /nurses/nursePosition/insert": {
                JsonObject pos = JsonParser.parseString(text).getAsJsonObject();
                if (blank(pos, "orderId")) {
                    fail(out, "orderId is required");
                } else {
                    positions.add(pos);
                    out.addProperty("code", 200);
                }
                break;
            }
            case "POST /nurses/oss/upload": {
                String name = storeFilePart(type, body);
                if (name == null) {
                    fail(out, "multipart part \"file\" is required");
                } else {
                    JsonObject data = new JsonObject();
                    data.addProperty("url", fileUrl(name));
                    out.addProperty("code", 200);
                    out.add("data", data);
                }
                break;
            }
            case "POST /nurses/order/baseNursingRecording/saveRecordingUrl": {
                JsonObject rec = JsonParser.parseString(text).getAsJsonObject();
                String url = blank(rec, "recordingUrl") ? "" : rec.get("recordingUrl").getAsString();
                String prefix = "http://127.0.0.1:" + port + "/files/";
                if (blank(rec, "orderId")) {
                    fail(out, "orderId is required");
                } else if (url.startsWith(prefix) && files.containsKey(decode(url.substring(prefix.length())))) {
                    recordings.add(rec);
                    out.addProperty("code", 200);
                } else {
                    fail(out, "recordingUrl names no uploaded file: " + url);
                }
                break;
            }
            case "GET /ws/place/v1/search":
            case "GET /ws/place/v1/suggestion":
                places(path.endsWith("search"), q, out);
                break;
            case "GET /sns/oauth2/access_token": {
                String code = q.get("code");
                if (code == null || code.isEmpty()) {
                    out.addProperty("errcode", 41008);
                    out.addProperty("errmsg", "missing code");
                } else {
                    // The token and openid are hashes of appid and code, so the same code always
                    // yields the same pair and the secret and grant_type parameters go unchecked.
                    // WeChat's real endpoint accepts each code only once, checks the secret, and
                    // also returns expires_in, refresh_token and scope.
                    out.addProperty("access_token", "token-" + hash(q.get("appid") + ":" + code));
                    out.addProperty("openid", "openid-" + hash(code));
                }
                break;
            }
            default: {
                byte[] file = null;
                if (ex.getRequestMethod().equals("GET") && path.startsWith("/files/")) {
                    String name = path.substring(7);
                    file = name.equals(release.get("apk").getAsString()) ? apk() : files.get(name);
                }
                if (file == null) {
                    send(ex, 404, "text/plain", ("no such path: " + line).getBytes(StandardCharsets.UTF_8));
                } else {
                    send(ex, 200, "application/octet-stream", file);
                }
                return;
            }
        }
        send(ex, 200, "application/json; charset=utf-8", out.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** Places within the radius of boundary=nearby(lat,lng,r), or whose title holds keyword. */
    private void places(boolean nearby, Map<String, String> q, JsonObject out) {
        if (q.get("key") == null || q.get("key").isEmpty()) {
            out.addProperty("status", 311);
            out.addProperty("message", "key格式错误");
            return;
        }
        String[] at;
        double radius = Double.MAX_VALUE;
        String keyword = null;
        if (nearby) {
            String b = q.getOrDefault("boundary", "");
            at = b.startsWith("nearby(") && b.endsWith(")") ? b.substring(7, b.length() - 1).split(",") : new String[0];
            if (at.length == 3) {
                radius = Double.parseDouble(at[2].trim());
            }
        } else {
            at = q.getOrDefault("location", "").split(",");
            keyword = q.getOrDefault("keyword", "");
            // The app encodes the keyword itself before the client encodes the query again.
            if (keyword.matches(".*%[0-9A-Fa-f]{2}.*")) {
                keyword = decode(keyword);
            }
        }
        if (at.length < 2 || keyword != null && keyword.isEmpty()) {
            out.addProperty("status", 310);
            out.addProperty("message", "请求参数信息有误");
            return;
        }
        double lat = Double.parseDouble(at[0].trim());
        double lng = Double.parseDouble(at[1].trim());
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject p : places) {
            double plat = p.get("lat").getAsDouble();
            double plng = p.get("lng").getAsDouble();
            double d = distance(lat, lng, plat, plng);
            if (d <= radius && (keyword == null || p.get("title").getAsString().contains(keyword))) {
                JsonObject item = p.deepCopy();
                JsonObject loc = new JsonObject();
                loc.add("lat", item.remove("lat"));
                loc.add("lng", item.remove("lng"));
                item.add("location", loc);
                item.addProperty("_distance", d);
                found.add(item);
            }
        }
        found.sort(Comparator.comparingDouble(o -> o.get("_distance").getAsDouble()));
        int index = Integer.parseInt(q.getOrDefault("page_index", "1"));
        int size = Integer.parseInt(q.getOrDefault("page_size", "10"));
        JsonArray data = new JsonArray();
        for (int i = (index - 1) * size; i >= 0 && i < Math.min(found.size(), index * size); i++) {
            data.add(found.get(i));
        }
        out.addProperty("status", 0);
        out.addProperty("message", "query ok");
        out.addProperty("count", found.size());
        out.add("data", data);
    }

    /** Haversine distance in metres. */
    static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(a));
    }

    /** Stores the part named "file" under its file name; null when there is none. */
    private String storeFilePart(String type, byte[] body) {
        int b = type == null ? -1 : type.indexOf("boundary=");
        if (b < 0) {
            return null;
        }
        // Latin-1 keeps one char per byte, so indexes in the text are indexes in the body.
        String all = new String(body, StandardCharsets.ISO_8859_1);
        String delim = "--" + type.substring(b + 9).replace("\"", "");
        for (int start = all.indexOf(delim), next; start >= 0; start = next) {
            int headEnd = all.indexOf("\r\n\r\n", start);
            next = all.indexOf(delim, start + delim.length());
            if (headEnd < 0 || next < 0) {
                return null;
            }
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            int f = head.indexOf("filename=\"");
            if (head.matches("(?s).*;\\s*name=\"file\".*") && f >= 0) {
                String name = head.substring(f + 10, head.indexOf('"', f + 10));
                name = name.substring(name.lastIndexOf('/') + 1);
                files.put(name, Arrays.copyOfRange(body, headEnd + 4, next - 2));
                return name;
            }
        }
        return null;
    }

    /** A small zip named after the release, served as its APK. */
    private byte[] apk() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            // The zip holds only release.json and no AndroidManifest.xml, so Android's package
            // installer cannot install it, unlike a real APK.
            zip.putNextEntry(new ZipEntry("release.json"));
            zip.write(release.toString().getBytes(StandardCharsets.UTF_8));
        }
        return bytes.toByteArray();
    }

    private String fileUrl(String name) {
        return "http://127.0.0.1:" + port + "/files/"
                + URLEncoder.encode(name, StandardCharsets.UTF_8).replace("+", "%20");
    }

    private static void fail(JsonObject out, String msg) {
        out.addProperty("code", 500);
        out.addProperty("msg", msg);
    }

    private static boolean blank(JsonObject o, String key) {
        return !o.has(key) || o.get(key).isJsonNull() || o.get(key).getAsString().isEmpty();
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                q.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
            }
        }
        return q;
    }

    private static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    private static String hash(String s) {
        try {
            byte[] d = MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8));
            return HexFormat.of().formatHex(d, 0, 8);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }
}
