/*
 * Stand-in for the exam back end on the application host (<app base>/v3/...) and the library
 * host (<library base>/api/v1/products/myproducts). Its answer keys, the scores earlier takers
 * reached and the user's products come from stubs/seed/exam.json.
 *
 * The app names no user to these hosts (no user id, no session cookie), so the stand-in serves
 * one user: the client. A submitted answer sheet is marked against the seed's key (right answer:
 * + mark, wrong: - negative mark), kept, and answers the answer sheet, the analytics (percentile
 * and rank among all scores of the test: the seed's and the submitted ones) and the tests
 * summary. Content error reports are kept.
 * Replies are the app's ApiResponse JSON: {"code":..,"status":{"code":..,"message":..},"data":..}.
 */
package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.GZIPInputStream;

public final class ExamRoutes {

    private static final String APP_HOST = "api-testprep.example";
    private static final String APP = "/v3/";
    private static final String[] LIBRARY_HOSTS = {"lib.service.example", "dev.library.internal.example",
            "qa-library.internal.example", "stage-lib.service.example"};

    private ExamRoutes() {
    }

    static void register() {
        StubServer.route(APP_HOST, APP + "testanalytics/optimizedsubmitfacade", ExamRoutes::submit);
        StubServer.route(APP_HOST, APP + "answersheet/optimized/sku/", ExamRoutes::answerSheet);
        StubServer.route(APP_HOST, APP + "testanalytics/analyticsfacade/sku/", ExamRoutes::analytics);
        StubServer.route(APP_HOST, APP + "testanalytics/alltestssummary", ExamRoutes::testsSummary);
        StubServer.route(APP_HOST, APP + "contentfeedback", ExamRoutes::contentFeedback);
        for (String host : LIBRARY_HOSTS) {
            StubServer.route(host, "/api/v1/products/myproducts", ExamRoutes::myProducts);
        }
    }

    /**
     * Marked answer sheets as the server returns them (JSON), oldest first.
     */
    @SuppressWarnings("unchecked")
    public static List<String> submissions() {
        return (List<String>) StubServer.state().computeIfAbsent("exam.submissions",
                key -> new CopyOnWriteArrayList<String>());
    }

    /**
     * Content error reports as posted (JSON), oldest first.
     */
    @SuppressWarnings("unchecked")
    public static List<String> errorReports() {
        return (List<String>) StubServer.state().computeIfAbsent("exam.errorReports",
                key -> new CopyOnWriteArrayList<String>());
    }

    private static void submit(HttpExchange exchange) throws IOException {
        JsonObject sheet = JsonParser.parseString(body(exchange)).getAsJsonObject();
        JsonObject key = test(sheet.get("t").getAsString());
        if (key == null) {
            reply(exchange, 404, "TEST01", "Unknown test", null);
            return;
        }
        JsonObject questions = key.getAsJsonObject("questions");
        int attempted = 0;
        int correct = 0;
        float score = 0;
        for (JsonElement s : sheet.getAsJsonArray("sa")) {
            JsonObject section = s.getAsJsonObject();
            int sectionAttempted = 0;
            int sectionCorrect = 0;
            float sectionScore = 0;
            for (JsonElement a : section.getAsJsonObject("n").getAsJsonArray("u")) {
                JsonObject answer = a.getAsJsonObject();
                JsonObject question = questions.getAsJsonObject(answer.get("q").getAsString());
                boolean given = answer.has("a") && answer.get("a").getAsBoolean() && answer.has("n");
                boolean right = given && question != null
                        && question.get("answer").getAsString().equalsIgnoreCase(answer.get("n").getAsString());
                answer.addProperty("c", right);
                if (given) {
                    sectionAttempted++;
                    if (right) {
                        sectionCorrect++;
                        sectionScore += question.get("mark").getAsFloat();
                    } else if (question != null) {
                        sectionScore -= question.get("negative").getAsFloat();
                    }
                }
            }
            section.addProperty("a", sectionAttempted);
            section.addProperty("c", sectionCorrect);
            section.addProperty("v", sectionScore);
            attempted += sectionAttempted;
            correct += sectionCorrect;
            score += sectionScore;
        }
        sheet.addProperty("m", attempted);
        sheet.addProperty("r", correct);
        sheet.addProperty("d", score);
        sheet.addProperty("submitTime", System.currentTimeMillis());
        submissions().add(sheet.toString());
        boolean share = "true".equals(StubServer.query(exchange).get("generateshareurl"));
        reply(exchange, 200, "200", "OK", analyticsOf(sheet, share));
    }

    /** .../sku/{skuId}/test/{testId}: the user's last marked sheet of that test. */
    private static void answerSheet(HttpExchange exchange) throws IOException {
        JsonObject sheet = lastSheet(exchange.getRequestURI().getPath());
        if (sheet == null) {
            reply(exchange, 404, "RESULT01", "No result for this test", null);
        } else {
            reply(exchange, 200, "200", "OK", sheet);
        }
    }

    private static void analytics(HttpExchange exchange) throws IOException {
        JsonObject sheet = lastSheet(exchange.getRequestURI().getPath());
        if (sheet == null) {
            reply(exchange, 404, "RESULT01", "No result for this test", null);
        } else {
            reply(exchange, 200, "200", "OK", analyticsOf(sheet, true));
        }
    }

