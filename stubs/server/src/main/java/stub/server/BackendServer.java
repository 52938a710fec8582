// Stand-in for the app's own backend (the server can't be had): its HTTP API, served on loopback
// with real state in memory, plus the relay the IM and call stand-ins use.
package stub.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Entry: {@code BackendServer.start(port)} (0 = any free port), {@link #getPort()}, {@link #stop()}.
 * Every API answer is the envelope {"errno":0,"content":"","data":...}; requests are POST forms or
 * multipart. All state lives in the area objects below and is guarded by one lock.
 */
public class BackendServer {

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    /** The envelope keeps "data": null. */
    private static final Gson ENVELOPE = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();

    final Catalog catalog;
    final Accounts accounts;
    final Relay relay;
    final Live live;
    final Pay pay;
    final OAuth oauth;

    private final HttpServer http;
    private final ExecutorService pool;
    private final Map<String, Route> routes = new HashMap<>();
    private final Map<String, Blob> files = new HashMap<>();
    private final AtomicInteger fileSeq = new AtomicInteger(1);

    public static BackendServer start(int port) throws IOException {
        BackendServer server = new BackendServer(port);
        server.http.start();
        return server;
    }

    private BackendServer(int port) throws IOException {
        catalog = new Catalog(this);
        accounts = new Accounts(this);
        relay = new Relay(this);
        live = new Live(this);
        pay = new Pay(this);
        oauth = new OAuth(this);
        catalog.routes();
        accounts.routes();
        relay.routes();
        live.routes();
        pay.routes();
        oauth.routes();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-stand-in");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::handle);
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    /** host:port of this server, the value for the michat.host setting. */
    public String getHost() {
        return http.getAddress().getAddress().getHostAddress() + ":" + getPort();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    // ---- test-only controls: the app can't reach these, only a test's own call ----

    /** Marks an order paid (billing answers unpaid otherwise). Returns false for an unknown order. */
    public boolean setOrderPaid(String orderId) {
        synchronized (this) {
            return pay.markPaid(orderId);
        }
    }

    /** A user's orders (product, price, pay mode, paid), oldest first, as JSON. */
    public String ordersJson(String userid) {
        synchronized (this) {
            java.util.List<Pay.Order> list = new java.util.ArrayList<>();
            for (Pay.Order o : pay.orders.values()) {
                if (o.userid.equals(userid)) {
                    list.add(o);
                }
            }
            return GSON.toJson(list);
        }
    }

    /** The raw JSON of a user's record (profile, sig, password, verify state...), or null. */
    public String userJson(String userid) {
        synchronized (this) {
            Accounts.User u = accounts.users.get(userid);
            return u == null ? null : GSON.toJson(u);
        }
    }

    /** Staff sends the user's password login to these sign-ins ("01" QQ, "10" WeChat, "11" both; "" none). */
    public boolean setBindMode(String userid, String mode) {
        synchronized (this) {
            Accounts.User u = accounts.users.get(userid);
            if (u != null) {
                u.bindMode = mode;
            }
            return u != null;
        }
    }

    /** Staff blocks a user with the reason the app shows ("" unblocks). */
    public boolean blockUser(String userid, String reason) {
        synchronized (this) {
            Accounts.User u = accounts.users.get(userid);
            if (u != null) {
                u.blocked = reason;
            }
            return u != null;
        }
    }

    /** Everything reported to /report/* and /stat/*, oldest first, as JSON. */
    public String reportsJson() {
        synchronized (this) {
            return GSON.toJson(accounts.reports);
        }
    }

    // ---- routing ----

    interface Route {
        Object answer(Req req) throws Fail;
    }

    void route(String path, Route route) {
        routes.put(path, route);
    }

    /** A refusal: answered as errno/content (and data when given). */
    static final class Fail extends Exception {
        private static final long serialVersionUID = 1L;
        final int errno;
        final JsonElement data;

        Fail(int errno, String content) {
            this(errno, content, null);
        }

        Fail(int errno, String content, JsonElement data) {
            super(content);
            this.errno = errno;
            this.data = data;
        }
    }

    /** An ok answer with a message in content and optional data. */
    static final class Ok {
        final String content;
        final Object data;

        Ok(String content, Object data) {
            this.content = content;
            this.data = data;
        }
    }

    /** An answer outside the envelope (OAuth servers, files, pages). */
    static final class Raw {
        final int status;
        final String type;
        final byte[] body;

        Raw(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        static Raw json(Object o) {
            return new Raw(200, "application/json; charset=utf-8", GSON.toJson(o).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** One uploaded or generated file, served at /files/name. */
    static final class Blob {
        final String name;
        final String type;
        final byte[] bytes;

        Blob(String name, String type, byte[] bytes) {
            this.name = name;
            this.type = type;
            this.bytes = bytes;
        }
    }

    /** Stores bytes and returns the URL the app (Glide, players) fetches them from. */
    String storeFile(Req req, String suffix, String type, byte[] bytes) {
        String name = "f" + fileSeq.getAndIncrement() + suffix;
        files.put(name, new Blob(name, type, bytes));
        return req.base() + "/files/" + name;
    }

    void putFile(String name, String type, byte[] bytes) {
        files.put(name, new Blob(name, type, bytes));
    }

    Blob file(String url) {
        int i = url == null ? -1 : url.indexOf("/files/");
        return i < 0 ? null : files.get(url.substring(i + 7));
    }

    private void handle(HttpExchange ex) throws IOException {
        Object answer;
        try {
            Req req = new Req(ex);
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/files/")) {
                synchronized (this) {
                    Blob blob = files.get(path.substring(7));
                    answer = blob == null ? new Raw(404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8))
                            : new Raw(200, blob.type, blob.bytes);
                }
            } else if (path.startsWith("/live/") && path.endsWith(".flv")) {
                synchronized (this) {
                    answer = live.stream(path.substring(6, path.length() - 4));
                }
            } else {
                Route route = routes.get(path);
                if (route == null) {
                    answer = new Fail(404, "接口不存在: " + path);
                } else {
                    synchronized (this) {
                        answer = route.answer(req);
                    }
                }
            }
        } catch (Fail f) {
            answer = f;
        } catch (RuntimeException e) {
            answer = new Fail(500, "服务器错误: " + e);
        }
        byte[] body;
        String type;
        int status = 200;
        if (answer instanceof Raw) {
            Raw raw = (Raw) answer;
            status = raw.status;
            type = raw.type;
            body = raw.body;
        } else {
            JsonObject env = new JsonObject();
            if (answer instanceof Fail) {
                Fail f = (Fail) answer;
                env.addProperty("errno", f.errno);
                env.addProperty("content", f.getMessage());
                env.add("data", f.data == null ? JsonNull.INSTANCE : f.data);
            } else {
                String content = "";
                Object data = answer;
                if (answer instanceof Ok) {
                    content = ((Ok) answer).content;
                    data = ((Ok) answer).data;
                }
                env.addProperty("errno", 0);
                env.addProperty("content", content);
                env.add("data", data == null ? JsonNull.INSTANCE
                        : data instanceof String ? new JsonPrimitive((String) data) : GSON.toJsonTree(data));
            }
            type = "application/json; charset=utf-8";
            body = ENVELOPE.toJson(env).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** A request: form fields from the query and the body (urlencoded or multipart), and files. */
    static final class Req {
        final HttpExchange ex;
        final Map<String, String> form = new LinkedHashMap<>();
        final Map<String, Blob> parts = new LinkedHashMap<>();

        Req(HttpExchange ex) throws IOException {
            this.ex = ex;
            decodeForm(ex.getRequestURI().getRawQuery(), form);
            byte[] body = readAll(ex.getRequestBody());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            type = type == null ? "" : type;
            if (type.toLowerCase(Locale.ROOT).startsWith("multipart/")) {
                int b = type.indexOf("boundary=");
                if (b >= 0) {
                    String boundary = type.substring(b + 9).replace("\"", "").trim();
                    parseMultipart(body, boundary);
                }
            } else if (body.length > 0) {
                decodeForm(new String(body, StandardCharsets.UTF_8), form);
            }
        }

        /** A form field, "" when absent. */
        String p(String name) {
            String v = form.get(name);
            return v == null ? "" : v.trim();
        }

        String header(String name) {
            String v = ex.getRequestHeaders().getFirst(name);
            return v == null ? "" : v;
        }

        /** http://host:port as the client addressed this server. */
        String base() {
            String host = header("Host");
            if (host.isEmpty()) {
                host = ex.getLocalAddress().getAddress().getHostAddress() + ":" + ex.getLocalAddress().getPort();
            }
            return "http://" + host;
        }

        private static void decodeForm(String raw, Map<String, String> into) {
            if (raw == null || raw.isEmpty()) {
                return;
            }
            for (String pair : raw.split("&")) {
                if (pair.isEmpty()) {
                    continue;
                }
                int eq = pair.indexOf('=');
                String k = eq < 0 ? pair : pair.substring(0, eq);
                String v = eq < 0 ? "" : pair.substring(eq + 1);
                into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
            }
        }

        private void parseMultipart(byte[] body, String boundary) {
            byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
            int pos = indexOf(body, delim, 0);
            while (pos >= 0) {
                int start = pos + delim.length;
                if (start + 2 <= body.length && body[start] == '-' && body[start + 1] == '-') {
                    break;
                }
                start += 2; // CRLF after the delimiter
                int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
                int next = indexOf(body, delim, start);
                if (headEnd < 0 || next < 0) {
                    break;
                }
                String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
                int dataStart = headEnd + 4;
                int dataEnd = Math.max(dataStart, next - 2); // CRLF before the next delimiter
                byte[] data = new byte[dataEnd - dataStart];
                System.arraycopy(body, dataStart, data, 0, data.length);
                String name = attr(head, "name");
                String filename = attr(head, "filename");
                if (name != null) {
                    if (filename != null) {
                        String ctype = "application/octet-stream";
                        for (String line : head.split("\r\n")) {
                            if (line.toLowerCase(Locale.ROOT).startsWith("content-type:")) {
                                ctype = line.substring(13).trim();
                            }
                        }
                        parts.put(name, new Blob(filename, ctype, data));
                    } else {
                        form.put(name, new String(data, StandardCharsets.UTF_8));
                    }
                }
                pos = next;
            }
        }

        private static String attr(String head, String key) {
            String needle = key + "=\"";
            int i = head.indexOf("; " + needle);
            if (i < 0) {
                return null;
            }
            i += 2 + needle.length();
            int end = head.indexOf('"', i);
            return end < 0 ? null : head.substring(i, end);
        }

        private static int indexOf(byte[] hay, byte[] needle, int from) {
            outer:
            for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
                for (int j = 0; j < needle.length; j++) {
                    if (hay[i + j] != needle[j]) {
                        continue outer;
                    }
                }
                return i;
            }
            return -1;
        }

        private static byte[] readAll(InputStream in) throws IOException {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        }
    }
}
