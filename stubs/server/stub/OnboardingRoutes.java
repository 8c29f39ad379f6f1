/*
 * Stand-in for the course catalogue and course preferences of the test prep API
 * (api-testprep.example/v3/):
 *   GET  course?version=V      the catalogue, answered as ApiResponse whose data is the seed; 304
 *                              without a body when V is the seed's version.
 *   POST pref {merge, ids}     the user's course ids become ids (merge false) or their union with
 *                              the ids kept before (merge true); answers the courses (below).
 *   GET  pref?newcourseids=A,B adds the listed ids to the kept ones; answers the courses.
 *   POST assist {name, phone}  keeps the request; 400 when either is blank.
 * Course answers are ApiResponse data {courses: [{id, ctgId, name, subTxt}]}, in the order kept,
 * for the ids that the catalogue holds (others are dropped).
 *
 * The seed, stubs/seed/courses.json, is the catalogue as the app reads it (GroupAPIData):
 *   {"version": "3",
 *    "ctgs": [ group: {id, nameUni, type, subTxt, keys: [..],
 *              "subCtgs": [ category: {id, nameUni, type, keys: [..], details: [{key, val}],
 *                           "courses": [ course: {id, type FULL|CRASH, name, subTxt} ]} ]} ],
 *    "typeInfo": [{key FULL|CRASH, val (html)}],
 *    "assist": {support, txt1, txt2, txt3}}
 * Ids are numbers, unique per kind; a course's category is the category that lists it.
 *
 * A user is named by the "session" cookie when the request carries one (see AccountsRoutes),
 * else "guest". Kept in state(): "onboarding.prefs" (user to course ids, as strings) and
 * "onboarding.assists" (each posted {user, name, phone}, oldest first).
 */
