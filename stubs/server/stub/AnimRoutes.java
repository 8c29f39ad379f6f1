/*
 * Stand-in for the avatar GIFs: GET /images/avatar/<name>.gif on any host answers a small GIF
 * drawn in memory (its colour taken from the path) when the seed stubs/seed/anim.json lists that
 * image, and 404 otherwise. The seed's avatarActions are what an upgrade answer hands the app (the
 * image paths are relative to the avatar base URL, which PrivoVanAppController sets to the image
 * URL, http://img-testprep.example/images/). Requests per path are kept in state() under
 * "anim.hits" (StubServer.hit).
 */
package stub;

import com.sun.net.httpserver.HttpExchange;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

public final class AnimRoutes {

    private static final String SEED = "stubs/seed/anim.json";
    /** The path of the avatar base URL that the app builds: the image URL's. */
    private static final String BASE_PATH = "/images/";

    private AnimRoutes() {
    }

    static void register() {
        StubServer.route(null, BASE_PATH + "avatar/", AnimRoutes::serve);
    }

    /**
     * The seed as JDK types: avatarActionsVersion and avatarActions (event, actions of img,
     * title, desc, subType), for the upgrade answer.
     */
    public static Map<String, Object> seed() throws IOException {
        return StubServer.seed(SEED);
    }

    @SuppressWarnings("unchecked")
    private static boolean seeded(String path) throws IOException {
        for (Map<String, Object> event : (List<Map<String, Object>>) seed().get("avatarActions")) {
            for (Map<String, Object> action : (List<Map<String, Object>>) event.get("actions")) {
                if (path.equals(BASE_PATH + action.get("img"))) {
                    return true;
                }
            }
        }
        return false;
    }

    private static void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        StubServer.hit("anim", path);
        if (!"GET".equals(exchange.getRequestMethod()) || !seeded(path)) {
            StubServer.respond(exchange, 404, "text/plain", "no such avatar".getBytes(StandardCharsets.UTF_8));
            return;
        }
        BufferedImage image = new BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB);
        int rgb = path.hashCode() & 0xffffff;
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream gif = new ByteArrayOutputStream();
        ImageIO.write(image, "gif", gif);
        StubServer.respond(exchange, 200, "image/gif", gif.toByteArray());
    }
}
