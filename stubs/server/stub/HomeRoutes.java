/*
 * Stand-in for the home paths of the test prep API (api-testprep.example/v3/):
 *   POST usercourse/{courseId}/sync   the client's CourseTimeLinePatch (eciton). The user's server
 *                                     copy of the timeline is patched with it (when the patch was
 *                                     made against the copy's server version) and the merged state
 *                                     is answered as an "A" (whole object) patch, with the client's
 *                                     version, the server version (one up after each change) and
 *                                     the owner. A full sync (_SV -1) only answers the state.
 *                                     Steps stay locked unless unlocked by the server: a client
 *                                     unlock holds only for step ids that test code lists as paid
 *                                     in state() "payment.paid"; the expiry date is the seed's.
 *   POST steps/{stepId}/sync          the same for a step's units (StepDataPatch); a unit that the
 *                                     client adds is kept only when it is a free extra of the step
 *                                     or listed as paid.
 *   GET  course/{courseId}/commCard/  the course's communication card (seed id, type and url) with
 *                                     HTML that tells the user's progress from the server copy.
 *   GET  step/{stepId}/extra/{id}     the step's extra units (?sort=new|popular|price, ?page=N),
 *                                     two a page, with the next page's path while more remain.
 *   GET  pay/{stepId}                 the purchase page (HTML) of a locked step; its buttons call
 *                                     the app's "Android" bridge (buyOneStep, buyMultiStep).
 * A course sync of a user and course that test code lists in state() "home.deviceLimit" (as
 * user + "/" + course id) answers 403 with the status code DEVICE_LIMIT, as for a course in use
 * on too many devices. Unknown courses and steps answer 404. Answers are ApiResponse JSON {code, status, data}.
 *
 * The seed, stubs/seed/home.json: "courses" by course id (the catalogue's ids, see courses.json):
 * the CourseTimeLine fields (name, type, subTxt, badge, expDate, hexCodes, filters [{_ID, key,
 * name, iconUrl}], promoCards [{_ID, index, type, title, txt, url, bgImg}], steps [{_ID, id,
 * index, name, subTxt, tip, image, usage, shareUrl, searchKeys, unLocked, free, progress}]) and
 * commCard {id, type, url}; "steps" by step id: units (StepUnit fields) and extras by extra id
 * (MoreUnitItem fields, plus "views" for the popular order).
 *
 * A user is named by the "session" cookie (see AccountsRoutes), else "guest". Each user's copies
 * start from the seed and are kept in state() as JSON text: "home.courses" and "home.steps"
 * (user + "/" + id to the copy).
 */
package stub;

