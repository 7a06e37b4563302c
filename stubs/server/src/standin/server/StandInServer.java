// Stand-in for the kindergarten school backend (its API and wap pages), used by tests and by hand.
package standin.server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * HTTP server on 127.0.0.1: API calls under /kindergarten-api-client-interface/ (JSON envelope),
 * wap pages under /kindergarten-wap/page/, placeholder images /img/<name>.png and uploads
 * /files/<name>. Requests are handled one at a time while holding the Store's lock.
 */
public class StandInServer {

    public static final String API = "/kindergarten-api-client-interface/";
    public static final String WAP = "/kindergarten-wap/page/";

    /** An API endpoint. */
    public interface Handler {
        Reply handle(Req req);
    }

    /** A wap page: returns the whole HTML page, or null when the item does not exist (404 内容不存在). */
    public interface PageHandler {
        String handle(Req req);
    }

    static final Gson GSON = new Gson();

    public volatile Store store;
    private final HttpServer server;
    private final Map<String, Handler> apis = new HashMap<>();
    private final Map<String, PageHandler> pages = new HashMap<>();

    public StandInServer(int port) {
        store = new Store(seedFile());
        try {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        server.createContext("/", this::serve);
        api("file/upload", this::upload);
        AccountApi.register(this);
        MineApi.register(this);
        ContentApi.register(this);
        SchoolApi.register(this);
        ImApi.register(this);
        WapPages.register(this);
    }

    /** Loads the seed again, dropping every change (tests start each case from the seed). */
    public void reset() {
        store = new Store(seedFile());
    }

    public static void main(String[] args) {
        StandInServer s = new StandInServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        s.start();
        System.out.println("Stand-in server listening on " + s.host());
    }

    /** System property "seed", else stubs/server/seed.json from the working directory or one of its parents. */
    static File seedFile() {
        String p = System.getProperty("seed");
        if (p != null) {
            return new File(p);
        }
        for (File d = new File("").getAbsoluteFile(); d != null; d = d.getParentFile()) {
            for (String rel : new String[]{"stubs/server/seed.json", "server/seed.json", "seed.json"}) {
                File f = new File(d, rel);
                if (f.isFile()) {
                    return f;
                }
            }
        }
        return new File("stubs/server/seed.json");
    }

    /** Registers an API endpoint; path relative to /kindergarten-api-client-interface/ ("menu/list"). */
    public void api(String path, Handler h) {
        apis.put(path, h);
    }

    /** Registers a wap page; path relative to /kindergarten-wap/page/ ("client/about.html"). */
    public void page(String path, PageHandler p) {
        pages.put(path, p);
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public String host() {
        return "http://127.0.0.1:" + getPort() + "/";
    }

    /** The page of all for page_no/page_size (1-based strings); all of it when either is absent, [] past the end. */
    public static <X> List<X> page(List<X> all, Req req) {
        int no = req.i("page_no", -1);
        int size = req.i("page_size", -1);
        if (no < 0 || size <= 0) {
            return all;
        }
        int from = (Math.max(no, 1) - 1) * size;
        if (from >= all.size()) {
            return new ArrayList<>();
        }
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }

    /** A whole UTF-8 HTML page. */
    public static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"UTF-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1\">"
                + "<title>" + esc(title) + "</title></head><body>" + body + "</body></html>";
    }

    /** HTML-escapes text (null → ""). */
    public static String esc(String s) {
        if (s == null) {
            return "";
        }
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    // ---- dispatch ----

    private void serve(HttpExchange ex) {
        try {
            String path = ex.getRequestURI().getPath();
            String hostHeader = ex.getRequestHeaders().getFirst("Host");
            String host = "http://" + (hostHeader != null ? hostHeader : "127.0.0.1:" + getPort()) + "/";
            byte[] in = readAll(ex.getRequestBody());
            synchronized (store) {
                if (path.startsWith(API) && apis.containsKey(path.substring(API.length()))) {
                    Req req = new Req(store, new JsonObject(), host);
                    String type = ex.getRequestHeaders().getFirst("Content-Type");
                    if (type != null && type.toLowerCase().startsWith("multipart/")) {
                        multipart(req, in, type);
                    } else {
                        parseBody(req.body, new String(in, charset(type)));
                    }
                    Reply r;
                    try {
                        r = apis.get(path.substring(API.length())).handle(req);
                    } catch (RuntimeException e) {
                        e.printStackTrace();
                        r = Reply.fail(500, "服务器错误：" + e);
                    }
                    envelope(ex, 200, r);
                } else if (path.startsWith(WAP)) {
                    PageHandler p = pages.get(path.substring(WAP.length()));
                    String page = null;
                    if (p != null) {
                        Req req = new Req(store, query(ex.getRequestURI().getRawQuery()), host);
                        page = p.handle(req);
                    }
                    if (page == null) {
                        send(ex, 404, "text/html; charset=UTF-8",
                                html("内容不存在", "<p>内容不存在</p>").getBytes(StandardCharsets.UTF_8));
                    } else {
                        send(ex, 200, "text/html; charset=UTF-8", page.getBytes(StandardCharsets.UTF_8));
                    }
                } else if (path.startsWith("/img/") && path.endsWith(".png")) {
                    send(ex, 200, "image/png", png(path.substring(5, path.length() - 4)));
                } else if (path.startsWith("/files/") && store.file(path.substring(7)) != null) {
                    send(ex, 200, contentType(path), store.file(path.substring(7)));
                } else {
                    envelope(ex, 404, Reply.fail(404, "接口不存在"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            ex.close();
        }
    }

    private static void parseBody(JsonObject body, String text) {
        try {
            JsonElement e = JsonParser.parseString(text);
            if (e.isJsonObject()) {
                for (Map.Entry<String, JsonElement> m : e.getAsJsonObject().entrySet()) {
                    body.add(m.getKey(), m.getValue());
                }
            }
        } catch (RuntimeException ignored) {
            // not JSON: an empty body
        }
    }

    private static Charset charset(String contentType) {
        if (contentType != null) {
            Matcher m = Pattern.compile("charset=\"?([^;\"\\s]+)", Pattern.CASE_INSENSITIVE).matcher(contentType);
            if (m.find()) {
                try {
                    return Charset.forName(m.group(1));
                } catch (RuntimeException ignored) {
                    // unknown charset: UTF-8
                }
            }
        }
        return StandardCharsets.UTF_8;
    }

    private static JsonObject query(String raw) throws UnsupportedEncodingException {
        JsonObject q = new JsonObject();
        if (raw != null) {
            for (String kv : raw.split("&")) {
                int i = kv.indexOf('=');
                if (kv.isEmpty()) {
                    continue;
                }
                String k = URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), "UTF-8");
                q.addProperty(k, i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
            }
        }
        return q;
    }

    private void envelope(HttpExchange ex, int status, Reply r) throws IOException {
        JsonObject env = new JsonObject();
        env.addProperty("request_id", UUID.randomUUID().toString().replace("-", ""));
        env.addProperty("timestamp", String.valueOf(System.currentTimeMillis()));
        env.addProperty("result_code", r.code);
        env.addProperty("result_desc", r.desc);
        env.add("data", GSON.toJsonTree(r.data));
        send(ex, status, "application/json; charset=UTF-8", GSON.toJson(env).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(bytes);
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static String contentType(String name) {
        String n = name.toLowerCase();
        if (n.endsWith(".png")) {
            return "image/png";
        } else if (n.endsWith(".jpg") || n.endsWith(".jpeg")) {
            return "image/jpeg";
        } else if (n.endsWith(".gif")) {
            return "image/gif";
        } else if (n.endsWith(".webp")) {
            return "image/webp";
        }
        return "application/octet-stream";
    }

    // ---- uploads ----

    /** file/upload: stores the file part as /files/<new id>.<ext>; data = [its URL]. */
    private Reply upload(Req req) {
        if (req.file == null) {
            return Reply.fail(1, "请选择文件");
        }
        String name = req.fileName == null ? "" : req.fileName;
        int dot = name.lastIndexOf('.');
        String stored = store.nextId() + (dot >= 0 ? name.substring(dot).toLowerCase() : "");
        store.putFile(stored, req.file);
        return Reply.ok("上传成功", Collections.singletonList(req.host + "files/" + stored));
    }

    /** Splits a multipart/form-data body: the first part with a filename becomes req.file, text parts go into req.body. */
    private static void multipart(Req req, byte[] in, String type) {
        Matcher m = Pattern.compile("boundary=\"?([^;\"]+)").matcher(type);
        if (!m.find()) {
            return;
        }
        byte[] delim = ("--" + m.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(in, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < in.length && in[start] == '-' && in[start + 1] == '-') {
                break;
            }
            start += 2; // CRLF after the delimiter
            int next = indexOf(in, delim, start);
            if (next < 0) {
                break;
            }
            int headEnd = indexOf(in, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headEnd >= 0 && headEnd < next) {
                String head = new String(in, start, headEnd - start, StandardCharsets.UTF_8);
                int end = next - 2; // CRLF before the next delimiter
                byte[] content = new byte[Math.max(0, end - (headEnd + 4))];
                System.arraycopy(in, headEnd + 4, content, 0, content.length);
                String name = param(head, "name");
                String fileName = param(head, "filename");
                if (fileName != null) {
                    if (req.file == null) {
                        req.file = content;
                        req.fileName = fileName;
                    }
                } else if (name != null) {
                    req.body.addProperty(name, new String(content, StandardCharsets.UTF_8));
                }
            }
            pos = next;
        }
    }

    private static String param(String head, String key) {
        Matcher m = Pattern.compile("[;\\s]" + key + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) {
                if (a[i + j] != b[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    // ---- placeholder images ----

    /** A 64x64 solid-colour PNG; the colour comes from the MD5 of the name. */
    static byte[] png(String name) throws IOException {
        String h = Store.md5(name);
        int r = 64 + Integer.parseInt(h.substring(0, 2), 16) / 2;
        int g = 64 + Integer.parseInt(h.substring(2, 4), 16) / 2;
        int b = 64 + Integer.parseInt(h.substring(4, 6), 16) / 2;
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
            for (int y = 0; y < 64; y++) {
                z.write(0); // filter: none
                for (int x = 0; x < 64; x++) {
                    z.write(r);
                    z.write(g);
                    z.write(b);
                }
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(64).putInt(64)
                .put((byte) 8).put((byte) 2).put((byte) 0).put((byte) 0).put((byte) 0).array());
        chunk(out, "IDAT", raw.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.ISO_8859_1);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        out.write(ByteBuffer.allocate(4).putInt(data.length).array());
        out.write(t);
        out.write(data);
        out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }
}
