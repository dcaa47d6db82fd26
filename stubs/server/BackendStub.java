/*
 * BackendStub: a stand-in, run on this machine (127.0.0.1), for the app's backend (the api/* endpoints and
 * their media files) and for the two web services the app calls: the search-suggestion service and the
 * web image-search page. JDK 17 only, no dependencies. Every answer is computed from the request and the
 * data folder: config.json (what api/getdata hands the app), catalogue.json (categories, 4K gallery, live
 * and parallax wallpapers, search page size) and the files under media/.
 *
 * Run from the project root: java stubs/server/BackendStub.java --port 8765 --data stubs/server/data
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.concurrent.Executors;

/**
 * Runs a small HTTP server on the loopback address that answers form-encoded POSTs under /api/
 * with JSON cut from config.json and catalogue.json, an HTML page of image hits for /search ranked
 * by how many query words start a word of each image, a JSON list of up to ten lowercase terms for
 * /complete/search, and files from the data folder's media directory. Every request rereads the
 * JSON files through the built-in reader, so edits to the data folder take effect on the next
 * request. Links in answers are built from base, which main sets after binding the port. Any
 * exception becomes a 500 carrying its text.
 */
public class BackendStub {
    static final List<String> CATEGORY_FIELDS = List.of("id", "name", "search_key", "status", "priority", "thumbnail_image", "created_at", "updated_at");
    static final List<String> GALLERY_FIELDS = List.of("id", "category_id", "image", "thumbnail_image", "priority", "created_at", "updated_at");
    static final List<String> LIVE_FIELDS = List.of("id", "name", "image", "video", "premium", "status", "priority", "created_at", "updated_at");
    static final List<String> PARALLAX_FIELDS = List.of("id", "name", "thumbnail_image", "premium", "status", "priority", "created_at", "updated_at");
    static final List<String> LAYER_FIELDS = List.of("id", "parallax_id", "priority", "pitch_level", "roll_level", "images", "created_at", "updated_at");

    private final Path data;
    private String base; // "http://127.0.0.1:<port>/"

    BackendStub(Path data) {
        this.data = data;
    }

    public static void main(String[] args) throws IOException {
        int port = 8765;
        Path data = Path.of("stubs/server/data");
        for (int i = 0; i < args.length; i += 2) {
            if (args[i].equals("--port") && i + 1 < args.length) port = Integer.parseInt(args[i + 1]);
            else if (args[i].equals("--data") && i + 1 < args.length) data = Path.of(args[i + 1]);
            else throw new IllegalArgumentException("usage: BackendStub [--port N] [--data DIR]");
        }
        BackendStub stub = new BackendStub(data.toAbsolutePath().normalize());
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        stub.base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        server.createContext("/", stub::handle);
        server.setExecutor(Executors.newFixedThreadPool(4));
        server.start();
        System.out.println("BackendStub serving " + stub.data + " at " + stub.base);
    }

