/*
 * Stand-in for the discussion board API, api-testprep.example/discussionforumapi/v1/discuss...:
 * meta (tags, report reasons, limits), the feed (paged, newest first, narrowed by tagIds), my
 * posts, one post, create (multipart postdata + image), delete (own posts only), comments (paged,
 * oldest first), add comment (multipart comment + image), react (toggles the caller's like),
 * report (a reason key of the meta) and disable. A client is told apart by the cookie
 * "discussClient" that the first answer sets. Posts, comments, likes, reports and uploaded images
 * are kept in state() under "discuss.*"; the catalogue starts from stubs/seed/discuss.json.
 * Replies are the app's ApiResponse JSON: {"code":..,"status":{"code":..,"message":..},"data":..}.
 */
package stub;

import com.sun.net.httpserver.HttpExchange;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

public final class DiscussRoutes {

    private static final String HOST = "api-testprep.example";
    private static final String BASE = "/discussionforumapi/v1/";
    private static final String SEED = "stubs/seed/discuss.json";
    private static final String CLIENT_COOKIE = "discussClient";

    private DiscussRoutes() {
    }

    static void register() {
        StubServer.route(HOST, BASE + "discuss", DiscussRoutes::handle);
    }

    /* state, read by tests */

    /**
     * Every post, oldest first: id, userId, content, tags (id, name, isUserTag), createTime, image
     * (url, fullUrl, width, height) or null, likes (client ids), comments, disabled.
     */
    @SuppressWarnings("unchecked")
    public static List<Map<String, Object>> posts() {
        synchronized (DiscussRoutes.class) {
            Object posts = StubServer.state().get("discuss.posts");
            if (posts == null) {
                posts = seedPosts();
                StubServer.state().put("discuss.posts", posts);
            }
            return (List<Map<String, Object>>) posts;
        }
    }

    /** Reports received, oldest first: contentId, reason, client. */
    @SuppressWarnings("unchecked")
    public static List<Map<String, String>> reports() {
        return (List<Map<String, String>>) StubServer.state().computeIfAbsent("discuss.reports",
                key -> new CopyOnWriteArrayList<Map<String, String>>());
    }

    /** Uploaded images by file name. */
    @SuppressWarnings("unchecked")
    public static Map<String, byte[]> images() {
        return (Map<String, byte[]>) StubServer.state().computeIfAbsent("discuss.images",
                key -> new ConcurrentHashMap<String, byte[]>());
    }

    /** The post with this id (disabled ones too), or null. */
    public static Map<String, Object> post(String id) {
        for (Map<String, Object> post : posts()) {
            if (post.get("id").equals(id)) {
                return post;
            }
        }
        return null;
    }

    /** The seed as JDK types. */
    public static Map<String, Object> seed() throws IOException {
        return StubServer.seed(SEED);
    }

    /* dispatch */

    private static void handle(HttpExchange exchange) throws IOException {
        String client = client(exchange);
        String path = exchange.getRequestURI().getPath().substring(BASE.length());
        String[] parts = path.split("/");
        Map<String, String> query = StubServer.query(exchange);
        boolean post = "POST".equals(exchange.getRequestMethod());
        if (path.equals("discuss")) {
            feed(exchange, client, query);
        } else if (path.equals("discuss/meta")) {
            answer(exchange, 200, "OK", meta());
        } else if (path.equals("discuss/my")) {
            myPosts(exchange, client, query);
        } else if (path.equals("discuss/post") && post) {
            create(exchange, client);
        } else if (parts.length == 3 && parts[1].equals("post")) {
            Map<String, Object> found = visible(parts[2]);
            if (found == null) {
                answer(exchange, 404, "No such post", null);
            } else {
                answer(exchange, 200, "OK", postJson(found, client));
            }
        } else if (parts.length == 4 && parts[1].equals("post") && parts[3].equals("delete")) {
            delete(exchange, client, parts[2]);
        } else if (parts.length == 4 && parts[1].equals("post") && parts[3].equals("comments")) {
            comments(exchange, client, parts[2], query);
        } else if (parts.length == 4 && parts[1].equals("post") && parts[3].equals("comment") && post) {
            addComment(exchange, client, parts[2]);
        } else if (parts.length == 4 && parts[1].equals("content") && parts[3].equals("react")) {
            react(exchange, client, parts[2]);
        } else if (parts.length == 4 && parts[1].equals("content") && parts[3].equals("report")) {
            report(exchange, client, parts[2], query.get("reason"));
        } else if (parts.length == 5 && parts[1].equals("internal") && parts[4].equals("disable")) {
            disable(exchange, parts[3]);
        } else if (parts.length == 3 && parts[1].equals("image") && images().containsKey(parts[2])) {
            StubServer.respond(exchange, 200, "image/jpeg", images().get(parts[2]));
        } else {
            answer(exchange, 404, "Unknown discussion path " + path, null);
        }
    }

