/*
 * Stand-in for the orders (payment) server, <payment base>/api/v1/...: billing is not real here.
 * It serves the pages that the shopping screen's WebView opens, as plain HTML whose script
 * reports the outcome through the app's bridge (window.NhPayment, the app's nh_js_command):
 *   GET payments/product?productId=..&currency=..  the payment page of one product
 *   GET payments/cart?stepIds=a,b&promoId=..        the payment page of the listed steps
 *   GET carts?&currency=..&promoid=..               the cart page (reports CART_LOAD)
 * A payment page reports PAYMENT_FAILURE (payment not completed) for its ids. It reports
 * PAYMENT_SUCCESS only when every id is in state() under "payment.paid" (a collection of ids),
 * which only test code puts there; nothing here ever marks a payment as paid.
 * Paths are read with repeated slashes folded ("api/v1//payments/.." as the app builds them).
 */
package stub;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public final class PaymentRoutes {

    private static final String[] HOSTS = {"orders.service.example", "dev.order.internal.example",
            "qa-order.internal.example", "stage-orders.service.example"};
    private static final String PREFIX = "/api/v1/";
    private static final String PAID = "payment.paid";

    private PaymentRoutes() {
    }

    static void register() {
        for (String host : HOSTS) {
            StubServer.route(host, PREFIX, PaymentRoutes::handle);
        }
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().replaceAll("/+", "/");
        String tail = path.length() > PREFIX.length() ? path.substring(PREFIX.length()) : "";
        Map<String, String> query = StubServer.query(exchange);
        if (!"GET".equals(exchange.getRequestMethod())) {
            page(exchange, 405, "Not allowed", "<p>Use GET</p>", "");
        } else if (tail.equals("payments/product")) {
            paymentPage(exchange, ids(query.get("productId")), query.get("currency"));
        } else if (tail.equals("payments/cart")) {
            paymentPage(exchange, ids(query.get("stepIds")), query.get("currency"));
        } else if (tail.equals("carts")) {
            page(exchange, 200, "Your cart", "<p>Currency: " + html(query.get("currency"))
                    + "</p><p>Promo: " + html(query.get("promoid")) + "</p>",
                    "b.paymentLoaded('CART_LOAD');");
        } else {
            page(exchange, 404, "Not found", "<p>No such page: " + html(tail) + "</p>", "");
        }
    }

    private static void paymentPage(HttpExchange exchange, List<String> ids, String currency)
            throws IOException {
        if (ids.isEmpty()) {
            page(exchange, 400, "Payment", "<p>No products named</p>", "");
            return;
        }
        Object paid = StubServer.state().get(PAID);
        boolean success = paid instanceof Collection && ((Collection<?>) paid).containsAll(ids);
        String state = success ? "PAYMENT_SUCCESS" : "PAYMENT_FAILURE";
        String joined = String.join(",", ids);
        page(exchange, 200, "Payment",
                "<p>Products: " + html(joined) + " (" + html(currency) + ")</p><p id=\"state\">"
                        + (success ? "Payment received" : "Payment not completed") + "</p>",
                "b.paymentLoaded('PAYMENT_LOAD'); b.paymentFinalState('" + state + "', '"
                        + js(joined) + "');");
    }

    private static List<String> ids(String list) {
        List<String> ids = new ArrayList<>();
        if (list != null) {
            for (String id : list.split(",")) {
                if (!id.trim().isEmpty()) {
                    ids.add(id.trim());
                }
            }
        }
        return ids;
    }

    private static void page(HttpExchange exchange, int status, String title, String body,
                             String script) throws IOException {
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title
                + "</title></head><body><h1>" + title + "</h1>" + body
                + (script.isEmpty() ? "" : "<script>var b = window.NhPayment; if (b) { " + script + " }</script>")
                + "</body></html>";
        StubServer.respond(exchange, status, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    private static String html(String text) {
        return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static String js(String text) {
        return html(text).replace("\\", "\\\\").replace("'", "\\'");
    }
}