    /** One row per submitted sheet, newest first, as the user's tests list reads it. */
    private static void testsSummary(HttpExchange exchange) throws IOException {
        JsonArray rows = new JsonArray();
        List<String> all = new ArrayList<>(submissions());
        Collections.reverse(all);
        for (String json : all) {
            JsonObject sheet = JsonParser.parseString(json).getAsJsonObject();
            JsonObject row = new JsonObject();
            row.addProperty("skuId", sheet.get("s").getAsLong());
            row.addProperty("bookName", sheet.has("k") ? sheet.get("k").getAsString() : "");
            row.addProperty("testId", sheet.get("t").getAsString());
            row.addProperty("testName", sheet.has("e") ? sheet.get("e").getAsString() : "");
            row.addProperty("testSumbitTime", sheet.get("submitTime").getAsLong());
            row.addProperty("allotedTotalMarks", sheet.has("at") ? sheet.get("at").getAsInt() : 0);
            row.addProperty("evaluatedTotalMarks", sheet.get("d").getAsFloat());
            // The tests list reads the percentile as a whole number (MyLibPercentile).
            JsonObject percentile = analyticsOf(sheet, false).getAsJsonObject("percentile");
            percentile.addProperty("percentile", Math.round(percentile.get("percentile").getAsFloat()));
            row.add("percentile", percentile);
            rows.add(row);
        }
        JsonObject data = new JsonObject();
        data.add("rows", rows);
        reply(exchange, 200, "200", "OK", data);
    }

    private static void contentFeedback(HttpExchange exchange) throws IOException {
        errorReports().add(body(exchange));
        reply(exchange, 200, "200", "OK", null);
    }

    /** The seed's products, for the store type asked. */
    private static void myProducts(HttpExchange exchange) throws IOException {
        String storeType = StubServer.query(exchange).get("storeType");
        JsonArray rows = new JsonArray();
        for (JsonElement p : seed().getAsJsonArray("products")) {
            JsonObject product = p.getAsJsonObject();
            if (storeType == null || storeType.equals(product.get("storeType").getAsString())) {
                JsonObject row = new JsonObject();
                row.add("product", product);
                row.addProperty("presentInLibrary", true);
                rows.add(row);
            }
        }
        JsonObject data = new JsonObject();
        data.add("rows", rows);
        reply(exchange, 200, "200", "OK", data);
    }

    /**
     * Percentile: share of all scores of the test below this one; rank: 1 + scores above it.
     */
    private static JsonObject analyticsOf(JsonObject sheet, boolean share) {
        String testId = sheet.get("t").getAsString();
        float score = sheet.get("d").getAsFloat();
        List<Float> scores = new ArrayList<>();
        JsonObject key = test(testId);
        if (key != null && key.has("otherScores")) {
            for (JsonElement other : key.getAsJsonArray("otherScores")) {
                scores.add(other.getAsFloat());
            }
        }
        for (String json : submissions()) {
            JsonObject other = JsonParser.parseString(json).getAsJsonObject();
            if (testId.equals(other.get("t").getAsString())) {
                scores.add(other.get("d").getAsFloat());
            }
        }
        int below = 0;
        int above = 0;
        for (float other : scores) {
            if (other < score) {
                below++;
            } else if (other > score) {
                above++;
            }
        }
        JsonObject percentile = new JsonObject();
        percentile.addProperty("percentile", scores.isEmpty() ? 0f : below * 100f / scores.size());
        percentile.addProperty("rank", above + 1);
        percentile.addProperty("testTakers", scores.size());
        JsonObject data = new JsonObject();
        data.add("percentile", percentile);
        data.addProperty("userStreak", -1);
        if (share) {
            data.addProperty("shareUrl", "http://m.example/exampreparations/result/" + testId);
        }
        return data;
    }

    private static JsonObject lastSheet(String path) {
        String testId = path.contains("/test/") ? path.substring(path.lastIndexOf('/') + 1) : null;
        String rest = path.substring(path.indexOf("/sku/") + 5);
        String skuId = rest.contains("/") ? rest.substring(0, rest.indexOf('/')) : rest;
        JsonObject last = null;
        for (String json : submissions()) {
            JsonObject sheet = JsonParser.parseString(json).getAsJsonObject();
            if (skuId.equals(sheet.get("s").getAsString())
                    && (testId == null || testId.equals(sheet.get("t").getAsString()))) {
                last = sheet;
            }
        }
        return last;
    }

    private static JsonObject test(String testId) {
        JsonObject tests = seed().getAsJsonObject("tests");
        return tests.has(testId) ? tests.getAsJsonObject(testId) : null;
    }

    private static JsonObject seed() {
        try {
            return JsonParser.parseString(new String(Files.readAllBytes(new File("stubs/seed/exam.json").toPath()),
                    StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException("stubs/seed/exam.json", e);
        }
    }

    /** The request body, unzipped when the client sent it gzip-encoded. */
    private static String body(HttpExchange exchange) throws IOException {
        byte[] bytes = StubServer.bodyBytes(exchange);
        if ("gzip".equalsIgnoreCase(exchange.getRequestHeaders().getFirst("Content-Encoding"))) {
            InputStream in = new GZIPInputStream(new ByteArrayInputStream(bytes));
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            bytes = out.toByteArray();
        }
        return new String(bytes, StandardCharsets.UTF_8);
    }

    private static void reply(HttpExchange exchange, int http, String code, String message, Object data)
            throws IOException {
        Map<String, Object> status = new HashMap<>();
        status.put("code", code);
        status.put("message", message);
        JsonObject body = new JsonObject();
        body.addProperty("code", http);
        body.add("status", StubServer.gson().toJsonTree(status));
        if (data != null) {
            body.add("data", data instanceof JsonElement ? (JsonElement) data : StubServer.gson().toJsonTree(data));
        }
        StubServer.respondJson(exchange, http, body.toString());
    }
}
