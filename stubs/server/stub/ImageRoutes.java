/*
 * Stand-in for the image host (img-testprep.example): any path is answered with a small PNG
 * drawn in memory (its colour taken from the path), and the number of requests per path is kept
 * in state() under "images.hits"; tests read it with hits(path).
 */
package stub;

import com.sun.net.httpserver.HttpExchange;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

public final class ImageRoutes {

    private ImageRoutes() {
    }

    static void register() {
        StubServer.route("img-testprep.example", "/", ImageRoutes::serve);
    }

    /**
     * How many times the path was requested.
     */
    public static int hits(String path) {
        return StubServer.hits("images", path);
    }

    private static void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        StubServer.hit("images", path);
        BufferedImage image = new BufferedImage(24, 16, BufferedImage.TYPE_INT_RGB);
        int rgb = path.hashCode() & 0xffffff;
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        StubServer.respond(exchange, 200, "image/png", png.toByteArray());
    }
}