    void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        try {
            Map<String, String> params = form(ex.getRequestURI().getRawQuery());
            if (path.startsWith("/api/")) {
                params.putAll(form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
                api(ex, path.substring(1), params);
            } else if (path.equals("/search")) {
                searchPage(ex, params);
            } else if (path.equals("/complete/search")) {
                suggest(ex, params);
            } else if (path.startsWith("/media/")) {
                media(ex, path);
            } else {
                send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
            }
            System.out.println(ex.getRequestMethod() + " " + ex.getRequestURI() + " -> " + ex.getResponseCode());
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    // ---- api/* : POST, form-encoded, answer {"code":1,"data":...} or a refusal {"code":0,"message":...}

    void api(HttpExchange ex, String endpoint, Map<String, String> params) throws IOException {
        if (!ex.getRequestMethod().equals("POST")) {
            sendJson(ex, 405, refusal("use POST"));
            return;
        }
        Map<String, Object> config = object(read("config.json"));
        String key = String.valueOf(config.getOrDefault("Api_Key", ""));
        String sent = ex.getRequestHeaders().getFirst("Api-key");
        if (!endpoint.equals("api/getdata") && !key.isEmpty() && !key.equals(sent)) {
            sendJson(ex, 200, refusal(sent == null ? "missing Api-key" : "wrong Api-key"));
            return;
        }
        Object result;
        switch (endpoint) {
            case "api/getdata":
                Map<String, Object> values = new LinkedHashMap<>(config);
                values.put("BaseUrl", base);
                values.put("search_link", base + "search?tbm=isch&q=");
                result = values;
                break;
            case "api/4k-category/list":
                result = list("categories", CATEGORY_FIELDS, null, null);
                break;
            case "api/4k-gallery/list":
                result = list("gallery", GALLERY_FIELDS, "category_id", params.get("category_id"));
                break;
            case "api/live-wallpaper/list":
                result = list("live_wallpapers", LIVE_FIELDS, null, null);
                break;
            case "api/parallax-wallpaper/list":
                result = list("parallax_wallpapers", PARALLAX_FIELDS, null, null);
                break;
            case "api/parallax-gallery/list":
                result = list("parallax_layers", LAYER_FIELDS, "parallax_id", params.get("parallax_id"));
                break;
            default:
                sendJson(ex, 404, refusal("unknown endpoint " + endpoint));
                return;
        }
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("code", 1L);
        answer.put("data", result);
        sendJson(ex, 200, answer);
    }

    static Map<String, Object> refusal(String message) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("code", 0L);
        answer.put("message", message);
        return answer;
    }

    /** A catalogue section in priority order, cut down to the given fields; with filterKey, only the records
     *  whose filterKey equals the (decimal) filterValue, so a missing or unknown value gives an empty list. */
    List<Object> list(String section, List<String> fields, String filterKey, String filterValue) throws IOException {
        List<Map<String, Object>> records = records(section);
        records.sort(Comparator.comparingLong(r -> number(r.get("priority"))));
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> r : records) {
            if (filterKey != null && (filterValue == null || !filterValue.trim().equals(String.valueOf(r.get(filterKey))))) continue;
            Map<String, Object> item = new LinkedHashMap<>();
            for (String f : fields) if (r.containsKey(f)) item.put(f, r.get(f));
            out.add(item);
        }
        return out;
    }

    // ---- image-search page: GET /search?q=TEXT[&ijn=PAGE&start=PAGE*100], one div.rg_meta per hit

