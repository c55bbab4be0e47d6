/*
 * Stand-in for the app's two backends (the hosts in http/ServerUrl.java) and for the UpYun upload
 * server: a small HTTP server on 127.0.0.1, on a free port, that keeps its state in memory.
 */
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Serves every {@code path + action} the app's tasks send, e.g. {@code user.aspx} with
 * {@code action=login}. Both hosts share one path space under the base URL.
 * <p>
 * Reply envelope (the one BaseHttpTask reads): {@code {"code":0,"message":"","data":...}};
 * {@link #ok(Object)} makes a success, {@link #fail(String)} a refusal (code 1) whose message the
 * app shows. Unknown routes answer HTTP 404.
 * <p>
 * Request parameters (GET query, urlencoded or multipart POST) arrive as one
 * {@code Map<String,String>}. A multipart file part is saved and its value is the URL that serves
 * it back. The server adds {@code _session} (the session cookie), which
 * {@link Store#signIn(Map, JSONObject)} and {@link Store#currentUser(Map)} use.
 * <p>
 * Adding an area: write {@code XxxRoutes} with {@code public static void register(StubServer s)}
 * calling {@code s.on("path.aspx", "action", (params, store) -> ok(...))} for each action, and add
 * one line {@code XxxRoutes.register(this);} to the block marked below. Seed data for the area goes
 * in {@code seed-xxx.json} beside this file (tables of records by name, merged into the store at
 * start, see {@link Store}); no code names the file.
 * <p>
 * Upload (the UpYun stand-in posts here, to the URL in system property {@code stub.upload.url}):
 * POST {@code /upload}, multipart with a file part and {@code save-key}; the reply is plain JSON
 * {@code {"path":"/<save-key>","image_width":W,"image_height":H}} and GET {@code /<save-key>}
 * serves the file (a seeded picture too, see {@link Store#file(String)}).
 * <p>
 * {@link #start()} sets the system properties {@code server.url.one} and {@code server.url.two}
 * (read by ServerUrl when it loads), {@code stub.upload.url} and {@code picture.url} (the picture
 * host that the app puts before an upload's path, read where it builds the address). ServerUrl
 * fixes its URLs once per class loading, so within one JVM start() binds again to the port of an
 * earlier start.
 */
public class StubServer {

    public static final String PROP_URL_ONE = "server.url.one";
    public static final String PROP_URL_TWO = "server.url.two";
    public static final String PROP_UPLOAD_URL = "stub.upload.url";
    /** The picture host the app puts before an uploaded picture's path (no trailing slash). */
    public static final String PROP_PICTURE_URL = "picture.url";

    /** One action of one path: computes the reply from the request and the state. */
    public interface Handler {
        JSONObject handle(Map<String, String> params, Store store) throws Exception;
    }

    /** A page the app's data links to (GET {@code <dir>/<name>}, see {@link #page}): its HTML, or null if none. */
    public interface Page {
        String html(String name, Store store) throws Exception;
    }

    private final Map<String, Handler> routes = new HashMap<>();
    private final Map<String, Page> pages = new HashMap<>();
    private Store store;
    private HttpServer server;
    private ExecutorService executor;
    private String baseUrl;

    public StubServer() {
        // area routes: one line each
        ContactRoutes.register(this);
        MeRoutes.register(this);
        TeacherRoutes.register(this);
        ForumRoutes.register(this);
        ParentRoutes.register(this);
        CircleRoutes.register(this);
        NoticeRoutes.register(this);
        FindRoutes.register(this);
        UserRoutes.register(this);
        CourseRoutes.register(this);
    }

    public void on(String path, String action, Handler handler) {
        routes.put(path + "#" + action, handler);
    }

    public void page(String dir, Page page) {
        pages.put(dir, page);
    }

    public static JSONObject ok(Object data) {
        JSONObject reply = new JSONObject(true);
        reply.put("code", 0);
        reply.put("message", "");
        reply.put("data", data);
        return reply;
    }

    /** A success whose data is {@code {"list": [...]}}, the form a BaseListResponse reads. */
    public static JSONObject okList(List<?> list) {
        JSONObject data = new JSONObject(true);
        data.put("list", list);
        return ok(data);
    }

    /** The records of the request's page (pages from 1; page_size 10 when not given). */
    public static List<JSONObject> pageOf(List<JSONObject> records, Map<String, String> p) {
        int page = Math.max(1, intParam(p, "page", 1));
        int size = Math.max(1, intParam(p, "page_size", 10));
        int from = Math.min(records.size(), (page - 1) * size);
        return records.subList(from, Math.min(records.size(), from + size));
    }

    public static int intParam(Map<String, String> p, String name, int fallback) {
        try {
            return Integer.parseInt(p.getOrDefault(name, "").trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    public static long longParam(Map<String, String> p, String name) {
        try {
            return Long.parseLong(p.getOrDefault(name, "").trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static JSONObject fail(String message) {
        JSONObject reply = new JSONObject(true);
        reply.put("code", 1);
        reply.put("message", message);
        reply.put("data", null);
        return reply;
    }

    /** Starts with freshly seeded state and returns the base URL, e.g. http://127.0.0.1:40123/. */
    public String start() throws IOException {
        server = bind();
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        System.setProperty(PROP_URL_ONE, baseUrl);
        System.setProperty(PROP_URL_TWO, baseUrl);
        System.setProperty(PROP_UPLOAD_URL, baseUrl + "upload");
        System.setProperty(PROP_PICTURE_URL, baseUrl.substring(0, baseUrl.length() - 1));
        store = new Store(Files.createTempDirectory("stub-files").toFile());
        executor = Executors.newCachedThreadPool();
        server.setExecutor(executor);
        server.createContext("/", this::serve);
        server.start();
        return baseUrl;
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            store.deleteFiles();
            server = null;
        }
    }

    public String baseUrl() {
        return baseUrl;
    }

    public Store store() {
        return store;
    }

    private static HttpServer bind() throws IOException {
        String earlier = System.getProperty(PROP_URL_ONE, "");
        if (earlier.startsWith("http://127.0.0.1:")) {
            int port = Integer.parseInt(earlier.replaceAll("^http://127\\.0\\.0\\.1:(\\d+)/.*$", "$1"));
            try {
                return HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            } catch (BindException e) {
                // taken meanwhile: fall back to a new free port
            }
        }
        return HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    }

    private void serve(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath().replaceFirst("^/+", "");
            String method = exchange.getRequestMethod();
            Map<String, String> params = new HashMap<>();
            Map<String, byte[]> files = new HashMap<>();
            parseQuery(exchange.getRequestURI().getRawQuery(), params);
            if ("POST".equals(method)) {
                parseBody(exchange, params, files);
            }
            if (path.equals("upload") && "POST".equals(method)) {
                send(exchange, 200, "application/json; charset=utf-8", upload(params, files));
                return;
            }
            File stored = store.file(path.replaceFirst("!\\d+$", "")); // "!200"/"!400": the image host's thumbnails; the original stands in
            if ("GET".equals(method) && stored != null) {
                String type = URLConnection.guessContentTypeFromName(stored.getName());
                send(exchange, 200, type != null ? type : "application/octet-stream", Files.readAllBytes(stored.toPath()));
                return;
            }
            Page page = pages.get(path.replaceFirst("/?[^/]*$", ""));
            if ("GET".equals(method) && page != null) {
                String html;
                synchronized (store) {
                    html = page.html(path.substring(path.lastIndexOf('/') + 1), store);
                }
                send(exchange, html == null ? 404 : 200, "text/html; charset=utf-8", String.valueOf(html).getBytes(StandardCharsets.UTF_8));
                return;
            }
            for (Map.Entry<String, byte[]> file : files.entrySet()) {
                String key = "uploads/" + UUID.randomUUID() + "-" + new File(params.get(file.getKey())).getName();
                store.saveFile(key, file.getValue());
                params.put(file.getKey(), baseUrl + key);
            }
            params.put("_session", session(exchange));
            Handler handler = routes.get(path + "#" + params.get("action"));
            if (handler == null) {
                System.err.println("stub server: no route for " + path + " action=" + params.get("action"));
                send(exchange, 404, "application/json; charset=utf-8",
                        json(fail("没有这个接口：" + path + " " + params.get("action"))));
                return;
            }
            JSONObject reply;
            synchronized (store) {
                reply = handler.handle(params, store);
            }
            send(exchange, 200, "application/json; charset=utf-8", json(reply));
        } catch (Exception e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /**
     * Any multipart POST with a file part and save-key is stored here with no policy or signature
     * check, unlike UpYun's form upload, which refuses a request that lacks a valid one.
     */
    private byte[] upload(Map<String, String> params, Map<String, byte[]> files) throws IOException {
        String key = params.get("save-key");
        if (key == null || files.isEmpty()) {
            throw new IOException("upload needs a file part and save-key");
        }
        key = key.replaceFirst("^/+", "");
        byte[] bytes = files.values().iterator().next();
        synchronized (store) {
            store.saveFile(key, bytes);
        }
        int[] size = Store.imageSize(bytes);
        JSONObject reply = new JSONObject(true);
        reply.put("path", "/" + key);
        reply.put("image_width", size[0]);
        reply.put("image_height", size[1]);
        return json(reply);
    }

    /** Plain JSON text: a record shared by two places is written out twice, not as a $ref. */
    private static byte[] json(JSONObject reply) {
        return JSON.toJSONString(reply, SerializerFeature.DisableCircularReferenceDetect).getBytes(StandardCharsets.UTF_8);
    }

    /** The session id from the request's cookie; a request without one gets a new cookie. */
    private static String session(HttpExchange exchange) {
        String cookies = exchange.getRequestHeaders().getFirst("Cookie");
        if (cookies != null) {
            for (String cookie : cookies.split(";")) {
                String[] pair = cookie.trim().split("=", 2);
                if (pair.length == 2 && pair[0].equals("STUBSESSION")) {
                    return pair[1];
                }
            }
        }
        String id = UUID.randomUUID().toString();
        exchange.getResponseHeaders().add("Set-Cookie", "STUBSESSION=" + id + "; Path=/");
        return id;
    }

    private static void parseQuery(String raw, Map<String, String> params) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            params.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                    kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
    }

    private static void parseBody(HttpExchange exchange, Map<String, String> params, Map<String, byte[]> files)
            throws IOException {
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        byte[] body = readAll(exchange.getRequestBody());
        if (type == null) {
            return;
        }
        if (type.startsWith("application/x-www-form-urlencoded")) {
            parseQuery(new String(body, StandardCharsets.UTF_8), params);
        } else if (type.startsWith("multipart/form-data")) {
            String boundary = type.replaceFirst("^.*boundary=\"?([^\";]+)\"?.*$", "$1");
            parseMultipart(body, boundary, params, files);
        }
    }

    /** Splits a multipart body; a file part's file name goes to params, its bytes to files. */
    private static void parseMultipart(byte[] body, String boundary, Map<String, String> params,
                                       Map<String, byte[]> files) {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int headersStart = start + delimiter.length + 2;
            int next = indexOf(body, delimiter, headersStart);
            if (next < 0 || headersStart >= body.length) {
                break;
            }
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headersStart);
            String headers = new String(body, headersStart, headersEnd - headersStart, StandardCharsets.UTF_8);
            int contentStart = headersEnd + 4;
            int contentEnd = next - 2; // the CRLF before the delimiter
            byte[] content = new byte[Math.max(0, contentEnd - contentStart)];
            System.arraycopy(body, contentStart, content, 0, content.length);
            String name = headers.replaceFirst("(?s)^.*\\bname=\"([^\"]*)\".*$", "$1");
            if (headers.contains("filename=\"")) {
                params.put(name, headers.replaceFirst("(?s)^.*filename=\"([^\"]*)\".*$", "$1"));
                files.put(name, content);
            } else {
                params.put(name, new String(content, StandardCharsets.UTF_8));
            }
            start = next;
        }
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
