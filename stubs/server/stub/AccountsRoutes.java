/*
 * Stand-in for the accounts (sign-on) server, <sso base>/api/v1/users/...: it keeps users and
 * sessions in state(). Sign-up stores the user with the password as the app sends it (encrypted;
 * login compares the same form and nothing is decoded). Login, sign-up and social login answer a
 * session as the cookie "session"; logout ends it and vSession checks it. Replies are the app's
 * ApiResponse JSON: {"code":..,"status":{"code":..,"message":..},"data":..}.
 */
package stub;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class AccountsRoutes {

    private static final String[] HOSTS = {"accounts.service.example", "dev.accounts.internal.example",
            "qa-accounts.internal.example", "stage-accounts.service.example"};
    private static final String PREFIX = "/api/v1/users/";

    private AccountsRoutes() {
    }

    static void register() {
        for (String host : HOSTS) {
            StubServer.route(host, PREFIX, AccountsRoutes::handle);
        }
    }

    /**
     * Users by email address (social users by "TYPE:token", guests by "GUEST:id"); each is a map
     * with userId, name, email, password.
     */
    @SuppressWarnings("unchecked")
    public static Map<String, Map<String, String>> users() {
        return (Map<String, Map<String, String>>) StubServer.state().computeIfAbsent("accounts.users",
                key -> new ConcurrentHashMap<String, Map<String, String>>());
    }

    /**
     * Open sessions: token to the key of the user in users().
     */
    @SuppressWarnings("unchecked")
    public static Map<String, String> sessions() {
        return (Map<String, String>) StubServer.state().computeIfAbsent("accounts.sessions",
                key -> new ConcurrentHashMap<String, String>());
    }

    /**
     * Addresses a password reset was sent to, oldest first.
     */
    @SuppressWarnings("unchecked")
    public static List<String> resets() {
        return (List<String>) StubServer.state().computeIfAbsent("accounts.resets",
                key -> new CopyOnWriteArrayList<String>());
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String action = exchange.getRequestURI().getPath().substring(PREFIX.length());
        switch (action) {
            case "emailCheck":
                emailCheck(exchange, body(exchange));
                break;
            case "signup":
                signUp(exchange, body(exchange));
                break;
            case "login":
                login(exchange, body(exchange));
                break;
            case "forgotPassword":
                forgotPassword(exchange, body(exchange));
                break;
            case "socialLogin":
                socialLogin(exchange, body(exchange));
                break;
            case "logout":
                logout(exchange);
                break;
            case "vSession":
                verifySession(exchange);
                break;
            default:
                reply(exchange, 404, "NOT_FOUND", "no such action", null);
        }
    }

    private static void emailCheck(HttpExchange exchange, Map<String, String> body) throws IOException {
        reply(exchange, 200, "200", "OK",
                Collections.singletonMap("exist", users().containsKey(key(body.get("email")))));
    }

    private static void signUp(HttpExchange exchange, Map<String, String> body) throws IOException {
        String email = key(body.get("email"));
        if (email.isEmpty() || isBlank(body.get("password"))) {
            reply(exchange, 400, "PWD01", "Email and password are required", null);
            return;
        }
        Map<String, String> user = newUser(body.get("name"), email, body.get("password"));
        if (users().putIfAbsent(email, user) != null) {
            reply(exchange, 409, "EMAIL02", "This email address is already registered", null);
            return;
        }
        openSession(exchange, email);
        Map<String, String> data = new HashMap<>();
        data.put("name", user.get("name"));
        data.put("userId", user.get("userId"));
        reply(exchange, 200, "200", "OK", data);
    }

    /**
     * With an email: that user and password. Without one: the guest of guestUser and
     * guestPassword, made on first login.
     */
    private static void login(HttpExchange exchange, Map<String, String> body) throws IOException {
        String key;
        String password;
        if (isBlank(body.get("email"))) {
            key = "GUEST:" + body.get("guestUser");
            password = body.get("guestPassword");
            if (isBlank(body.get("guestUser"))) {
                reply(exchange, 401, "AUTH01", "No credential", null);
                return;
            }
            users().putIfAbsent(key, newUser("", "", password));
        } else {
            key = key(body.get("email"));
            password = body.get("password");
        }
        Map<String, String> user = users().get(key);
        if (user == null) {
            reply(exchange, 404, "EMAIL01", "No account for this email address", null);
        } else if (isBlank(password) || !password.equals(user.get("password"))) {
            reply(exchange, 401, "AUTH01", "The password is wrong", null);
        } else {
            reply(exchange, 200, "200", "OK", loginData(user, openSession(exchange, key)));
        }
    }

    private static void forgotPassword(HttpExchange exchange, Map<String, String> body) throws IOException {
        String email = key(body.get("email"));
        if (!users().containsKey(email)) {
            reply(exchange, 404, "EMAIL01", "No account for this email address", null);
            return;
        }
        resets().add(email);
        reply(exchange, 200, "200", "OK", Collections.emptyMap());
    }

    /**
     * The provider's token names the user: the first login with it makes the user.
     */
    private static void socialLogin(HttpExchange exchange, Map<String, String> body) throws IOException {
        if (isBlank(body.get("loginType")) || isBlank(body.get("token"))) {
            reply(exchange, 401, "AUTH01", "No token", null);
            return;
        }
        String key = body.get("loginType") + ":" + body.get("token");
        users().putIfAbsent(key, newUser(body.get("loginType") + " user", "", body.get("token")));
        reply(exchange, 200, "200", "OK", loginData(users().get(key), openSession(exchange, key)));
    }

    private static void logout(HttpExchange exchange) throws IOException {
        String token = session(exchange);
        if (token == null || sessions().remove(token) == null) {
            reply(exchange, 401, "AUTH01", "No session", null);
            return;
        }
        exchange.getResponseHeaders().add("Set-Cookie", "session=; Path=/; Max-Age=0");
        reply(exchange, 200, "200", "OK", Collections.emptyMap());
    }

    private static void verifySession(HttpExchange exchange) throws IOException {
        String token = session(exchange);
        if (token == null || !sessions().containsKey(token)) {
            reply(exchange, 401, "AUTH01", "Session expired", null);
        } else {
            reply(exchange, 200, "200", "OK", Collections.emptyMap());
        }
    }

    private static Map<String, String> newUser(String name, String email, String password) {
        Map<String, String> user = new HashMap<>();
        user.put("userId", "u-" + UUID.randomUUID());
        user.put("name", name == null ? "" : name);
        user.put("email", email);
        user.put("password", password);
        return user;
    }

    private static Map<String, String> loginData(Map<String, String> user, String sessionToken) {
        Map<String, String> data = new HashMap<>();
        data.put("name", user.get("name"));
        data.put("email", user.get("email"));
        data.put("userId", user.get("userId"));
        data.put("sessionToken", sessionToken);
        return data;
    }

    private static String openSession(HttpExchange exchange, String userKey) {
        String token = UUID.randomUUID().toString();
        sessions().put(token, userKey);
        exchange.getResponseHeaders().add("Set-Cookie", "session=" + token + "; Path=/");
        return token;
    }

    /** The first "session" cookie of the request, or null. */
    static String session(HttpExchange exchange) {
        List<String> tokens = sessionCookies(exchange);
        return tokens.isEmpty() ? null : tokens.get(0);
    }

    /**
     * The user key of the request's signed-in user (the first "session" cookie that names an
     * open session), else "guest".
     */
    static String user(HttpExchange exchange) {
        for (String token : sessionCookies(exchange)) {
            String user = sessions().get(token);
            if (user != null) {
                return user;
            }
        }
        return "guest";
    }

    private static List<String> sessionCookies(HttpExchange exchange) {
        List<String> tokens = new ArrayList<>();
        List<String> cookies = exchange.getRequestHeaders().get("Cookie");
        if (cookies != null) {
            for (String header : cookies) {
                for (String cookie : header.split(";")) {
                    String[] pair = cookie.trim().split("=", 2);
                    if (pair.length == 2 && pair[0].equals("session") && !pair[1].isEmpty()) {
                        tokens.add(pair[1]);
                    }
                }
            }
        }
        return tokens;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, String> body(HttpExchange exchange) throws IOException {
        Map<String, String> body = StubServer.json(exchange, Map.class);
        return body == null ? Collections.<String, String>emptyMap() : body;
    }

    private static String key(String email) {
        return email == null ? "" : email.trim().toLowerCase();
    }

    private static boolean isBlank(String value) {
        return value == null || value.trim().isEmpty();
    }

    /** An ApiResponse answer (the library server, DownloadRoutes, answers the same way). */
    static void reply(HttpExchange exchange, int httpCode, String code, String message,
                      Object data) throws IOException {
        Map<String, Object> status = new HashMap<>();
        status.put("code", code);
        status.put("message", message);
        Map<String, Object> response = new HashMap<>();
        response.put("code", httpCode);
        response.put("status", status);
        response.put("data", data);
        StubServer.respondJson(exchange, httpCode, response);
    }
}
