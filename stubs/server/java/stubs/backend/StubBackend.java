// Stand-in for the app's REST backend (Constants.HTTP_BASE_URL), for Google's Places web service
// (Constants.PLACES_BASE_URL) and for the About/Privacy/Terms web pages. It listens on 127.0.0.1 only
// and keeps its state in memory; Api does the work of each endpoint.
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class StubBackend {

    /** Set by startForApp: the root URL of the one server of this JVM (shared by all class loaders). */
    private static final String ROOT_PROPERTY = "chachi.stub.root";
    private static final Pattern UPLOAD = Pattern.compile("/uploads/(thumb_)?(\\d+)\\.png");

    private final HttpServer server;
    private final Api api;

    private StubBackend(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        api = new Api(this);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-backend");
            t.setDaemon(true);
            return t;
        }));
        server.start();
    }

    /** Starts a server on the given port (0 = a free port). */
    public static StubBackend start(int port) throws IOException {
        return new StubBackend(port);
    }

    /**
     * Starts the JVM's one server on a free port, unless it runs already, and points the app at it
     * through the system properties read by Constants. Call it before Constants is loaded.
     * Returns the backend base URL.
     */
    public static synchronized String startForApp() {
        if (System.getProperty(ROOT_PROPERTY) == null) {
            try {
                StubBackend backend = start(0);
                System.setProperty("chachi.base_url", backend.baseUrl());
                System.setProperty("chachi.places_url", backend.placesUrl());
                System.setProperty("chachi.web_url", backend.rootUrl());
                System.setProperty(ROOT_PROPERTY, backend.rootUrl());
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return System.getProperty("chachi.base_url");
    }

    /**
     * Clears the state of the server started by startForApp and reloads the seed. Goes over HTTP
     * because Robolectric may have loaded this class again in another class loader.
     */
    public static void reset() {
        String root = System.getProperty(ROOT_PROPERTY);
        if (root == null) throw new IllegalStateException("startForApp() was not called");
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(root + "stub/reset").openConnection();
            c.setRequestMethod("POST");
            if (c.getResponseCode() != 200) throw new IllegalStateException("reset failed");
            c.getInputStream().close();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void main(String[] args) throws Exception {
        StubBackend backend = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Backend:  " + backend.baseUrl());
        System.out.println("Places:   " + backend.placesUrl());
        System.out.println("Pages:    " + backend.rootUrl() + "html/about.html");
        System.out.println("App: -Dchachi.base_url=" + backend.baseUrl() + " -Dchachi.places_url="
                + backend.placesUrl() + " -Dchachi.web_url=" + backend.rootUrl());
        Thread.currentThread().join();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String rootUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public String baseUrl() {
        return rootUrl() + "api/";
    }

    public String placesUrl() {
        // Places requests reach this plain-HTTP server on the loopback address, whereas Google's
        // Places web service is reached over HTTPS on Google's own host, so the app must accept
        // cleartext HTTP to use this stub.
        return rootUrl() + "maps/api/place";
    }

    /** Clears this server's state and reloads the seed. */
    public void clear() {
        synchronized (api) {
            api.reset();
        }
    }

    public void stop() {
        server.stop(0);
    }

    String uploadUrl(int id, boolean thumb) {
        return rootUrl() + "uploads/" + (thumb ? "thumb_" : "") + id + ".png";
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Req req = Req.read(ex);
            Matcher upload = UPLOAD.matcher(path);
            if (path.startsWith("/api/")) {
                JsonObject reply;
                synchronized (api) {
                    reply = api.call(path.substring(5), req, ex.getRequestHeaders().getFirst("api_email"),
                            ex.getRequestHeaders().getFirst("api_password"));
                }
                send(ex, 200, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/maps/api/place/")) {
                JsonObject reply;
                synchronized (api) {
                    reply = api.places(path.substring(16), req);
                }
                send(ex, 200, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
            } else if (upload.matches()) {
                byte[] image;
                synchronized (api) {
                    image = api.upload(Integer.parseInt(upload.group(2)));
                }
                if (image == null) send(ex, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
                else send(ex, 200, (image.length > 1 && (image[0] & 0xff) == 0xff) ? "image/jpeg" : "image/png", image);
            } else if (path.startsWith("/html/") && path.endsWith(".html")) {
                String page;
                synchronized (api) {
                    page = api.webPage(path.substring(6, path.length() - 5));
                }
                if (page == null) send(ex, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
                else send(ex, 200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/stub/reset")) {
                clear();
                send(ex, 200, "text/plain", "reset".getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** The parameters of one request: query string, form body or multipart body (files apart). */
    static final class Req {
        final Map<String, String> params = new HashMap<>();
        final Map<String, byte[]> files = new HashMap<>();

        static Req read(HttpExchange ex) throws IOException {
            Req req = new Req();
            req.form(ex.getRequestURI().getRawQuery());
            byte[] body = readAll(ex.getRequestBody());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.toLowerCase(Locale.ROOT).startsWith("multipart/")) {
                req.multipart(body, type.replaceAll("(?i).*boundary=\"?([^\";]+)\"?.*", "$1"));
            } else if (body.length > 0) {
                req.form(new String(body, StandardCharsets.UTF_8));
            }
            return req;
        }

        private void form(String raw) throws IOException {
            if (raw == null || raw.isEmpty()) return;
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                params.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }

        private void multipart(byte[] body, String boundary) {
            byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
            byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
            int at = indexOf(body, delimiter, 0);
            while (at >= 0) {
                int start = at + delimiter.length;
                if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
                int next = indexOf(body, delimiter, start);
                int headEnd = indexOf(body, blank, start);
                if (next < 0 || headEnd < 0 || headEnd > next) break;
                String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
                byte[] content = java.util.Arrays.copyOfRange(body, headEnd + 4, next - 2);
                String name = head.replaceAll("(?is).*\\bname=\"([^\"]*)\".*", "$1");
                if (head.matches("(?is).*\\bfilename=.*")) files.put(name, content);
                else params.put(name, new String(content, StandardCharsets.UTF_8));
                at = next;
            }
        }

        private static int indexOf(byte[] hay, byte[] needle, int from) {
            outer:
            for (int i = from; i <= hay.length - needle.length; i++) {
                for (int j = 0; j < needle.length; j++) {
                    if (hay[i + j] != needle[j]) continue outer;
                }
                return i;
            }
            return -1;
        }

        private static byte[] readAll(InputStream in) throws IOException {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            return out.toByteArray();
        }

        String str(String key, String def) {
            String v = params.get(key);
            return v == null ? def : v;
        }

        boolean has(String key) {
            return params.containsKey(key);
        }

        long lng(String key, long def) {
            try {
                return Long.parseLong(params.get(key).trim());
            } catch (RuntimeException e) {
                return def;
            }
        }

        int num(String key, int def) {
            return (int) lng(key, def);
        }

        double dbl(String key, double def) {
            try {
                return Double.parseDouble(params.get(key).trim());
            } catch (RuntimeException e) {
                return def;
            }
        }
    }

    static JsonObject obj(Object... keysAndValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            Object v = keysAndValues[i + 1];
            String k = (String) keysAndValues[i];
            if (v instanceof JsonElement) o.add(k, (JsonElement) v);
            else if (v instanceof Number) o.addProperty(k, (Number) v);
            else if (v instanceof Boolean) o.addProperty(k, (Boolean) v);
            else o.addProperty(k, v == null ? null : v.toString());
        }
        return o;
    }

    static JsonArray arr(Iterable<? extends JsonElement> items) {
        JsonArray a = new JsonArray();
        for (JsonElement e : items) a.add(e);
        return a;
    }
}
