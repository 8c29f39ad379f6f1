/*
 * Loads one image from the StubServer into an ImageView, polling the main looper until a bitmap
 * arrives or 15 seconds pass, then loads the same url download-only and checks where it came from.
 * ImageRoutes counts requests per path, so a count still at one after the second load shows the
 * disk copy served it with no new request.
 */
package com.ralnofen.sdk.network.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.time.Duration;

import stub.ImageRoutes;
import stub.StubServer;

/**
 * ImageLoader fetches an image from the image host into a view through the SDK's downloader,
 * which keeps it on disk for the next load.
 */
@RunWith(RobolectricTestRunner.class)
public class ImageLoaderTest {

    @Test
    public void loadsIntoViewThenFromDiskCache() throws Exception {
        StubServer.start();
        Application app = RuntimeEnvironment.getApplication();
        String url = "http://img-testprep.example/test/image-loader.png";

        ImageView view = new ImageView(app);
        ImageLoader.load(url).into(view, ImageView.ScaleType.CENTER_CROP);
        // Loading finishes off the test thread and reaches the view through the main looper, so
        // the loop advances the looper by 50 ms steps and sleeps 20 ms to let the worker run, up
        // to the deadline.
        long deadline = System.currentTimeMillis() + 15000;
        while (!(view.getDrawable() instanceof BitmapDrawable) && System.currentTimeMillis() < deadline) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        assertTrue("image shown", view.getDrawable() instanceof BitmapDrawable);
        // 24 is the width of the image the server returns for this path, so the view holds that
        // image and not a placeholder.
        assertEquals(24, ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth());
        assertEquals(ImageView.ScaleType.CENTER_CROP, view.getScaleType());
        // One request so far: the first load fetched the image over the network once.
        assertEquals(1, ImageRoutes.hits("/test/image-loader.png"));

        // download-only skips the memory cache, so this load reaches the downloader again
        final Picasso.LoadedFrom[] from = new Picasso.LoadedFrom[1];
        // Only the success callback records anything; a failure leaves from[0] null, and the
        // assertion after the loop catches it.
        ImageLoader.load(url).setDownloadOnly(true).into(new ImageLoader.Callback() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom loadedFrom) {
                from[0] = loadedFrom;
            }

            @Override
            public void onBitmapFailed(Drawable errorDrawable) {
            }
        });
        deadline = System.currentTimeMillis() + 15000;
        while (from[0] == null && System.currentTimeMillis() < deadline) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        assertNotNull("second load delivered", from[0]);
        // DISK, with the hit count unchanged, shows the downloader answered from its disk cache
        // and not from the server.
        assertEquals(Picasso.LoadedFrom.DISK, from[0]);
        assertEquals(1, ImageRoutes.hits("/test/image-loader.png"));
    }
}
