/*
 * Drives the app one screen at a time inside Robolectric. start() builds each activity from an
 * intent, runUntilNextStart pumps the main looper until the app records the next started intent,
 * and resolve maps that intent back to an activity class. The loop stops when no intent comes,
 * when no activity answers one, or after MAX_SCREENS. Only the final activity is drawn to a PNG.
 */
package com.dh.privovan;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

import stub.StubServer;

/**
 * Starts the app as a phone does: the stand-in server, then the launcher intent (or the intent
 * of -Dstart.action with -Dstart.extras=key=value,...), then every activity that the app starts,
 * printing each with the text of its views. The last screen goes to target/screens/ as a PNG
 * where native graphics draws here. Run with: mvn -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    /**
     * Caps the chain so an app that keeps starting activities cannot loop forever; after the
     * eighth screen, the intent it starts is never built.
     */
    private static final int MAX_SCREENS = 8;
    /**
     * Upper bound, in real milliseconds, on each wait for a new activity start.
     */
    private static final long QUIET_MILLIS = 4000;

    @Test
    public void start() throws Exception {
        // Started before any activity is built, so requests made during setup have a server to
        // reach.
        StubServer.start();
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = firstIntent(app);
        Activity last = null;
        for (int screen = 0; intent != null && screen < MAX_SCREENS; screen++) {
            Class<? extends Activity> target = resolve(app, intent);
            if (target == null) {
                System.out.println("No activity answers " + intent);
                break;
            }
            // setup() runs create, start, resume and visible, so the views exist and the app may
            // already have posted its next start.
            last = Robolectric.buildActivity(target, intent).setup().get();
            // Waiting comes before printing, so the printed text shows whatever the looper ran
            // during the wait.
            intent = runUntilNextStart(app);
            System.out.println("== " + target.getName());
            print(last.getWindow().getDecorView(), "   ");
        }
        if (last != null) {
            writePng(last);
        }
    }

    /**
     * Without -Dstart.action this is the launcher intent limited to this package; otherwise it is
     * an implicit intent with CATEGORY_DEFAULT, which resolveActivity needs to match implicit
     * intents.
     */
    private static Intent firstIntent(Application app) {
        String action = System.getProperty("start.action");
        if (action == null || action.isEmpty()) {
            return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage(app.getPackageName());
        }
        Intent intent = new Intent(action).addCategory(Intent.CATEGORY_DEFAULT);
        String extras = System.getProperty("start.extras", "");
        // With -Dstart.extras=tab=2,x the intent gets the string extra tab="2"; x has no '=' and
        // is skipped, and so is a pair starting with '=' (eq is 0). An empty property splits to
        // one empty pair, which is skipped too.
        for (String pair : extras.split(",")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                intent.putExtra(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        return intent;
    }

    /**
     * An explicit component wins; otherwise the package manager picks the activity. Class.forName
     * loads it from the test classpath, and null tells start() to print the intent and stop.
     */
    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> resolve(Application app, Intent intent) throws Exception {
        ComponentName component = intent.getComponent();
        String name = component != null ? component.getClassName() : null;
        if (name == null) {
            ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
            name = info == null ? null : info.activityInfo.name;
        }
        return name == null ? null : (Class<? extends Activity>) Class.forName(name);
    }

    /** Runs the main looper (and lets the server answer) until the app starts an activity or goes quiet. */
    private static Intent runUntilNextStart(Application app) throws InterruptedException {
        // quietSince is never reset, so it caps the whole wait at QUIET_MILLIS from entry rather
        // than restarting after activity.
        long quietSince = System.currentTimeMillis();
        while (System.currentTimeMillis() - quietSince < QUIET_MILLIS) {
            // Moves the looper's simulated clock 100 ms per round so posted delays such as timers
            // fire; the real sleep below gives server threads time to answer.
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // Robolectric records started intents instead of launching them; this takes the oldest
            // one not yet read.
            Intent next = Shadows.shadowOf(app).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(20);
        }
        return null;
    }

    /**
     * Depth-first over visible views: a hidden parent hides its whole subtree, and because indent
     * is passed unchanged the output stays flat.
     */
    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Covers TextView subclasses such as buttons and edit fields; empty texts are skipped.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent);
            }
        }
    }

    /** Draws the screen into target/screens/; skipped quietly where native graphics cannot draw. */
    private static void writePng(Activity activity) {
        try {
            View root = activity.getWindow().getDecorView();
            // Before a layout pass the decor view can report zero size, which createBitmap
            // rejects, so 480 by 800 is used then.
            int width = root.getWidth() > 0 ? root.getWidth() : 480;
            int height = root.getHeight() > 0 ? root.getHeight() : 800;
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File dir = new File("target/screens");
            // The mkdirs result is ignored; if the folder cannot be made, opening the stream
            // throws and the catch swallows it.
            dir.mkdirs();
            // Named by the activity's simple name, so a later run over the same screen overwrites
            // the file.
            File file = new File(dir, activity.getClass().getSimpleName() + ".png");
            try (OutputStream out = new FileOutputStream(file)) {
                // PNG is lossless, so the quality of 100 has no effect.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screen: " + file.getPath());
        } catch (Throwable ignored) {
            // no native graphics here
        }
    }
}
