/*
 * Stand-in for the library (download authorization and licence) server, <library base>/api/v1/:
 * POST download/authorizationList with the body {"products":[{productId, storeType, parentId,
 * binaryVersion}, ..]} and the sign-in token (the app's session payload JSON) in the header
 * "dhat". It never hands out a licence; it refuses as a licence server would:
 *   - no token, or one that names no login: 401 with status AUTH01 (unauthorized request);
 *   - a token whose login the accounts server (AccountsRoutes) does not know, or whose password
 *     no longer matches: 401 with status AUTH02 (session timed out: the app logs in again);
 *   - otherwise each product gets a row with its code: DNLD3 when the entry names no product or
 *     store, DNLD2 (to payment) when the product is not paid for (payment state "payment.paid",
 *     which only test code fills), DNLD1 (download limit reached: this server's allowance is
 *     none) when it is.
 * Each request is kept in state() under "download.requests" (token, product ids, answer codes).
 */
package stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class DownloadRoutes {

    private static final String[] HOSTS = {"lib.service.example", "dev.library.internal.example",
            "qa-library.internal.example", "stage-lib.service.example"};
    private static final String PATH = "/api/v1/download/authorizationList";
    private static final String REQUESTS = "download.requests";

    private DownloadRoutes() {
    }

    static void register() {
        for (String host : HOSTS) {
            StubServer.route(host, PATH, DownloadRoutes::authorize);
        }
    }

    /**
     * The authorization requests received so far, oldest first: "dhat" (the token or null),
     * "products" (the product ids asked for) and "codes" (the answer: one status code, or one
     * code per product).
     */
    @SuppressWarnings("unchecked")
    public static List<Map<String, Object>> requests() {
        return (List<Map<String, Object>>) StubServer.state().computeIfAbsent(REQUESTS,
                key -> Collections.synchronizedList(new ArrayList<Map<String, Object>>()));
    }

    private static void authorize(HttpExchange exchange) throws IOException {
        if (!"POST".equals(exchange.getRequestMethod())) {
            AccountsRoutes.reply(exchange, 405, "405", "Use POST", null);
            return;
        }
        String token = exchange.getRequestHeaders().getFirst("dhat");
        List<JsonObject> products = products(StubServer.body(exchange));
        List<String> ids = new ArrayList<>();
        for (JsonObject product : products) {
            ids.add(text(product, "productId"));
        }
        Map<String, Object> request = new HashMap<>();
        request.put("dhat", token);
        request.put("products", ids);
        requests().add(request);

        JsonObject login = login(token);
        if (login == null) {
            request.put("codes", Collections.singletonList("AUTH01"));
            AccountsRoutes.reply(exchange, 401, "AUTH01", "Sign in to download", null);
            return;
        }
        if (!isKnown(login)) {
            request.put("codes", Collections.singletonList("AUTH02"));
            AccountsRoutes.reply(exchange, 401, "AUTH02", "Your session has expired", null);
            return;
        }
        Object paid = StubServer.state().get("payment.paid");
        List<Map<String, String>> rows = new ArrayList<>();
        List<String> codes = new ArrayList<>();
        for (JsonObject product : products) {
            String productId = text(product, "productId");
            String code;
            String message;
            if (isBlank(productId) || isBlank(text(product, "storeType"))) {
                code = "DNLD3";
                message = "The product could not be found";
            } else if (paid instanceof Collection && ((Collection<?>) paid).contains(productId)) {
                code = "DNLD1";
                message = "You have reached the download limit for this product";
            } else {
                code = "DNLD2";
                message = "Buy this product to download it";
            }
            Map<String, String> row = new HashMap<>();
            row.put("productId", productId);
            row.put("storeType", text(product, "storeType"));
            row.put("code", code);
            row.put("message", message);
            rows.add(row);
            codes.add(code);
        }
        request.put("codes", codes);
        AccountsRoutes.reply(exchange, 200, "200", "OK", Collections.singletonMap("rows", rows));
    }

    private static List<JsonObject> products(String body) {
        List<JsonObject> products = new ArrayList<>();
        try {
            JsonElement list = JsonParser.parseString(body).getAsJsonObject().get("products");
            if (list != null && list.isJsonArray()) {
                for (JsonElement product : list.getAsJsonArray()) {
                    if (product.isJsonObject()) {
                        products.add(product.getAsJsonObject());
                    }
                }
            }
        } catch (RuntimeException e) {
            // not a products body: no products
        }
        return products;
    }

    /**
     * The login the token carries (its "loginPayload"), or null when there is none.
     */
    private static JsonObject login(String token) {
        if (isBlank(token)) {
            return null;
        }
        try {
            JsonElement login = JsonParser.parseString(token).getAsJsonObject().get("loginPayload");
            return login != null && login.isJsonObject() ? login.getAsJsonObject() : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * Looks the login up the way the accounts server keys its users: by email, by social login
     * type and token, or as the guest of guestUser; the password sent must be the stored one.
     */
    private static boolean isKnown(JsonObject login) {
        String key;
        String password;
        if (!isBlank(text(login, "email"))) {
            key = text(login, "email").trim().toLowerCase();
            password = text(login, "password");
        } else if (!isBlank(text(login, "loginType")) && !isBlank(text(login, "token"))) {
            key = text(login, "loginType") + ":" + text(login, "token");
            password = text(login, "token");
        } else if (!isBlank(text(login, "guestUser"))) {
            key = "GUEST:" + text(login, "guestUser");
            password = text(login, "guestPassword");
        } else {
            return false;
        }
        Map<String, String> user = AccountsRoutes.users().get(key);
        return user != null && !isBlank(password) && password.equals(user.get("password"));
    }

    private static String text(JsonObject object, String name) {
        JsonElement value = object.get(name);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    private static boolean isBlank(String value) {
        return value == null || value.trim().isEmpty();
    }
}
