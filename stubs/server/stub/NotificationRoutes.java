/*
 * Stand-in for the push registration and notification setting endpoints of the test prep API
 * (api-testprep.example/v3/): POST notification/register (form clientId, deviceId, clientType,
 * enabled) and POST notification/enable (form clientId, enabled). Each answers an ApiResponse
 * whose data is true. Registrations are kept in order in state() under
 * "notification.registrations"; the last enable setting of each client under
 * "notification.enabled". While state() holds "notification.enable.refused" = true (set by a
 * test), notification/enable answers 503 and keeps nothing, as a server that is down would.
 */
package stub;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class NotificationRoutes {

    private static final String REGISTRATIONS = "notification.registrations";
    private static final String ENABLED = "notification.enabled";
    private static final String REFUSED = "notification.enable.refused";

    private NotificationRoutes() {
    }

    static void register() {
        StubServer.route("api-testprep.example", "/v3/notification/register", NotificationRoutes::registerDevice);
        StubServer.route("api-testprep.example", "/v3/notification/enable", NotificationRoutes::enable);
    }

    /**
     * The registrations received so far, oldest first; each is the posted form.
     */
    @SuppressWarnings("unchecked")
    public static List<Map<String, String>> registrations() {
        return (List<Map<String, String>>) StubServer.state().computeIfAbsent(REGISTRATIONS,
                key -> Collections.synchronizedList(new ArrayList<Map<String, String>>()));
    }

    /**
     * The last enable setting posted per client id ("true" or "false").
     */
    @SuppressWarnings("unchecked")
    public static Map<String, String> enabled() {
        return (Map<String, String>) StubServer.state().computeIfAbsent(ENABLED,
                key -> new ConcurrentHashMap<String, String>());
    }

    private static void registerDevice(HttpExchange exchange) throws IOException {
        Map<String, String> form = StubServer.form(StubServer.body(exchange));
        if (!"POST".equals(exchange.getRequestMethod()) || isBlank(form.get("clientId"))
                || isBlank(form.get("deviceId"))) {
            StubServer.respondJson(exchange, 400, answer(400, "clientId and deviceId required", false));
            return;
        }
        registrations().add(form);
        StubServer.respondJson(exchange, 200, answer(200, "OK", true));
    }

    private static void enable(HttpExchange exchange) throws IOException {
        Map<String, String> form = StubServer.form(StubServer.body(exchange));
        if (!"POST".equals(exchange.getRequestMethod()) || isBlank(form.get("clientId"))
                || isBlank(form.get("enabled"))) {
            StubServer.respondJson(exchange, 400, answer(400, "clientId and enabled required", false));
            return;
        }
        if (Boolean.TRUE.equals(StubServer.state().get(REFUSED))) {
            StubServer.respondJson(exchange, 503, answer(503, "Service unavailable", false));
            return;
        }
        enabled().put(form.get("clientId"), form.get("enabled"));
        StubServer.respondJson(exchange, 200, answer(200, "OK", true));
    }

    private static String answer(int code, String message, boolean data) {
        return "{\"code\":" + code + ",\"status\":{\"code\":\"" + code + "\",\"message\":\""
                + message + "\"},\"data\":" + data + "}";
    }

    private static boolean isBlank(String value) {
        return value == null || value.trim().isEmpty();
    }
}