    /* handlers */

    @SuppressWarnings("unchecked")
    private static void feed(HttpExchange exchange, String client, Map<String, String> query) throws IOException {
        String tagIds = query.get("tagIds");
        List<String> wanted = tagIds == null || tagIds.trim().isEmpty()
                ? Collections.<String>emptyList() : java.util.Arrays.asList(tagIds.split(","));
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> post : newestFirst()) {
            if (wanted.isEmpty() || hasAnyTag(post, wanted)) {
                rows.add(post);
            }
        }
        String next = "discuss?" + (wanted.isEmpty() ? "" : "tagIds=" + tagIds + "&") + "page=";
        page(exchange, client, rows, query, next, true);
    }

    private static void myPosts(HttpExchange exchange, String client, Map<String, String> query) throws IOException {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> post : newestFirst()) {
            if (client.equals(post.get("userId"))) {
                rows.add(post);
            }
        }
        page(exchange, client, rows, query, "discuss/my?page=", true);
    }

    @SuppressWarnings("unchecked")
    private static void comments(HttpExchange exchange, String client, String postId, Map<String, String> query)
            throws IOException {
        Map<String, Object> post = visible(postId);
        if (post == null) {
            answer(exchange, 404, "No such post", null);
            return;
        }
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> comment : (List<Map<String, Object>>) post.get("comments")) {
            if (!Boolean.TRUE.equals(comment.get("disabled"))) {
                rows.add(comment);
            }
        }
        page(exchange, client, rows, query, "discuss/post/" + postId + "/comments?page=", false);
    }

    @SuppressWarnings("unchecked")
    private static void create(HttpExchange exchange, String client) throws IOException {
        Map<String, Part> parts = multipart(exchange);
        Part data = parts.get("postdata");
        Map<String, Object> composed = data == null ? null : StubServer.gson().fromJson(data.text(), Map.class);
        String content = composed == null ? null : (String) composed.get("content");
        List<Map<String, Object>> tags = composed == null ? null : (List<Map<String, Object>>) composed.get("tags");
        String problem = checkContent(content);
        if (problem == null && (tags == null || tags.isEmpty())) {
            problem = "At least one tag is needed";
        }
        if (problem != null) {
            answer(exchange, 400, problem, null);
            return;
        }
        Map<String, Object> post = new ConcurrentHashMap<>();
        post.put("id", "p" + nextId());
        post.put("userId", client);
        post.put("content", content);
        List<Map<String, Object>> kept = new ArrayList<>();
        for (Map<String, Object> tag : tags) {
            Map<String, Object> copy = new LinkedHashMap<>();
            copy.put("id", ((Number) tag.get("id")).longValue());
            copy.put("name", tag.get("name"));
            copy.put("isUserTag", Boolean.TRUE.equals(tag.get("isUserTag")));
            kept.add(copy);
        }
        post.put("tags", kept);
        post.put("createTime", "just now");
        post.put("likes", Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>()));
        post.put("comments", new CopyOnWriteArrayList<Map<String, Object>>());
        post.put("disabled", false);
        Map<String, Object> image = storeImage(parts.get("image"));
        if (image != null) {
            post.put("image", image);
        }
        posts().add(post);
        answer(exchange, 200, "OK", postJson(post, client));
    }

    @SuppressWarnings("unchecked")
    private static void addComment(HttpExchange exchange, String client, String postId) throws IOException {
        Map<String, Object> post = visible(postId);
        if (post == null) {
            answer(exchange, 404, "No such post", null);
            return;
        }
        Map<String, Part> parts = multipart(exchange);
        Part data = parts.get("comment");
        Map<String, Object> written = data == null ? null : StubServer.gson().fromJson(data.text(), Map.class);
        String content = written == null ? null : (String) written.get("content");
        String problem = checkContent(content);
        if (problem != null) {
            answer(exchange, 400, problem, null);
            return;
        }
        Map<String, Object> comment = new ConcurrentHashMap<>();
        comment.put("id", "c" + nextId());
        comment.put("userId", client);
        comment.put("content", content);
        comment.put("createTime", "just now");
        comment.put("disabled", false);
        Map<String, Object> image = storeImage(parts.get("image"));
        if (image != null) {
            comment.put("image", image);
        }
        ((List<Map<String, Object>>) post.get("comments")).add(comment);
        answer(exchange, 200, "OK", commentJson(comment));
    }

    private static void delete(HttpExchange exchange, String client, String postId) throws IOException {
        Map<String, Object> post = visible(postId);
        if (post == null) {
            answer(exchange, 404, "No such post", null);
        } else if (!client.equals(post.get("userId"))) {
            answer(exchange, 403, "Only the author can delete a post", null);
        } else {
            posts().remove(post);
            answer(exchange, 200, "OK", null);
        }
    }

    @SuppressWarnings("unchecked")
    private static void react(HttpExchange exchange, String client, String contentId) throws IOException {
        Map<String, Object> post = visible(contentId);
        if (post == null) {
            answer(exchange, 404, "No such post", null);
            return;
        }
        Set<String> likes = (Set<String>) post.get("likes");
        if (!likes.remove(client)) {
            likes.add(client);
        }
        answer(exchange, 200, "OK", null);
    }

    @SuppressWarnings("unchecked")
    private static void report(HttpExchange exchange, String client, String contentId, String reason) throws IOException {
        boolean known = false;
        for (Map<String, Object> each : (List<Map<String, Object>>) meta().get("reportReasons")) {
            known |= each.get("key").equals(reason);
        }
        if (!known) {
            answer(exchange, 400, "Unknown report reason", null);
        } else if (content(contentId) == null) {
            answer(exchange, 404, "No such content", null);
        } else {
            Map<String, String> report = new HashMap<>();
            report.put("contentId", contentId);
            report.put("reason", reason);
            report.put("client", client);
            reports().add(report);
            answer(exchange, 200, "OK", null);
        }
    }

    private static void disable(HttpExchange exchange, String contentId) throws IOException {
        Map<String, Object> content = content(contentId);
        if (content == null) {
            answer(exchange, 404, "No such content", null);
        } else {
            content.put("disabled", true);
            answer(exchange, 200, "OK", null);
        }
    }

    /* helpers */

    /**
     * The caller's id from its cookie; a caller without one gets a new id, set as the cookie.
     */
    private static String client(HttpExchange exchange) {
        List<String> cookies = exchange.getRequestHeaders().get("Cookie");
        if (cookies != null) {
            for (String header : cookies) {
                for (String cookie : header.split(";")) {
                    String[] pair = cookie.trim().split("=", 2);
                    if (pair.length == 2 && pair[0].equals(CLIENT_COOKIE)) {
                        return pair[1];
                    }
                }
            }
        }
        String id = "client-" + nextId();
        exchange.getResponseHeaders().add("Set-Cookie", CLIENT_COOKIE + "=" + id + "; Path=/");
        return id;
    }

    private static int nextId() {
        return ((AtomicInteger) StubServer.state().computeIfAbsent("discuss.ids", key -> new AtomicInteger(100)))
                .incrementAndGet();
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> meta() throws IOException {
        return (Map<String, Object>) seed().get("meta");
    }

    private static String checkContent(String content) throws IOException {
        String text = content == null ? "" : content.replaceAll("<[^>]*>", "").trim();
        if (text.isEmpty()) {
            return "Content is empty";
        }
        int limit = ((Number) meta().get("contentLength")).intValue();
        if (text.length() > limit) {
            return "Content is longer than " + limit;
        }
        return null;
    }

    private static Map<String, Object> visible(String postId) {
        Map<String, Object> post = post(postId);
        return post == null || Boolean.TRUE.equals(post.get("disabled")) ? null : post;
    }

    /** A post or a comment by id. */
    @SuppressWarnings("unchecked")
    private static Map<String, Object> content(String id) {
        for (Map<String, Object> post : posts()) {
            if (post.get("id").equals(id)) {
                return post;
            }
            for (Map<String, Object> comment : (List<Map<String, Object>>) post.get("comments")) {
                if (comment.get("id").equals(id)) {
                    return comment;
                }
            }
        }
        return null;
    }

    private static List<Map<String, Object>> newestFirst() {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> post : posts()) {
            if (!Boolean.TRUE.equals(post.get("disabled"))) {
                rows.add(0, post);
            }
        }
        return rows;
    }

    @SuppressWarnings("unchecked")
    private static boolean hasAnyTag(Map<String, Object> post, List<String> tagIds) {
        for (Map<String, Object> tag : (List<Map<String, Object>>) post.get("tags")) {
            if (tagIds.contains(String.valueOf(((Number) tag.get("id")).longValue()))) {
                return true;
            }
        }
        return false;
    }

    /** One page of rows as a MultiValueResponse: rows and the next page's url (null at the end). */
    private static void page(HttpExchange exchange, String client, List<Map<String, Object>> rows,
                             Map<String, String> query, String nextBase, boolean posts) throws IOException {
        int size;
        try {
            size = ((Number) seed().get("pageSize")).intValue();
        } catch (RuntimeException e) {
            size = 10;
        }
        int page = query.containsKey("page") ? Integer.parseInt(query.get("page")) : 1;
        int from = Math.min((page - 1) * size, rows.size());
        int to = Math.min(from + size, rows.size());
        List<Map<String, Object>> shown = new ArrayList<>();
        for (Map<String, Object> row : rows.subList(from, to)) {
            shown.add(posts ? postJson(row, client) : commentJson(row));
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("rows", shown);
        data.put("nextPageUrl", to < rows.size() ? nextBase + (page + 1) : null);
        answer(exchange, 200, "OK", data);
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> postJson(Map<String, Object> post, String client) {
        Set<String> likes = (Set<String>) post.get("likes");
        List<Map<String, Object>> comments = new ArrayList<>();
        for (Map<String, Object> comment : (List<Map<String, Object>>) post.get("comments")) {
            if (!Boolean.TRUE.equals(comment.get("disabled"))) {
                comments.add(comment);
            }
        }
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("id", post.get("id"));
        json.put("user", user((String) post.get("userId")));
        json.put("content", post.get("content"));
        json.put("image", post.get("image"));
        json.put("createTime", post.get("createTime"));
        json.put("tags", post.get("tags"));
        json.put("liked", likes.contains(client));
        json.put("likeCount", likes.size());
        json.put("commentCount", comments.size());
        json.put("shareUrl", "http://m.example/exampreparations/discuss/post/" + post.get("id"));
        json.put("lastComment", comments.isEmpty() ? null : commentJson(comments.get(comments.size() - 1)));
        json.put("promoted", false);
        return json;
    }

    private static Map<String, Object> commentJson(Map<String, Object> comment) {
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("id", comment.get("id"));
        json.put("user", user((String) comment.get("userId")));
        json.put("content", comment.get("content"));
        json.put("image", comment.get("image"));
        json.put("createTime", comment.get("createTime"));
        return json;
    }

    /** A seeded user, or a member named after the client id. */
    @SuppressWarnings("unchecked")
    private static Map<String, Object> user(String id) {
        String name = "Member " + id.substring(id.indexOf('-') + 1);
        try {
            for (Map<String, Object> seeded : (List<Map<String, Object>>) seed().get("users")) {
                if (seeded.get("id").equals(id)) {
                    name = (String) seeded.get("name");
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        Map<String, Object> user = new LinkedHashMap<>();
        user.put("id", id);
        user.put("name", name);
        user.put("iconUrl", "http://img-testprep.example/images/avatar.png");
        return user;
    }

    /** Keeps an uploaded image and describes it (its size read from the bytes); null without one. */
    private static Map<String, Object> storeImage(Part part) throws IOException {
        if (part == null || part.bytes.length == 0) {
            return null;
        }
        String name = "img" + nextId() + ".jpg";
        images().put(name, part.bytes);
        BufferedImage decoded = ImageIO.read(new ByteArrayInputStream(part.bytes));
        String url = "http://" + HOST + BASE + "discuss/image/" + name;
        Map<String, Object> image = new LinkedHashMap<>();
        image.put("url", url);
        image.put("fullUrl", url);
        image.put("width", decoded == null ? 0 : decoded.getWidth());
        image.put("height", decoded == null ? 0 : decoded.getHeight());
        return image;
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> seedPosts() {
        List<Map<String, Object>> posts = new CopyOnWriteArrayList<>();
        try {
            Map<String, Object> seed = seed();
            Map<Long, Map<String, Object>> tags = new HashMap<>();
            for (Map<String, Object> tag : (List<Map<String, Object>>) ((Map<String, Object>) seed.get("meta")).get("tags")) {
                Map<String, Object> copy = new LinkedHashMap<>(tag);
                copy.put("id", ((Number) tag.get("id")).longValue());
                tags.put(((Number) tag.get("id")).longValue(), copy);
            }
            for (Map<String, Object> seeded : (List<Map<String, Object>>) seed.get("posts")) {
                Map<String, Object> post = new ConcurrentHashMap<>();
                post.put("id", seeded.get("id"));
                post.put("userId", seeded.get("user"));
                post.put("content", seeded.get("content"));
                post.put("createTime", seeded.get("createTime"));
                List<Map<String, Object>> postTags = new ArrayList<>();
                for (Object id : (List<Object>) seeded.get("tags")) {
                    postTags.add(tags.get(((Number) id).longValue()));
                }
                post.put("tags", postTags);
                post.put("likes", Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>()));
                List<Map<String, Object>> comments = new CopyOnWriteArrayList<>();
                for (Map<String, Object> c : (List<Map<String, Object>>) seeded.get("comments")) {
                    Map<String, Object> comment = new ConcurrentHashMap<>();
                    comment.put("id", c.get("id"));
                    comment.put("userId", c.get("user"));
                    comment.put("content", c.get("content"));
                    comment.put("createTime", c.get("createTime"));
                    comment.put("disabled", false);
                    comments.add(comment);
                }
                post.put("comments", comments);
                post.put("disabled", false);
                posts.add(post);
            }
        } catch (IOException e) {
            throw new IllegalStateException("discuss seed unreadable", e);
        }
        return posts;
    }

    private static void answer(HttpExchange exchange, int code, String message, Object data) throws IOException {
        Map<String, Object> status = new LinkedHashMap<>();
        status.put("code", String.valueOf(code));
        status.put("message", message);
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("code", code);
        body.put("status", status);
        body.put("data", data);
        StubServer.respondJson(exchange, code, StubServer.gson().toJson(body));
    }

    /* multipart/form-data */

    private static final class Part {
        final byte[] bytes;

        Part(byte[] bytes) {
            this.bytes = bytes;
        }

        String text() {
            return new String(bytes, StandardCharsets.UTF_8);
        }
    }

    /** The parts of a multipart body by name. */
    private static Map<String, Part> multipart(HttpExchange exchange) throws IOException {
        Map<String, Part> parts = new HashMap<>();
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        byte[] body = StubServer.bodyBytes(exchange);
        int at = type == null ? -1 : type.indexOf("boundary=");
        if (at < 0) {
            return parts;
        }
        byte[] delimiter = ("--" + type.substring(at + 9).replace("\"", "").trim()).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int headerStart = start + delimiter.length + 2;
            int end = indexOf(body, delimiter, headerStart);
            if (end < 0 || headerStart >= body.length) {
                break;
            }
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headerStart);
            String headers = new String(body, headerStart, headerEnd - headerStart, StandardCharsets.UTF_8);
            int nameAt = headers.indexOf("name=\"");
            if (nameAt >= 0) {
                String name = headers.substring(nameAt + 6, headers.indexOf('"', nameAt + 6));
                byte[] content = java.util.Arrays.copyOfRange(body, headerEnd + 4, end - 2);
                parts.put(name, new Part(content));
            }
            start = end;
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
