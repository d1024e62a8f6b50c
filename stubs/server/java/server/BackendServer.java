/*
 * Stand-in backend replacement for the app's REST server (http://www.service.example:3000/).
 * Plain JDK HTTP server; the app reaches it through -Dhttp.proxyHost/-Dhttp.proxyPort, so
 * requests arrive in absolute form and the host decides between the API and the image hosts.
 * Not part of the app.
 */
package server;

import com.google.gson.*;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.*;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.concurrent.*;
import java.util.regex.*;

/**
 * In-process use: {@code BackendServer s = new BackendServer(); int port = s.start(0);} (0 = a free
 * port), set http.proxyHost=127.0.0.1 and http.proxyPort=port, read SMS codes with
 * {@link #lastSmsCode(String)}, change state under {@code synchronized (s.store())}, then {@link #stop()}.
 */
public class BackendServer {
    public static final String API_HOST = "www.service.example";
    private static final Map<String, String> LAST_SMS = new ConcurrentHashMap<>();

    /** Handles one API path; returns the "result" (object, array or null for {}). */
    interface Handler {
        JsonElement handle(Call c) throws ApiException;
    }

    /** A failure answered as {code, err_msg}; code 9 means "not logged in". */
    static class ApiException extends Exception {
        final int code;

        ApiException(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    static ApiException fail(String msg) {
        return new ApiException(1, msg);
    }

    /** One API request: its JSON body, its path argument ({id}) and its bearer token. */
    static class Call {
        final Store store;
        final JsonObject body;
        final String arg, token;

        Call(Store store, JsonObject body, String arg, String token) {
            this.store = store;
            this.body = body;
            this.arg = arg;
            this.token = token;
        }

        Store.User userOrNull() {
            return token == null ? null : store.tokens.get(token);
        }

        Store.User user() throws ApiException {
            if (userOrNull() == null) throw new ApiException(9, "请先登录");
            return userOrNull();
        }

        boolean has(String k) {
            return body.has(k) && !body.get(k).isJsonNull();
        }

        String s(String k) {
            return has(k) ? body.get(k).getAsString().trim() : "";
        }

        double num(String k) throws ApiException {
            try {
                return body.get(k).getAsDouble();
            } catch (Exception e) {
                throw fail("参数错误：" + k);
            }
        }

        int i(String k) throws ApiException {
            return (int) num(k);
        }

        int i(String k, int def) throws ApiException {
            return has(k) ? i(k) : def;
        }

        boolean b(String k, boolean def) {
            return has(k) ? body.get(k).getAsString().matches("true|1") : def;
        }
    }

    private final Store store;
    private final Map<String, Handler> routes = new HashMap<>();
    private final Map<String, byte[]> blobs = new ConcurrentHashMap<>();
    private final Map<String, String> blobTypes = new ConcurrentHashMap<>();
    private final Map<Integer, byte[]> placeholders = new ConcurrentHashMap<>();
    private HttpServer http;
    private ExecutorService pool;

    public BackendServer() {
        this(Store.fromSeed());
    }

    public BackendServer(Store store) {
        this.store = store;
        AccountApi.register(routes);
        CatalogApi.register(routes);
        OrderApi.register(routes);
    }

    /** The state; synchronize on it when a test reads or changes it directly. */
    public Store store() {
        return store;
    }

    /** Binds 127.0.0.1:port (0 = any free port) and returns the bound port. */
    public synchronized int start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        pool = Executors.newFixedThreadPool(8, r -> {
            Thread t = new Thread(r, "backend-replacement");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::exchange);
        http.start();
        return getPort();
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public synchronized void stop() {
        if (http != null) http.stop(0);
        if (pool != null) pool.shutdownNow();
        http = null;
    }

    /** The last SMS code "sent" to a phone (any type), or null. */
    public static String lastSmsCode(String phone) {
        return LAST_SMS.get(phone);
    }

    /** The last SMS code "sent" to a phone for a type ("register" or "change_password"), or null. */
    public static String lastSmsCode(String phone, String type) {
        return LAST_SMS.get(phone + "|" + type);
    }

    static void smsSent(String phone, String type, String code) {
        LAST_SMS.put(phone, code);
        LAST_SMS.put(phone + "|" + type, code);
        System.out.println("SMS code for " + phone + " (type " + type + "): " + code);
        System.out.flush();
    }

    /** Port: system property server.port, else the first argument, else 3000. */
    public static void main(String[] args) throws Exception {
        String p = System.getProperty("server.port", args.length > 0 ? args[0] : "3000");
        int port = new BackendServer().start(Integer.parseInt(p.trim()));
        System.out.println("backend listening on 127.0.0.1:" + port);
        System.out.flush();
        new CountDownLatch(1).await();
    }

    // HTTP
    private void exchange(HttpExchange ex) {
        try {
            URI uri = ex.getRequestURI();
            String host = uri.getHost(), path = uri.getPath() == null ? "/" : uri.getPath();
            if (host == null) host = String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceAll(":\\d+$", "");
            host = host.toLowerCase();
            byte[] body = readAll(ex.getRequestBody());
            if (host.matches("null|www\\.service\\.example|127\\.0\\.0\\.1|localhost")) {
                if (path.startsWith("/mall") || path.startsWith("/article/")) send(ex, "text/html; charset=utf-8", page(path, uri.getQuery()));
                else send(ex, "application/json; charset=utf-8", api(ex, path, body));
            } else {
                image(ex, host + path, body);
            }
        } catch (Throwable t) {
            t.printStackTrace();
            try {
                send(ex, "application/json; charset=utf-8", envelope(-1, "服务器内部错误", null));
            } catch (IOException ignored) {
            }
        } finally {
            ex.close();
        }
    }

    private String api(HttpExchange ex, String path, byte[] raw) {
        String p = path.replaceAll("^/+|/+$", "");
        Handler h = routes.get(p);
        String arg = null;
        if (h == null && p.lastIndexOf('/') > 0) {
            h = routes.get(p.substring(0, p.lastIndexOf('/')) + "/{id}");
            arg = p.substring(p.lastIndexOf('/') + 1);
        }
        if (h == null) return envelope(404, "接口不存在：" + p, null);
        JsonObject body;
        try {
            body = parseBody(new String(raw, StandardCharsets.UTF_8));
        } catch (Exception e) {
            return envelope(2, "请求数据格式错误", null);
        }
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        String token = auth != null && auth.startsWith("Bearer ") ? auth.substring(7).trim() : null;
        synchronized (store) {
            try {
                store.expireOrders();
                return envelope(0, "", h.handle(new Call(store, body, arg, token)));
            } catch (ApiException e) {
                return envelope(e.code, e.getMessage(), null);
            }
        }
    }

    static String envelope(int code, String msg, JsonElement result) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("err_msg", msg);
        o.add("result", result == null ? new JsonObject() : result);
        return o.toString();
    }

    /** A body is read as one JSON object, as a JSON server reads it; anything else is refused. */
    static JsonObject parseBody(String s) {
        if (s.trim().isEmpty()) return new JsonObject();
        JsonElement e = new JsonParser().parse(s);
        if (!e.isJsonObject()) throw new IllegalArgumentException("not a JSON object");
        return e.getAsJsonObject();
    }

    /** Uploads (PUT/POST) are kept under host+path; any other path answers a placeholder PNG. */
    private void image(HttpExchange ex, String key, byte[] body) throws IOException {
        if (ex.getRequestMethod().matches("PUT|POST")) {
            blobs.put(key, body);
            String ct = ex.getRequestHeaders().getFirst("Content-Type");
            blobTypes.put(key, ct == null ? "application/octet-stream" : ct);
            ex.sendResponseHeaders(200, -1);
        } else if (blobs.containsKey(key)) {
            send(ex, blobTypes.get(key), blobs.get(key));
        } else {
            send(ex, "image/png", placeholders.computeIfAbsent(Math.abs(key.hashCode() % 6), BackendServer::png));
        }
    }

    /** A 64x64 PNG of one plain colour. */
    private static byte[] png(int n) {
        int[] colours = {0xE0E0E0, 0xF8C8A0, 0xA8D8F0, 0xC0E8B0, 0xF0C0D8, 0xD8C8F0};
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 64; x++) for (int y = 0; y < 64; y++) img.setRGB(x, y, colours[n]);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }

    /** The points mall (score/get_login_url) and the banner articles. */
    private String page(String path, String query) {
        String title = "文章", text = "文章不存在";
        synchronized (store) {
            if (path.startsWith("/mall")) {
                Matcher m = Pattern.compile("uid=(\\d+)").matcher(String.valueOf(query));
                Store.User u = m.find() ? store.users.get(Integer.parseInt(m.group(1))) : null;
                title = "积分商城";
                text = u == null ? "请先登录" : "您的积分：" + u.giftScore;
            }
            for (JsonObject b : store.banners)
                if (path.equals("/article/" + Store.i(b, "id"))) {
                    title = Store.s(b, "title");
                    text = Store.s(b, "content");
                }
        }
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                + title + "</h1><p>" + text + "</p></body></html>";
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, String type, String s) throws IOException {
        send(ex, type, s.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, String type, byte[] b) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = ex.getRequestMethod().equals("HEAD");
        ex.sendResponseHeaders(200, head ? -1 : b.length);
        if (!head) try (OutputStream os = ex.getResponseBody()) {
            os.write(b);
        }
    }
}
