/*
 * Sends the Play Store INSTALL_REFERRER broadcast and checks two effects. The referrer string must
 * be saved in preferences under INSTALL_REFERRER. Once device registration is started again,
 * StartRoutes must have seen an install record of kind referrer that carries the same string.
 */
package com.dh.privovan.view.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.privovan.common.helper.AppRegistrationHandler;
import com.privovan.common.helper.preference.EPAppStatePreference;
import com.ralnofen.common.helper.preference.PreferenceStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Map;
import java.util.concurrent.Callable;

import stub.StartRoutes;
import stub.StubServer;

/**
 * The store's install referrer is kept, and once the device is registered it is notified to the
 * acquisition server.
 */
@RunWith(RobolectricTestRunner.class)
public class ReferrerBroadcastReceiverTest {

    @Test
    public void theInstallReferrerIsRecordedAndNotified() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StubServer.start();
        // The referrer extra is a query-style string, and the test expects it to be stored exactly
        // as sent.
        app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER")
                .putExtra("referrer", "utm_source=campus&utm_medium=poster"));
        // Robolectric delivers the broadcast through the main looper, so it is drained before the
        // preference is read.
        shadowOf(Looper.getMainLooper()).idle();
        // The default of an empty string makes a missing value fail the check instead of throwing.
        assertEquals("utm_source=campus&utm_medium=poster",
                PreferenceStore.getPreference(EPAppStatePreference.INSTALL_REFERRER, ""));

        // The Application's registration ran before the server was up; it is retried as the
        // intro's Get started does.
        AppRegistrationHandler.getInstance().startRegistration();
        // The install notice arrives asynchronously, so the test polls until a referrer record
        // shows up or waitFor's deadline passes.
        waitFor(() -> StartRoutes.installs().stream().anyMatch(i -> "referrer".equals(i.get("kind"))));
        // The waitFor above ensures a referrer record exists, so get() on the first match finds
        // one.
        Map<String, Object> notified = StartRoutes.installs().stream()
                .filter(i -> "referrer".equals(i.get("kind"))).findFirst().get();
        assertEquals("utm_source=campus&utm_medium=poster", notified.get("referrer"));
    }

    /**
     * Polls for up to 15 s of real time. Each round moves the looper 50 ms so posted callbacks
     * run, then sleeps 20 ms so other threads can progress. The final call checks the condition
     * again, so a success on the last round still passes and a timeout fails with the message.
     */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 15000;
        while (!condition.call() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        assertTrue("condition not met in time", condition.call());
    }
}