package stub;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class OnboardingRoutes {

    private static final String HOST = "api-testprep.example";
    private static final String SEED = "stubs/seed/courses.json";
    private static final String PREFS = "onboarding.prefs";
    private static final String ASSISTS = "onboarding.assists";

    private OnboardingRoutes() {
    }

    static void register() {
        StubServer.route(HOST, "/v3/course", OnboardingRoutes::course);
        StubServer.route(HOST, "/v3/pref", OnboardingRoutes::pref);
        StubServer.route(HOST, "/v3/assist", OnboardingRoutes::assist);
    }

    /** Each user's course ids, in the order they were kept. */
    @SuppressWarnings("unchecked")
    public static Map<String, List<String>> prefs() {
        return (Map<String, List<String>>) StubServer.state().computeIfAbsent(PREFS,
                key -> new ConcurrentHashMap<String, List<String>>());
    }

    /** The assist requests received, oldest first: user, name, phone. */
    @SuppressWarnings("unchecked")
    public static List<Map<String, String>> assists() {
        return (List<Map<String, String>>) StubServer.state().computeIfAbsent(ASSISTS,
                key -> Collections.synchronizedList(new ArrayList<Map<String, String>>()));
    }

    private static void course(HttpExchange exchange) throws IOException {
        if (!"GET".equals(exchange.getRequestMethod()) || !"/v3/course".equals(exchange.getRequestURI().getPath())) {
            StubServer.respondJson(exchange, 404, answer(404, "not found", null));
            return;
        }
        Map<String, Object> seed = StubServer.seed(SEED);
        if (String.valueOf(seed.get("version")).equals(StubServer.query(exchange).get("version"))) {
            StubServer.respond(exchange, 304, "application/json", new byte[0]);
            return;
        }
        // The seed's text goes out as it is, so its numbers keep their form.
        String text = new String(Files.readAllBytes(Paths.get(SEED)), StandardCharsets.UTF_8);
        StubServer.respondJson(exchange, 200, "{\"code\":200,\"status\":{\"code\":\"200\",\"message\":\"OK\"},\"data\":" + text + "}");
    }

    @SuppressWarnings("unchecked")
    private static void pref(HttpExchange exchange) throws IOException {
        if (!"/v3/pref".equals(exchange.getRequestURI().getPath())) {
            StubServer.respondJson(exchange, 404, answer(404, "not found", null));
            return;
        }
        String user = AccountsRoutes.user(exchange);
        List<String> kept;
        synchronized (prefs()) {
            kept = new ArrayList<>(prefs().containsKey(user) ? prefs().get(user) : Collections.<String>emptyList());
            if ("POST".equals(exchange.getRequestMethod())) {
                Map<String, Object> body = StubServer.json(exchange, Map.class);
                List<Object> ids = body == null ? null : (List<Object>) body.get("ids");
                if (ids == null) {
                    StubServer.respondJson(exchange, 400, answer(400, "ids required", null));
                    return;
                }
                if (!Boolean.TRUE.equals(body.get("merge"))) {
                    kept.clear();
                }
                for (Object id : ids) {
                    add(kept, String.valueOf(id));
                }
            } else {
                String newIds = StubServer.query(exchange).get("newcourseids");
                for (String id : newIds == null ? new String[0] : newIds.split(",")) {
                    add(kept, id.trim());
                }
            }
            prefs().put(user, Collections.synchronizedList(kept));
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("courses", courses(kept));
        StubServer.respondJson(exchange, 200, answer(200, "OK", data));
    }

    @SuppressWarnings("unchecked")
    private static void assist(HttpExchange exchange) throws IOException {
        Map<String, Object> body = "POST".equals(exchange.getRequestMethod()) ? StubServer.json(exchange, Map.class) : null;
        if (body == null || isBlank(body.get("name")) || isBlank(body.get("phone"))) {
            StubServer.respondJson(exchange, 400, answer(400, "name and phone required", null));
            return;
        }
        Map<String, String> request = new LinkedHashMap<>();
        request.put("user", AccountsRoutes.user(exchange));
        request.put("name", String.valueOf(body.get("name")));
        request.put("phone", String.valueOf(body.get("phone")));
        assists().add(request);
        StubServer.respondJson(exchange, 200, answer(200, "OK", null));
    }

    /** The catalogue's courses with these ids, in this order, as the app's SavedCourseInfo. */
    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> courses(List<String> ids) throws IOException {
        Map<String, Map<String, Object>> byId = new LinkedHashMap<>();
        for (Map<String, Object> group : (List<Map<String, Object>>) StubServer.seed(SEED).get("ctgs")) {
            for (Map<String, Object> category : (List<Map<String, Object>>) group.get("subCtgs")) {
                for (Map<String, Object> course : (List<Map<String, Object>>) category.get("courses")) {
                    Map<String, Object> saved = new LinkedHashMap<>();
                    saved.put("id", id(course.get("id")));
                    saved.put("ctgId", ((Number) category.get("id")).longValue());
                    saved.put("name", course.get("name"));
                    saved.put("subTxt", course.get("subTxt"));
                    byId.put(id(course.get("id")), saved);
                }
            }
        }
        List<Map<String, Object>> courses = new ArrayList<>();
        for (String id : ids) {
            if (byId.containsKey(id)) {
                courses.add(byId.get(id));
            }
        }
        return courses;
    }

    private static void add(List<String> kept, String id) {
        String normal = id(id);
        if (!normal.isEmpty() && !kept.contains(normal)) {
            kept.add(normal);
        }
    }

    /** An id as the app sends it: 111.0 (Gson's number) and "111" both give "111". */
    private static String id(Object value) {
        String text = String.valueOf(value).trim();
        return text.endsWith(".0") ? text.substring(0, text.length() - 2) : text;
    }

    private static Map<String, Object> answer(int code, String message, Object data) {
        Map<String, Object> status = new LinkedHashMap<>();
        status.put("code", String.valueOf(code));
        status.put("message", message);
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("code", code);
        answer.put("status", status);
        answer.put("data", data);
        return answer;
    }

    private static boolean isBlank(Object value) {
        return value == null || String.valueOf(value).trim().isEmpty();
    }
}
