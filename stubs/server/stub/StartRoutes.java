/*
 * Stand-in for the app's start endpoints.
 *
 * On api-testprep.example/v3/: POST registerdevice and POST handshake take the client's status
 * (clientInfo with udid and clientId, installType, upgradeRejectedVersion, ...) and answer an
 * ApiResponse of upgrade info: the client id (given at registration, the same again for a known
 * udid or client id, a new one for a device not seen before), the application base URL of the host and scheme that the client called, the
 * release's upgrade type, description and latest version (a client that has rejected the latest
 * version of an OPTIONAL release is told LATEST), rate-us on, and the avatar actions of the anim
 * seed. The release comes from stubs/seed/start.json until a test sets another with release().
 * GET rateusping counts a rate-us ping.
 *
 * On acq-news.example: POST promotion/v1/acquisition/install/{source,branch,referrer} and
 * clientinfo/notify keep the posted install notification (JSON) with its kind.
 *
 * state(): "start.devices" (client id -> udid), "start.registrations" and "start.handshakes"
 * (posted bodies, oldest first), "start.rateus" (ping count), "start.installs" (posted bodies,
 * each with "kind"), "start.release".
 */
package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsExchange;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public final class StartRoutes {

    private static final String SEED = "stubs/seed/start.json";
    private static final String DEVICES = "start.devices";
    private static final String REGISTRATIONS = "start.registrations";
    private static final String HANDSHAKES = "start.handshakes";
    private static final String RATE_US = "start.rateus";
    private static final String INSTALLS = "start.installs";
    private static final String RELEASE = "start.release";

    private StartRoutes() {
    }

    static void register() {
        StubServer.route("api-testprep.example", "/v3/registerdevice", exchange -> status(exchange, true));
        StubServer.route("api-testprep.example", "/v3/handshake", exchange -> status(exchange, false));
        StubServer.route("api-testprep.example", "/v3/rateusping", StartRoutes::rateUs);
        StubServer.route("acq-news.example", "/promotion/v1/acquisition/", StartRoutes::install);
    }

    /** client id -> udid ("" when the client sent none) of every registered device. */
    @SuppressWarnings("unchecked")
    public static Map<String, String> devices() {
        return (Map<String, String>) StubServer.state().computeIfAbsent(DEVICES,
                key -> new ConcurrentHashMap<String, String>());
    }

    /** The posted registration bodies, oldest first. */
    public static List<Map<String, Object>> registrations() {
        return list(REGISTRATIONS);
    }

    /** The posted handshake bodies, oldest first. */
    public static List<Map<String, Object>> handshakes() {
        return list(HANDSHAKES);
    }

    /** The posted install notifications, oldest first, each with its "kind" (source, branch, ...). */
    public static List<Map<String, Object>> installs() {
        return list(INSTALLS);
    }

    /** How many rate-us pings came in. */
    public static int rateUsPings() {
        return counter().get();
    }

    /** Makes the release that later answers describe. */
    public static void release(String latestVersion, String upgrade, String upgradeDescription) {
        Map<String, Object> release = new ConcurrentHashMap<>();
        release.put("latestVersion", latestVersion);
        release.put("upgrade", upgrade);
        release.put("upgradeDescription", upgradeDescription);
        StubServer.state().put(RELEASE, release);
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> release() throws IOException {
        Object release = StubServer.state().get(RELEASE);
        if (release == null) {
            release = StubServer.seed(SEED).get("release");
        }
        return (Map<String, Object>) release;
    }

    @SuppressWarnings("unchecked")
    private static void status(HttpExchange exchange, boolean registration) throws IOException {
        Map<String, Object> body = "POST".equals(exchange.getRequestMethod())
                ? StubServer.gson().fromJson(StubServer.body(exchange), Map.class) : null;
        Map<String, Object> clientInfo = body == null ? null : (Map<String, Object>) body.get("clientInfo");
        if (clientInfo == null) {
            StubServer.respondJson(exchange, 400, failure(400, "clientInfo required"));
            return;
        }
        String udid = clientInfo.get("udid") == null ? "" : (String) clientInfo.get("udid");
        String clientId = (String) clientInfo.get("clientId");
        if (clientId == null || !devices().containsKey(clientId)) {
            clientId = null;
            for (Map.Entry<String, String> device : devices().entrySet()) {
                if (!udid.isEmpty() && udid.equals(device.getValue())) {
                    clientId = device.getKey();
                }
            }
        }
        if (clientId == null) {
            synchronized (StartRoutes.class) {
                clientId = "client-" + (devices().size() + 1);
                devices().put(clientId, udid);
            }
        }
        (registration ? registrations() : handshakes()).add(body);

        Map<String, Object> release = release();
        String latestVersion = (String) release.get("latestVersion");
        String upgrade = (String) release.get("upgrade");
        if ("OPTIONAL".equals(upgrade) && latestVersion.equals(body.get("upgradeRejectedVersion"))) {
            upgrade = "LATEST";
        }
        Map<String, Object> baseUrl = new LinkedHashMap<>();
        baseUrl.put("applicationUrl", (exchange instanceof HttpsExchange ? "https://" : "http://")
                + StubServer.host(exchange) + "/v3/");
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("clientId", clientId);
        data.put("baseUrl", baseUrl);
        data.put("upgrade", upgrade);
        data.put("upgradeDescription", release.get("upgradeDescription"));
        data.put("latestVersion", latestVersion);
        data.put("rateUs", true);
        data.put("userStreak", -1);
        Map<String, Object> avatars = AnimRoutes.seed();
        data.put("avatarActionsVersion", avatars.get("avatarActionsVersion"));
        data.put("avatarActions", avatars.get("avatarActions"));
        Map<String, Object> answer = success();
        answer.put("data", data);
        StubServer.respondJson(exchange, 200, answer);
    }

    private static void rateUs(HttpExchange exchange) throws IOException {
        if (!"GET".equals(exchange.getRequestMethod())) {
            StubServer.respondJson(exchange, 405, failure(405, "GET only"));
            return;
        }
        counter().incrementAndGet();
        StubServer.respondJson(exchange, 200, success());
    }

    @SuppressWarnings("unchecked")
    private static void install(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, Object> body = "POST".equals(exchange.getRequestMethod())
                ? StubServer.gson().fromJson(StubServer.body(exchange), Map.class) : null;
        if (body == null || body.get("referrer") == null) {
            StubServer.respondJson(exchange, 400, failure(400, "referrer required"));
            return;
        }
        body.put("kind", path.substring(path.lastIndexOf('/') + 1));
        installs().add(body);
        StubServer.respondJson(exchange, 200, success());
    }

    private static Map<String, Object> success() {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("code", 200);
        Map<String, Object> status = new LinkedHashMap<>();
        status.put("code", "200");
        status.put("message", "OK");
        answer.put("status", status);
        return answer;
    }

    private static Map<String, Object> failure(int code, String message) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("code", code);
        Map<String, Object> status = new LinkedHashMap<>();
        status.put("code", String.valueOf(code));
        status.put("message", message);
        answer.put("status", status);
        return answer;
    }

    private static AtomicInteger counter() {
        return (AtomicInteger) StubServer.state().computeIfAbsent(RATE_US, key -> new AtomicInteger());
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> list(String key) {
        return (List<Map<String, Object>>) StubServer.state().computeIfAbsent(key,
                k -> new CopyOnWriteArrayList<Map<String, Object>>());
    }
}