    void searchPage(HttpExchange ex, Map<String, String> params) throws IOException {
        Map<String, Object> catalogue = object(read("catalogue.json"));
        String[] words = words(params.getOrDefault("q", ""));
        int page = params.containsKey("ijn") ? Integer.parseInt(params.get("ijn").trim())
                : params.containsKey("start") ? Integer.parseInt(params.get("start").trim()) / 100 : 0;
        int size = (int) number(catalogue.getOrDefault("search_page_size", 20L));
        Map<Object, Map<String, Object>> categories = new LinkedHashMap<>();
        for (Map<String, Object> c : records("categories")) categories.put(c.get("id"), c);

        // Score = how many query words start one of the image's words (name, tags, its category's name and key).
        List<Map<String, Object>> hits = new ArrayList<>();
        List<Integer> scores = new ArrayList<>();
        for (Map<String, Object> image : records("gallery")) {
            StringBuilder text = new StringBuilder().append(image.get("name")).append(' ').append(image.get("tags"));
            Map<String, Object> category = categories.get(image.get("category_id"));
            if (category != null) text.append(' ').append(category.get("name")).append(' ').append(category.get("search_key"));
            List<String> terms = List.of(words(text.toString()));
            int score = 0;
            for (String w : words) if (terms.stream().anyMatch(t -> t.startsWith(w))) score++;
            if (score > 0) {
                int at = 0;
                while (at < scores.size() && scores.get(at) >= score) at++;
                hits.add(at, image);
                scores.add(at, score);
            }
        }

        String root = base.substring(0, base.length() - 1);
        StringBuilder html = new StringBuilder("<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>")
                .append(escape(params.getOrDefault("q", ""))).append(" - image search</title></head><body>\n");
        for (int i = page * size; i >= 0 && i < Math.min(hits.size(), (page + 1) * size); i++) {
            Map<String, Object> image = hits.get(i);
            String file = String.valueOf(image.get("image"));
            Map<String, Object> meta = new LinkedHashMap<>();
            meta.put("id", "img" + image.get("id"));
            meta.put("ou", root + file);
            meta.put("tu", root + image.get("thumbnail_image"));
            meta.put("pt", image.get("name"));
            meta.put("ity", file.substring(file.lastIndexOf('.') + 1));
            int[] wh = pngSize(file);
            if (wh != null) {
                meta.put("ow", (long) wh[0]);
                meta.put("oh", (long) wh[1]);
            }
            html.append("<div class=\"rg_bx\"><img src=\"").append(escape(root + image.get("thumbnail_image")))
                    .append("\"><div class=\"rg_meta notranslate\">").append(escape(toJson(meta))).append("</div></div>\n");
        }
        html.append("</body></html>\n");
        send(ex, 200, "text/html; charset=utf-8", html.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** Width and height from a PNG's IHDR chunk, or null when the file is not a PNG. */
    int[] pngSize(String mediaPath) throws IOException {
        Path file = mediaFile(mediaPath);
        if (file == null) return null;
        try (InputStream in = Files.newInputStream(file)) {
            byte[] h = in.readNBytes(24);
            if (h.length < 24 || h[1] != 'P' || h[2] != 'N' || h[3] != 'G') return null;
            return new int[]{ int32(h, 16), int32(h, 20) };
        }
    }

    static int int32(byte[] b, int at) {
        return ((b[at] & 0xff) << 24) | ((b[at + 1] & 0xff) << 16) | ((b[at + 2] & 0xff) << 8) | (b[at + 3] & 0xff);
    }

    // ---- suggestions: GET /complete/search?client=firefox&q=TEXT -> [TEXT, [terms starting with TEXT]]

    void suggest(HttpExchange ex, Map<String, String> params) throws IOException {
        String q = params.getOrDefault("q", "");
        String prefix = q.trim().toLowerCase();
        TreeSet<String> terms = new TreeSet<>();
        for (String section : List.of("categories", "gallery", "live_wallpapers", "parallax_wallpapers")) {
            for (Map<String, Object> r : records(section)) {
                List<Object> names = new ArrayList<>();
                names.add(r.get("name"));
                names.add(r.get("search_key"));
                if (r.get("tags") instanceof List) names.addAll((List<?>) r.get("tags"));
                for (Object n : names) {
                    if (n != null && !prefix.isEmpty() && n.toString().toLowerCase().startsWith(prefix)) terms.add(n.toString().toLowerCase());
                }
            }
        }
        List<Object> answer = List.of(q, new ArrayList<Object>(terms).subList(0, Math.min(10, terms.size())));
        send(ex, 200, "application/json; charset=utf-8", toJson(answer).getBytes(StandardCharsets.UTF_8));
    }

    // ---- media: GET /media/... -> the file under <data>/media with a content type from its extension

    void media(HttpExchange ex, String path) throws IOException {
        Path file = mediaFile(path);
        if (file == null || !(ex.getRequestMethod().equals("GET") || ex.getRequestMethod().equals("HEAD"))) {
            send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String name = file.getFileName().toString().toLowerCase();
        String type = name.endsWith(".png") ? "image/png" : name.endsWith(".jpg") || name.endsWith(".jpeg") ? "image/jpeg"
                : name.endsWith(".gif") ? "image/gif" : name.endsWith(".webp") ? "image/webp"
                : name.endsWith(".mp4") ? "video/mp4" : "application/octet-stream";
        send(ex, 200, type, Files.readAllBytes(file));
    }

    /** The regular file a "/media/..." path names inside the data folder, or null. */
    Path mediaFile(String path) {
        Path file = data.resolve(path.replaceFirst("^/+", "")).normalize();
        return file.startsWith(data.resolve("media")) && Files.isRegularFile(file) ? file : null;
    }

    // ---- helpers

    String read(String name) throws IOException {
        return Files.readString(data.resolve(name), StandardCharsets.UTF_8);
    }

    @SuppressWarnings("unchecked")
    List<Map<String, Object>> records(String section) throws IOException {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Object o : (List<Object>) object(read("catalogue.json")).getOrDefault(section, List.of())) out.add((Map<String, Object>) o);
        return out;
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> object(String json) {
        return (Map<String, Object>) new JsonReader(json).value();
    }

    static long number(Object o) {
        return o instanceof Number ? ((Number) o).longValue() : Long.MAX_VALUE;
    }

    static String[] words(String s) {
        String t = s.toLowerCase().replaceAll("[^\\p{L}\\p{N}]+", " ").trim();
        return t.isEmpty() ? new String[0] : t.split(" ");
    }

    static Map<String, String> form(String raw) {
        Map<String, String> out = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return out;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            out.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return out;
    }

    static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    static void sendJson(HttpExchange ex, int status, Object body) throws IOException {
        send(ex, status, "application/json; charset=utf-8", toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = ex.getRequestMethod().equals("HEAD");
        ex.sendResponseHeaders(status, head || body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            if (!head) out.write(body);
        }
    }

    /** Writes maps, lists, strings, numbers, booleans and null as JSON. */
    static String toJson(Object v) {
        StringBuilder sb = new StringBuilder();
        if (v == null) {
            sb.append("null");
        } else if (v instanceof Map) {
            sb.append('{');
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                if (sb.length() > 1) sb.append(',');
                sb.append(toJson(String.valueOf(e.getKey()))).append(':').append(toJson(e.getValue()));
            }
            sb.append('}');
        } else if (v instanceof List) {
            sb.append('[');
            for (Object o : (List<?>) v) {
                if (sb.length() > 1) sb.append(',');
                sb.append(toJson(o));
            }
            sb.append(']');
        } else if (v instanceof String) {
            sb.append('"');
            for (char c : ((String) v).toCharArray()) {
                if (c == '"' || c == '\\') sb.append('\\').append(c);
                else if (c < 0x20) sb.append(String.format("\\u%04x", (int) c));
                else sb.append(c);
            }
            sb.append('"');
        } else {
            sb.append(v); // Long, Double, Boolean
        }
        return sb.toString();
    }

    /** Reads JSON text into LinkedHashMap, ArrayList, String, Long, Double, Boolean and null. */
    static class JsonReader {
        private final String s;
        private int i;

        JsonReader(String s) {
            this.s = s;
        }

        Object value() {
            skip();
            char c = s.charAt(i);
            if (c == '{') {
                Map<String, Object> m = new LinkedHashMap<>();
                i++;
                skip();
                if (s.charAt(i) == '}') { i++; return m; }
                do {
                    skip();
                    String k = string();
                    skip();
                    expect(':');
                    m.put(k, value());
                    skip();
                } while (s.charAt(i++) == ',');
                if (s.charAt(i - 1) != '}') throw error();
                return m;
            }
            if (c == '[') {
                List<Object> l = new ArrayList<>();
                i++;
                skip();
                if (s.charAt(i) == ']') { i++; return l; }
                do {
                    l.add(value());
                    skip();
                } while (s.charAt(i++) == ',');
                if (s.charAt(i - 1) != ']') throw error();
                return l;
            }
            if (c == '"') return string();
            for (String word : new String[]{"true", "false", "null"}) {
                if (s.startsWith(word, i)) {
                    i += word.length();
                    return word.equals("null") ? null : Boolean.valueOf(word);
                }
            }
            int start = i;
            while (i < s.length() && "+-0123456789.eE".indexOf(s.charAt(i)) >= 0) i++;
            String n = s.substring(start, i);
            if (n.isEmpty()) throw error();
            return n.matches("-?\\d+") ? (Object) Long.valueOf(n) : (Object) Double.valueOf(n);
        }

        String string() {
            expect('"');
            StringBuilder sb = new StringBuilder();
            for (char c = s.charAt(i++); c != '"'; c = s.charAt(i++)) {
                if (c == '\\') {
                    c = s.charAt(i++);
                    switch (c) {
                        case 'n': sb.append('\n'); break;
                        case 't': sb.append('\t'); break;
                        case 'r': sb.append('\r'); break;
                        case 'b': sb.append('\b'); break;
                        case 'f': sb.append('\f'); break;
                        case 'u': sb.append((char) Integer.parseInt(s.substring(i, i + 4), 16)); i += 4; break;
                        default: sb.append(c); // " \ /
                    }
                } else {
                    sb.append(c);
                }
            }
            return sb.toString();
        }

        void expect(char c) {
            if (s.charAt(i++) != c) throw error();
        }

        void skip() {
            while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++;
        }

        IllegalArgumentException error() {
            return new IllegalArgumentException("bad JSON near offset " + i);
        }
    }
}