import com.privovan.home.model.entity.course.patch.CourseTimeLinePatch;
import com.privovan.home.model.entity.course.sync.CourseTimeLine;
import com.privovan.home.model.entity.course.sync.CourseUserStep;
import com.privovan.home.model.entity.step.patch.StepDataPatch;
import com.privovan.home.model.entity.step.sync.StepData;
import com.privovan.home.model.entity.step.sync.StepUnit;
import com.ralnofen.eciton.DiffablePatch;
import com.ralnofen.eciton.EcitonDiffPatchRegistry;
import com.ralnofen.eciton.diff.DiffrFactory;
import com.ralnofen.eciton.sync.Syncable;
import com.ralnofen.eciton.sync.SyncablePatch;
import com.ralnofen.eciton.sync.client.ClientSyncrImpl;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class HomeRoutes {

    private static final String HOST = "api-testprep.example";
    private static final String SEED = "stubs/seed/home.json";
    private static final String COURSES = "home.courses";
    private static final String STEPS = "home.steps";
    private static final String DEVICE_LIMIT = "home.deviceLimit";
    private static final int PAGE_SIZE = 2;

    private HomeRoutes() {
    }

    static void register() {
        StubServer.route(HOST, "/v3/usercourse/", HomeRoutes::courseSync);
        StubServer.route(HOST, "/v3/steps/", HomeRoutes::stepSync);
        StubServer.route(HOST, "/v3/course/", HomeRoutes::commCard);
        StubServer.route(HOST, "/v3/step/", HomeRoutes::extras);
        StubServer.route(HOST, "/v3/pay/", HomeRoutes::purchasePage);
    }

    /** The user's server copy of a course timeline (the seed's until the user syncs), or null. */
    public static CourseTimeLine course(String user, String courseId) throws IOException {
        String json = copies(COURSES).get(user + "/" + courseId);
        if (json == null) {
            Object seeded = seedPart("courses").get(courseId);
            if (seeded == null) {
                return null;
            }
            CourseTimeLine course = StubServer.gson().fromJson(StubServer.gson().toJson(seeded), CourseTimeLine.class);
            course.setId(courseId);
            course.set_ID("tl" + courseId);
            course.set_CV(0L);
            course.set_SV(1L);
            course.set_Owner(user);
            return course;
        }
        return StubServer.gson().fromJson(json, CourseTimeLine.class);
    }

    /** The user's server copy of a step's units (the seed's until the user syncs), or null. */
    @SuppressWarnings("unchecked")
    public static StepData step(String user, String stepId) throws IOException {
        String json = copies(STEPS).get(user + "/" + stepId);
        if (json == null) {
            Map<String, Object> seeded = (Map<String, Object>) seedPart("steps").get(stepId);
            if (seeded == null) {
                return null;
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("step", stepId);
            data.put("items", seeded.get("units"));
            StepData step = StubServer.gson().fromJson(StubServer.gson().toJson(data), StepData.class);
            step.set_ID("sd" + stepId);
            step.set_CV(0L);
            step.set_SV(1L);
            step.set_Owner(user);
            return step;
        }
        return StubServer.gson().fromJson(json, StepData.class);
    }

    private static void courseSync(HttpExchange exchange) throws IOException {
        String courseId = segment(exchange, 3);
        if (!"POST".equals(exchange.getRequestMethod()) || !path(exchange).endsWith("/sync")) {
            StubServer.respondJson(exchange, 404, answer(404, "not found", null));
            return;
        }
        String user = AccountsRoutes.user(exchange);
        CourseTimeLine server = course(user, courseId);
        if (server == null) {
            StubServer.respondJson(exchange, 404, answer(404, "no such course", null));
            return;
        }
        if (deviceLimited().contains(user + "/" + courseId)) {
            StubServer.respondJson(exchange, 403, answer("DEVICE_LIMIT", "device limit reached", null));
            return;
        }
        CourseTimeLinePatch delta = StubServer.json(exchange, CourseTimeLinePatch.class);
        try {
            EcitonDiffPatchRegistry.getInstance().register(CourseTimeLine.class, CourseTimeLinePatch.class);
            if (applies(delta, server)) {
                // eciton patches the object it is given, so it gets a copy and the server's own
                // fields are read from the untouched one.
                CourseTimeLine copy = StubServer.gson().fromJson(StubServer.gson().toJson(server), CourseTimeLine.class);
                CourseTimeLine merged = (CourseTimeLine) ClientSyncrImpl.getInstance().patch(CourseTimeLine.class, copy,
                        CourseTimeLinePatch.class, delta);
                keepServerFields(server, merged);
                merged.set_ID(server.get_ID());
                merged.set_SV(server.get_SV() + 1);
                server = merged;
            }
            if (delta != null && delta.get_CV() != null) {
                server.set_CV(delta.get_CV());
            }
            server.set_Owner(user);
            copies(COURSES).put(user + "/" + courseId, StubServer.gson().toJson(server));
            StubServer.respondJson(exchange, 200, answer(200, "OK", whole(server)));
        } catch (Exception e) {
            StubServer.respondJson(exchange, 400, answer(400, String.valueOf(e.getMessage()), null));
        }
    }

    @SuppressWarnings("unchecked")
    private static void stepSync(HttpExchange exchange) throws IOException {
        String stepId = segment(exchange, 3);
        if (!"POST".equals(exchange.getRequestMethod()) || !path(exchange).endsWith("/sync")) {
            StubServer.respondJson(exchange, 404, answer(404, "not found", null));
            return;
        }
        String user = AccountsRoutes.user(exchange);
        StepData server = step(user, stepId);
        if (server == null) {
            StubServer.respondJson(exchange, 404, answer(404, "no such step", null));
            return;
        }
        StepDataPatch delta = StubServer.json(exchange, StepDataPatch.class);
        try {
            EcitonDiffPatchRegistry.getInstance().register(StepData.class, StepDataPatch.class);
            if (applies(delta, server)) {
                StepData copy = StubServer.gson().fromJson(StubServer.gson().toJson(server), StepData.class);
                StepData merged = (StepData) ClientSyncrImpl.getInstance().patch(StepData.class, copy,
                        StepDataPatch.class, delta);
                List<StepUnit> kept = new ArrayList<>();
                for (StepUnit unit : merged.getItems() == null ? Collections.<StepUnit>emptyList() : merged.getItems()) {
                    if (has(server.getItems(), unit.getId()) || freeExtra(stepId, unit.getId()) || paid().contains(unit.getId())) {
                        kept.add(unit);
                    }
                }
                merged.setItems(kept);
                merged.set_ID(server.get_ID());
                merged.set_SV(server.get_SV() + 1);
                server = merged;
            }
            if (delta != null && delta.get_CV() != null) {
                server.set_CV(delta.get_CV());
            }
            server.set_Owner(user);
            copies(STEPS).put(user + "/" + stepId, StubServer.gson().toJson(server));
            StubServer.respondJson(exchange, 200, answer(200, "OK", whole(server)));
        } catch (Exception e) {
            StubServer.respondJson(exchange, 400, answer(400, String.valueOf(e.getMessage()), null));
        }
    }

    @SuppressWarnings("unchecked")
    private static void commCard(HttpExchange exchange) throws IOException {
        String courseId = segment(exchange, 3);
        Map<String, Object> seeded = (Map<String, Object>) seedPart("courses").get(courseId);
        if (!path(exchange).contains("/commCard") || seeded == null || seeded.get("commCard") == null) {
            StubServer.respondJson(exchange, 404, answer(404, "no card", null));
            return;
        }
        CourseTimeLine course = course(AccountsRoutes.user(exchange), courseId);
        int done = 0;
        int total = course.getSteps() == null ? 0 : course.getSteps().size();
        for (CourseUserStep step : course.getSteps() == null ? Collections.<CourseUserStep>emptyList() : course.getSteps()) {
            if (step.getProgress() != null && step.getProgress() == 100) {
                done++;
            }
        }
        Map<String, Object> card = new LinkedHashMap<>((Map<String, Object>) seeded.get("commCard"));
        card.put("displayHtml", "<html><body><h2>" + course.getName() + "</h2><p>You have completed " + done + " of "
                + total + " steps.</p></body></html>");
        StubServer.respondJson(exchange, 200, answer(200, "OK", card));
    }

    @SuppressWarnings("unchecked")
    private static void extras(HttpExchange exchange) throws IOException {
        String[] parts = path(exchange).split("/");
        Map<String, Object> step = parts.length == 6 && "extra".equals(parts[4])
                ? (Map<String, Object>) seedPart("steps").get(parts[3]) : null;
        Map<String, Object> extras = step == null ? null : (Map<String, Object>) step.get("extras");
        List<Map<String, Object>> items = extras == null ? null : (List<Map<String, Object>>) extras.get(parts[5]);
        if (items == null) {
            StubServer.respondJson(exchange, 404, answer(404, "no such extras", null));
            return;
        }
        List<Map<String, Object>> sorted = new ArrayList<>(items);
        String sort = StubServer.query(exchange).get("sort");
        if ("new".equals(sort)) {
            Collections.reverse(sorted);
        } else if ("popular".equals(sort)) {
            sorted.sort(Comparator.comparing((Map<String, Object> item) -> ((Number) item.get("views")).doubleValue()).reversed());
        } else if ("price".equals(sort)) {
            sorted.sort(Comparator.comparing(HomeRoutes::price));
        }
        String pageText = StubServer.query(exchange).get("page");
        int page = pageText == null ? 1 : Integer.parseInt(pageText);
        List<Map<String, Object>> rows = new ArrayList<>();
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(sorted.size(), page * PAGE_SIZE); i++) {
            Map<String, Object> row = new LinkedHashMap<>(sorted.get(i));
            row.remove("views");
            rows.add(row);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("rows", rows);
        if (page * PAGE_SIZE < sorted.size()) {
            data.put("nextPageUrl", "step/" + parts[3] + "/extra/" + parts[5] + "?" + (sort == null ? "" : "sort=" + sort + "&")
                    + "page=" + (page + 1));
        }
        StubServer.respondJson(exchange, 200, answer(200, "OK", data));
    }

    private static void purchasePage(HttpExchange exchange) throws IOException {
        String stepId = segment(exchange, 3);
        CourseUserStep target = null;
        CourseTimeLine owner = null;
        String user = AccountsRoutes.user(exchange);
        for (String courseId : seedPart("courses").keySet()) {
            CourseTimeLine course = course(user, courseId);
            for (CourseUserStep step : course.getSteps() == null ? Collections.<CourseUserStep>emptyList() : course.getSteps()) {
                if (step.getId().equals(stepId)) {
                    target = step;
                    owner = course;
                }
            }
        }
        if (target == null) {
            StubServer.respondJson(exchange, 404, answer(404, "no such step", null));
            return;
        }
        StringBuilder locked = new StringBuilder();
        for (CourseUserStep step : owner.getSteps()) {
            if (!step.isUnLocked()) {
                locked.append(locked.length() == 0 ? "" : ",").append(step.getId());
            }
        }
        String html = "<html><body><h2>" + target.getName() + "</h2>"
                + (target.isUnLocked() ? "<p>This step is already yours.</p>"
                : "<button onclick=\"Android.buyOneStep('" + stepId + "','prod-" + stepId + "')\">Buy this step</button>"
                + "<button onclick=\"Android.buyMultiStep('" + locked + "','SUBSCRIPTION',true)\">Buy all locked steps of "
                + owner.getName() + "</button>")
                + "</body></html>";
        StubServer.respondJson(exchange, 200, answer(200, "OK", html));
    }

    /**
     * Whether the client's patch was made against this server copy: not a full sync, and naming
     * the copy (a patch without an id carries no changes).
     */
    private static boolean applies(SyncablePatch delta, Syncable server) {
        return delta != null && delta.get_C() != null && delta.get_SV() != null && delta.get_SV() != -1
                && delta.get_SV().equals(server.get_SV()) && server.get_ID().equals(delta.get_ID());
    }

    /** The server decides which steps are unlocked or free and when the course expires. */
    private static void keepServerFields(CourseTimeLine before, CourseTimeLine merged) {
        merged.setExpDate(before.getExpDate());
        if (merged.getSteps() == null) {
            return;
        }
        for (CourseUserStep step : merged.getSteps()) {
            CourseUserStep old = null;
            for (CourseUserStep candidate : before.getSteps() == null ? Collections.<CourseUserStep>emptyList() : before.getSteps()) {
                if (candidate.getId().equals(step.getId())) {
                    old = candidate;
                }
            }
            step.setFree(old != null && old.isFree());
            step.setUnLocked((old != null && old.isUnLocked()) || paid().contains(step.getId()));
        }
    }

    /** The whole object as an eciton "A" patch, carrying its versions and owner. */
    private static Object whole(Syncable copy) throws Exception {
        SyncablePatch patch = (SyncablePatch) DiffrFactory.produce().diff(null, copy, null);
        patch.set_ID(copy.get_ID());
        patch.set_CV(copy.get_CV());
        patch.set_SV(copy.get_SV());
        patch.set_Owner(copy.get_Owner());
        if (patch.get_C() == null && patch instanceof DiffablePatch) {
            throw new IllegalStateException("no command in " + patch);
        }
        return patch;
    }

    @SuppressWarnings("unchecked")
    private static boolean freeExtra(String stepId, String unitId) throws IOException {
        Map<String, Object> step = (Map<String, Object>) seedPart("steps").get(stepId);
        Map<String, Object> extras = step == null ? null : (Map<String, Object>) step.get("extras");
        if (extras != null) {
            for (Object list : extras.values()) {
                for (Map<String, Object> item : (List<Map<String, Object>>) list) {
                    if (unitId != null && unitId.equals(item.get("id")) && Boolean.TRUE.equals(item.get("free"))) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    private static boolean has(List<StepUnit> units, String id) {
        for (StepUnit unit : units == null ? Collections.<StepUnit>emptyList() : units) {
            if (unit.getId() != null && unit.getId().equals(id)) {
                return true;
            }
        }
        return false;
    }

    @SuppressWarnings("unchecked")
    private static double price(Map<String, Object> item) {
        List<Map<String, Object>> prices = (List<Map<String, Object>>) item.get("prices");
        return prices == null || prices.isEmpty() ? 0 : Double.parseDouble(String.valueOf(prices.get(0).get("currentPrice")));
    }

    @SuppressWarnings("unchecked")
    private static Collection<String> paid() {
        Object paid = StubServer.state().get("payment.paid");
        return paid instanceof Collection ? (Collection<String>) paid : Collections.<String>emptyList();
    }

    @SuppressWarnings("unchecked")
    private static Collection<String> deviceLimited() {
        Object limited = StubServer.state().get(DEVICE_LIMIT);
        return limited instanceof Collection ? (Collection<String>) limited : Collections.<String>emptyList();
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> seedPart(String name) throws IOException {
        return (Map<String, Object>) StubServer.seed(SEED).get(name);
    }

    @SuppressWarnings("unchecked")
    private static Map<String, String> copies(String key) {
        return (Map<String, String>) StubServer.state().computeIfAbsent(key, k -> new ConcurrentHashMap<String, String>());
    }

    private static String path(HttpExchange exchange) {
        return exchange.getRequestURI().getPath().replaceAll("/+", "/");
    }

    private static String segment(HttpExchange exchange, int index) {
        String[] parts = path(exchange).split("/");
        return parts.length > index ? parts[index] : "";
    }

    private static Map<String, Object> answer(int code, String message, Object data) {
        return answer(String.valueOf(code), message, data);
    }

    private static Map<String, Object> answer(String code, String message, Object data) {
        Map<String, Object> status = new LinkedHashMap<>();
        status.put("code", code);
        status.put("message", message);
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("code", code.matches("[0-9]+") ? Integer.valueOf(code) : 403);
        answer.put("status", status);
        answer.put("data", data);
        return answer;
    }
}
