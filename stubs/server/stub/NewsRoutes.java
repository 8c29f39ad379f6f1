/*
 * Stand-in for the news endpoints of the test prep API (api-testprep.example/v3/), computed from
 * the seed stubs/seed/news.json:
 *   GET topics?version=      the news groups as an ApiResponse of {rows, version}; 304 when the
 *                            client already has the seed's groupsVersion;
 *   GET news/list?group=&filter=&page=
 *                            one page (pageSize stories) of the group's stories, a filter other
 *                            than "all" keeps the stories with that filter; the group's filters
 *                            and the next page's URL (none on the last page) go with it;
 *   GET news/article?id=     one story;
 *   GET news/more?id=        the story's read-more text, as {content};
 *   GET news/related?id=     the stories that the seed lists as related, as {rows}.
 * Each story carries the URLs of its read-more text and its related stories, and its image on
 * the image host. Requests are counted per path and query in state() under "news.hits".
 */
package stub;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class NewsRoutes {

    private static final String HOST = "api-testprep.example";
    private static final String SEED = "stubs/seed/news.json";

    private NewsRoutes() {
    }

    static void register() {
        StubServer.route(HOST, "/v3/topics", NewsRoutes::groups);
        StubServer.route(HOST, "/v3/news/list", NewsRoutes::list);
        StubServer.route(HOST, "/v3/news/article", NewsRoutes::article);
        StubServer.route(HOST, "/v3/news/more", NewsRoutes::more);
        StubServer.route(HOST, "/v3/news/related", NewsRoutes::related);
    }

    /**
     * How many times the path (with its query, e.g. "/v3/news/list?group=2&filter=all&page=1")
     * was requested.
     */
    public static int hits(String pathAndQuery) {
        return StubServer.hits("news", pathAndQuery);
    }

    private static Map<String, String> count(HttpExchange exchange) {
        String raw = exchange.getRequestURI().getRawQuery();
        StubServer.hit("news", exchange.getRequestURI().getPath() + (raw == null ? "" : "?" + raw));
        return StubServer.query(exchange);
    }

    @SuppressWarnings("unchecked")
    private static void groups(HttpExchange exchange) throws IOException {
        Map<String, String> query = count(exchange);
        Map<String, Object> seed = StubServer.seed(SEED);
        String version = (String) seed.get("groupsVersion");
        if (version.equals(query.get("version"))) {
            StubServer.respond(exchange, 304, "application/json", new byte[0]);
            return;
        }
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> group : (List<Map<String, Object>>) seed.get("groups")) {
            Map<String, Object> row = new LinkedHashMap<>(group);
            row.remove("filters");
            row.put("id", ((Number) group.get("id")).intValue());
            row.put("contentUrl", "news/list?group=" + row.get("id") + "&filter=all");
            rows.add(row);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("rows", rows);
        data.put("version", version);
        StubServer.respondJson(exchange, 200, answer(data));
    }

    @SuppressWarnings("unchecked")
    private static void list(HttpExchange exchange) throws IOException {
        Map<String, String> query = count(exchange);
        Map<String, Object> seed = StubServer.seed(SEED);
        Map<String, Object> group = null;
        for (Map<String, Object> candidate : (List<Map<String, Object>>) seed.get("groups")) {
            if (String.valueOf(((Number) candidate.get("id")).intValue()).equals(query.get("group"))) {
                group = candidate;
            }
        }
        if (group == null) {
            StubServer.respondJson(exchange, 404, error("no such group"));
            return;
        }
        String filter = query.containsKey("filter") ? query.get("filter") : "all";
        List<Map<String, Object>> matching = new ArrayList<>();
        for (Map<String, Object> story : (List<Map<String, Object>>) seed.get("stories")) {
            if (((Number) story.get("group")).intValue() == ((Number) group.get("id")).intValue()
                    && ("all".equals(filter) || filter.equals(story.get("filter")))) {
                matching.add(asset(story));
            }
        }
        int pageSize = ((Number) seed.get("pageSize")).intValue();
        int page = query.containsKey("page") ? Integer.parseInt(query.get("page")) : 0;
        int from = Math.min(page * pageSize, matching.size());
        int to = Math.min(from + pageSize, matching.size());
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("storyItems", new ArrayList<>(matching.subList(from, to)));
        if (group.get("filters") != null) {
            data.put("filters", group.get("filters"));
        }
        if (to < matching.size()) {
            data.put("nextPageUrl", "news/list?group=" + query.get("group") + "&filter=" + filter + "&page=" + (page + 1));
        }
        StubServer.respondJson(exchange, 200, answer(data));
    }

    private static void article(HttpExchange exchange) throws IOException {
        Map<String, Object> story = story(count(exchange).get("id"));
        if (story == null) {
            StubServer.respondJson(exchange, 404, error("no such story"));
            return;
        }
        StubServer.respondJson(exchange, 200, answer(asset(story)));
    }

    private static void more(HttpExchange exchange) throws IOException {
        Map<String, Object> story = story(count(exchange).get("id"));
        if (story == null) {
            StubServer.respondJson(exchange, 404, error("no such story"));
            return;
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("content", story.get("more"));
        StubServer.respondJson(exchange, 200, answer(data));
    }

    @SuppressWarnings("unchecked")
    private static void related(HttpExchange exchange) throws IOException {
        Map<String, Object> story = story(count(exchange).get("id"));
        if (story == null) {
            StubServer.respondJson(exchange, 404, error("no such story"));
            return;
        }
        List<Map<String, Object>> rows = new ArrayList<>();
        for (String id : (List<String>) story.get("related")) {
            rows.add(asset(story(id)));
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("rows", rows);
        StubServer.respondJson(exchange, 200, answer(data));
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> story(String id) throws IOException {
        for (Map<String, Object> story : (List<Map<String, Object>>) StubServer.seed(SEED).get("stories")) {
            if (story.get("id").equals(id)) {
                return story;
            }
        }
        return null;
    }

    /**
     * A seed story as the app's content asset: the seed's own fields, and the URLs of its
     * read-more text, related stories and image (a quiz's image is its thumbnail too).
     */
    private static Map<String, Object> asset(Map<String, Object> story) {
        Map<String, Object> asset = new LinkedHashMap<>(story);
        asset.remove("group");
        asset.remove("filter");
        asset.remove("more");
        asset.remove("related");
        asset.remove("image");
        if (story.get("publishTime") != null) {
            asset.put("publishTime", ((Number) story.get("publishTime")).longValue());
        }
        asset.put("moreContentLoadUrl", "news/more?id=" + story.get("id"));
        asset.put("supplementUrl", "news/related?id=" + story.get("id"));
        asset.put("shareUrl", "http://m.app.example/news/" + story.get("id"));
        if (story.get("image") != null) {
            Map<String, Object> image = new LinkedHashMap<>();
            image.put("url", "http://img-testprep.example/" + story.get("image"));
            asset.put("contentImage", image);
            if ("QUIZ".equals(story.get("type"))) {
                asset.put("thumbnail", image);
            }
        }
        return asset;
    }

    private static Map<String, Object> answer(Object data) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("code", 200);
        Map<String, Object> status = new LinkedHashMap<>();
        status.put("code", "200");
        status.put("message", "OK");
        answer.put("status", status);
        answer.put("data", data);
        return answer;
    }

    private static Map<String, Object> error(String message) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("code", 404);
        Map<String, Object> status = new LinkedHashMap<>();
        status.put("code", "404");
        status.put("message", message);
        answer.put("status", status);
        return answer;
    }
}
