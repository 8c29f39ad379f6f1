/*
 * Stand-in for the analytics beacon (beacon.rtp.example/topics/analytics-events): the app's
 * beacon agent sends each batch as GET ?data=<url-encoded base64 of the JSON array of events,
 * gzipped when the request says Content-Encoding: gzip>. The events it receives are kept in
 * order in state() under "analytics.events"; tests read them with events().
 */
package stub;

import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

public final class AnalyticsRoutes {

    private static final String EVENTS = "analytics.events";

    private AnalyticsRoutes() {
    }

    static void register() {
        StubServer.route("beacon.rtp.example", "/topics/analytics-events", AnalyticsRoutes::receive);
    }

    /**
     * The events received so far, oldest first; each is the event's JSON object as a map.
     */
    @SuppressWarnings("unchecked")
    public static List<Map<String, Object>> events() {
        Object events = StubServer.state().computeIfAbsent(EVENTS,
                key -> Collections.synchronizedList(new ArrayList<Map<String, Object>>()));
        return (List<Map<String, Object>>) events;
    }

    private static void receive(HttpExchange exchange) throws IOException {
        String data = StubServer.query(exchange).get("data");
        if (data == null) {
            StubServer.respondJson(exchange, 400, "{\"error\":\"no data\"}");
            return;
        }
        byte[] bytes = Base64.getMimeDecoder().decode(data);
        if (bytes.length > 1 && (bytes[0] & 0xff) == 0x1f && (bytes[1] & 0xff) == 0x8b) {
            bytes = gunzip(bytes);
        }
        List<Map<String, Object>> batch = StubServer.gson().fromJson(
                new String(bytes, StandardCharsets.UTF_8),
                new TypeToken<List<Map<String, Object>>>() { }.getType());
        events().addAll(batch);
        StubServer.respondJson(exchange, 200, "{\"received\":" + batch.size() + "}");
    }

    private static byte[] gunzip(byte[] bytes) throws IOException {
        try (InputStream in = new GZIPInputStream(new ByteArrayInputStream(bytes))) {
            return StubServer.readAll(in);
        }
    }
}
