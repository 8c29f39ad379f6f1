/*
 * Stand-in for the profile part's servers: POST api-news.example/api/v3/feedback (the JSON
 * Feedback the feedback screen sends) and GET m.example/exampreparations/profile (the profile page
 * in the profile tab's WebView). Feedback with a text is kept in order in state() under
 * "profile.feedback" and answered with an ApiResponse whose data is true; one without a text is
 * refused with 400. The profile page is a plain page naming the user of the request's "session"
 * cookie (a session of AccountsRoutes); without a known session it answers 401 with a page whose
 * script reports the expiry through the app's "Profile" bridge.
 */
package stub;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public final class ProfileRoutes {

    private static final String FEEDBACK = "profile.feedback";

    private ProfileRoutes() {
    }

    static void register() {
        StubServer.route("api-news.example", "/api/v3/feedback", ProfileRoutes::feedback);
        StubServer.route("m.example", "/exampreparations/profile", ProfileRoutes::profilePage);
    }

    /**
     * The feedback received so far, oldest first; each is the posted JSON object.
     */
    @SuppressWarnings("unchecked")
    public static List<Map<String, Object>> feedback() {
        return (List<Map<String, Object>>) StubServer.state().computeIfAbsent(FEEDBACK,
                key -> Collections.synchronizedList(new ArrayList<Map<String, Object>>()));
    }

    @SuppressWarnings("unchecked")
    private static void feedback(HttpExchange exchange) throws IOException {
        Map<String, Object> body = "POST".equals(exchange.getRequestMethod())
                ? StubServer.json(exchange, Map.class) : null;
        Object text = body == null ? null : body.get("feedback");
        if (text == null || String.valueOf(text).trim().isEmpty()) {
            StubServer.respondJson(exchange, 400, answer(400, "feedback required", false));
            return;
        }
        feedback().add(body);
        StubServer.respondJson(exchange, 200, answer(200, "OK", true));
    }

    private static void profilePage(HttpExchange exchange) throws IOException {
        String userKey = AccountsRoutes.sessions().get(String.valueOf(AccountsRoutes.session(exchange)));
        Map<String, String> user = userKey == null ? null : AccountsRoutes.users().get(userKey);
        String html;
        int status;
        if (user == null) {
            status = 401;
            html = "<html><body><p>Please sign in.</p>"
                    + "<script>if (window.Profile) { Profile.sessionExpired(401); }</script></body></html>";
        } else {
            status = 200;
            html = "<html><body><h1>" + escape(user.get("name")) + "</h1><p>"
                    + escape(user.get("email")) + "</p></body></html>";
        }
        StubServer.respond(exchange, status, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    private static String escape(String text) {
        return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static String answer(int code, String message, boolean data) {
        return "{\"code\":" + code + ",\"status\":{\"code\":\"" + code + "\",\"message\":\""
                + message + "\"},\"data\":" + data + "}";
    }
}
