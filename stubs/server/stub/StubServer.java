/*
 * Stand-in for the app's servers (GUIDE section 5): one HTTP server on 127.0.0.1:80 and one
 * HTTPS server on 127.0.0.1:443 (TLS from Conscrypt, key store stubs/stub.p12), both serving the
 * same route table. Test code only; runs and tests reach it through stubs/hosts.
 *
 * Adding routes: put a class named <Area>Routes in this package with a static register() that
 * calls StubServer.route(host, pathPrefix, handler). start() finds every *Routes class here and
 * registers it. Keep an area's data in state() under keys named after the area; seed(path)
 * reads an area's seed file (stubs/seed/), hit(area, key) and hits(area, key) count requests in
 * state() under "<area>.hits". The signed-in user of a request is AccountsRoutes.user(exchange).
 *
 * Robolectric loads this class once per sandbox, so the server, the route table and the state
 * live in one JVM-wide map (held in the system properties) that holds only JDK types; every copy
 * of this class shares them.
 */
package stub;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StubServer {

    private static final String SHARED_KEY = "stub.server.shared";
    private static final char[] PASSWORD = "changeit".toCharArray();
    private static final Gson GSON = new Gson();

    private StubServer() {
    }

    /**
     * Starts both servers once per JVM and registers the routes of every *Routes class. Call it
     * from a test method or @Before, never from @BeforeClass (TLS must wait for Robolectric).
     */
    public static void start() {
        Map<String, Object> shared = shared();
        synchronized (shared) {
            if (!shared.containsKey("http")) {
                try {
                    HttpHandler dispatcher = StubServer::dispatch;
                    HttpServer http = HttpServer.create(new InetSocketAddress(System.getProperty("stub.ip", "127.0.0.1"), 80), 50);
                    http.createContext("/", dispatcher);
                    http.setExecutor(Executors.newCachedThreadPool());
                    http.start();
                    HttpsServer https = HttpsServer.create(new InetSocketAddress(System.getProperty("stub.ip", "127.0.0.1"), 443), 50);
                    https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
                    https.createContext("/", dispatcher);
                    https.setExecutor(Executors.newCachedThreadPool());
                    https.start();
                    shared.put("http", http);
                    shared.put("https", https);
                } catch (Exception e) {
                    throw new IllegalStateException("stub server did not start", e);
                }
            }
            if (!shared.containsKey("routes." + StubServer.class.getClassLoader().hashCode())) {
                registerAreas();
                shared.put("routes." + StubServer.class.getClassLoader().hashCode(), Boolean.TRUE);
            }
        }
    }

    /**
     * Serves requests to host (null: any host) whose path starts with pathPrefix. The longest
     * matching prefix wins; a route for the exact host wins over one for any host.
     */
    public static void route(String host, String pathPrefix, HttpHandler handler) {
        routes().put((host == null ? "*" : host) + " " + pathPrefix, handler);
    }

    /**
     * The JVM-wide state that routes keep and tests read. Values must be JDK types.
     */
    @SuppressWarnings("unchecked")
    public static ConcurrentMap<String, Object> state() {
        Map<String, Object> shared = shared();
        synchronized (shared) {
            Object state = shared.get("state");
            if (state == null) {
                state = new ConcurrentHashMap<String, Object>();
                shared.put("state", state);
            }
            return (ConcurrentMap<String, Object>) state;
        }
    }

    /* request helpers */

    /** The host the client named, without the port. */
    public static String host(HttpExchange exchange) {
        String host = exchange.getRequestHeaders().getFirst("Host");
        if (host == null) {
            return "";
        }
        int colon = host.indexOf(':');
        return (colon < 0 ? host : host.substring(0, colon)).toLowerCase();
    }

    /** The decoded query parameters; the first value of a repeated name wins. */
    public static Map<String, String> query(HttpExchange exchange) {
        return form(exchange.getRequestURI().getRawQuery());
    }

    /** The decoded pairs of a query string or a form body. */
    public static Map<String, String> form(String encoded) {
        Map<String, String> values = new LinkedHashMap<>();
        if (encoded == null || encoded.isEmpty()) {
            return values;
        }
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            String name = decode(eq < 0 ? pair : pair.substring(0, eq));
            if (!values.containsKey(name)) {
                values.put(name, eq < 0 ? "" : decode(pair.substring(eq + 1)));
            }
        }
        return values;
    }

    public static byte[] bodyBytes(HttpExchange exchange) throws IOException {
        return readAll(exchange.getRequestBody());
    }

    public static String body(HttpExchange exchange) throws IOException {
        return new String(bodyBytes(exchange), StandardCharsets.UTF_8);
    }

    public static <T> T json(HttpExchange exchange, Class<T> type) throws IOException {
        return GSON.fromJson(body(exchange), type);
    }

    public static Gson gson() {
        return GSON;
    }

    /* response helpers */

    public static void respond(HttpExchange exchange, int status, String contentType, byte[] body)
            throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void respondJson(HttpExchange exchange, int status, Object body) throws IOException {
        String json = body instanceof String ? (String) body : GSON.toJson(body);
        respond(exchange, status, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
    }

    /* seeds and hit counters */

    /** The JSON file at path (a seed under stubs/seed/) as JDK types (numbers as Double). */
    @SuppressWarnings("unchecked")
    public static Map<String, Object> seed(String path) throws IOException {
        try (Reader in = new InputStreamReader(Files.newInputStream(Paths.get(path)), StandardCharsets.UTF_8)) {
            return GSON.fromJson(in, Map.class);
        }
    }

    /** Counts one request for key in the area's hits. */
    public static void hit(String area, String key) {
        hitMap(area).merge(key, 1, Integer::sum);
    }

    /** How many times key was counted in the area's hits. */
    public static int hits(String area, String key) {
        Integer count = hitMap(area).get(key);
        return count == null ? 0 : count;
    }

    /* internals */

    @SuppressWarnings("unchecked")
    private static Map<String, Object> shared() {
        synchronized (System.getProperties()) {
            Object shared = System.getProperties().get(SHARED_KEY);
            if (shared == null) {
                shared = new ConcurrentHashMap<String, Object>();
                System.getProperties().put(SHARED_KEY, shared);
            }
            return (Map<String, Object>) shared;
        }
    }

    @SuppressWarnings("unchecked")
    private static ConcurrentMap<String, HttpHandler> routes() {
        Map<String, Object> shared = shared();
        synchronized (shared) {
            Object routes = shared.get("routes");
            if (routes == null) {
                routes = new ConcurrentHashMap<String, HttpHandler>();
                shared.put("routes", routes);
            }
            return (ConcurrentMap<String, HttpHandler>) routes;
        }
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Integer> hitMap(String area) {
        return (Map<String, Integer>) state().computeIfAbsent(area + ".hits",
                key -> new ConcurrentHashMap<String, Integer>());
    }

    private static void dispatch(HttpExchange exchange) throws IOException {
        try {
            String host = host(exchange);
            String path = exchange.getRequestURI().getPath();
            HttpHandler best = null;
            int bestScore = -1;
            for (Map.Entry<String, HttpHandler> entry : routes().entrySet()) {
                int space = entry.getKey().indexOf(' ');
                String routeHost = entry.getKey().substring(0, space);
                String prefix = entry.getKey().substring(space + 1);
                if ((routeHost.equals("*") || routeHost.equals(host)) && path.startsWith(prefix)) {
                    int score = prefix.length() * 2 + (routeHost.equals("*") ? 0 : 1);
                    if (score > bestScore) {
                        best = entry.getValue();
                        bestScore = score;
                    }
                }
            }
            if (best == null) {
                System.err.println("stub server: no route for " + exchange.getRequestMethod() + " "
                        + host + exchange.getRequestURI());
                respond(exchange, 404, "text/plain", "no stub route".getBytes(StandardCharsets.UTF_8));
            } else {
                best.handle(exchange);
            }
        } catch (Exception e) {
            e.printStackTrace();
            respond(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    /** Calls register() on every class of this package whose name ends in "Routes". */
    private static void registerAreas() {
        URL self = StubServer.class.getResource("StubServer.class");
        if (self == null || !"file".equals(self.getProtocol())) {
            throw new IllegalStateException("stub classes are not in a folder: " + self);
        }
        File[] files = new File(self.getPath()).getParentFile().listFiles();
        for (File file : files == null ? new File[0] : files) {
            String name = file.getName();
            if (name.endsWith("Routes.class")) {
                try {
                    Class<?> area = Class.forName("stub." + name.substring(0, name.length() - 6),
                            true, StubServer.class.getClassLoader());
                    Method register = area.getDeclaredMethod("register");
                    register.setAccessible(true);
                    register.invoke(null);
                } catch (Exception e) {
                    throw new IllegalStateException("cannot register " + name, e);
                }
            }
        }
    }

    private static SSLContext sslContext() throws Exception {
        String path = System.getProperty("javax.net.ssl.trustStore", "stubs/stub.p12");
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(path)) {
            keyStore.load(in, PASSWORD);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keyStore, PASSWORD);
        SSLContext context = SSLContext.getInstance("TLS", new org.conscrypt.OpenSSLProvider());
        context.init(keyManagers.getKeyManagers(), null, null);
        return context;
    }

    private static String decode(String value) {
        try {
            return URLDecoder.decode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int count;
        while ((count = in.read(buffer)) != -1) {
            out.write(buffer, 0, count);
        }
        return out.toByteArray();
    }
}
