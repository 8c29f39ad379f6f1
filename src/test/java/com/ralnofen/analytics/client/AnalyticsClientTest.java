/*
 * Checks end to end that an analytics event logged after AnalyticsClient.init is held as a row in
 * a local SQLite queue, then reaches the stub server once initialize is called. The test sets the
 * shared application, the network layer and the URLs, then calls init, logs one APP_START event
 * and flushes. It polls the database file until it holds one queued row. It then calls initialize
 * and flush, scans the events recorded through AnalyticsRoutes for the one carrying the marker
 * start state, checks its type and section, and waits for the queue table to empty.
 */
package com.ralnofen.analytics.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.ralnofen.analytics.entity.NhAnalyticsAppEvent;
import com.ralnofen.analytics.entity.NhAnalyticsAppEventParam;
import com.ralnofen.analytics.entity.NhAnalyticsEventParam;
import com.ralnofen.analytics.entity.NhAnalyticsEventSection;
import com.ralnofen.common.helper.common.CommonUrls;
import com.ralnofen.common.helper.common.CommonUrlsBuilder;
import com.ralnofen.common.helper.common.CommonUtils;
import com.ralnofen.common.helper.cookie.CookieParser;
import com.ralnofen.sdk.network.NetworkSdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import stub.AnalyticsRoutes;
import stub.StubServer;

/**
 * An event logged through AnalyticsClient waits in the agent's SQLite queue until sending starts,
 * then reaches the analytics beacon.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AnalyticsClientTest {

    /**
     * Given to CommonUrls before AnalyticsClient.init runs.
     */
    private static final String BEACON = "http://beacon.rtp.example/topics/analytics-events";

    @Test
    public void loggedEventIsQueuedThenSentToBeacon() throws Exception {
        // The stub server is started before any client is set up; the events it receives are read
        // later through AnalyticsRoutes.
        StubServer.start();
        Application app = RuntimeEnvironment.getApplication();
        CommonUtils.setApplication(app);
        NetworkSdk.init(app, CookieParser.getInstance());
        CommonUrls.init(new CommonUrlsBuilder(BEACON, "", ""));
        // The application, network SDK and URLs must all be set before init, since init is the
        // call that builds the client on them.
        AnalyticsClient.init(app, null);

        Map<NhAnalyticsEventParam, Object> params = new HashMap<>();
        params.put(NhAnalyticsAppEventParam.START_STATE, "queued-test");
        // The marker value "queued-test" is what the later scan matches under
        // properties.start_state, so other events recorded by the server are ignored.
        AnalyticsClient.log(NhAnalyticsAppEvent.APP_START, NhAnalyticsEventSection.PRIVOVAN, params);
        AnalyticsClient.flush();
        // The queue lives in the app's database directory; waitForRows opens this file read-only
        // and counts rows in events_queue.
        File db = app.getDatabasePath("beacon_events.db");
        // After init, log and flush alone, the event is expected to sit in the queue as exactly
        // one row rather than be sent.
        assertEquals(1, waitForRows(db, 1));

        // initialize is the step that lets the queued event go out; the flush after it pushes the
        // event to the beacon.
        AnalyticsClient.initialize("2.4.4");
        AnalyticsClient.flush();
        Map<String, Object> received = null;
        // The wait is bounded at 15 seconds and polls every 50 ms.
        long deadline = System.currentTimeMillis() + 15000;
        while (received == null && System.currentTimeMillis() < deadline) {
            // The scan holds the list's monitor while it iterates, so it does not run while code
            // that locks the same list is changing it.
            synchronized (AnalyticsRoutes.events()) {
                for (Map<String, Object> event : AnalyticsRoutes.events()) {
                    Object props = event.get("properties");
                    // The instanceof check skips events whose properties are missing or not a map.
                    // A later match overwrites an earlier one, so the last matching event is kept.
                    if (props instanceof Map && "queued-test".equals(((Map<?, ?>) props).get("start_state"))) {
                        received = event;
                    }
                }
            }
            Thread.sleep(50);
        }
        assertNotNull("beacon received the event", received);
        assertEquals("APP_START", received.get("event_type"));
        assertEquals("PRIVOVAN", received.get("event_sub_type"));
        // Once the event has been sent, its row is expected to leave the queue, so the count falls
        // to zero.
        assertEquals(0, waitForRows(db, 0));
    }

    /** Polls the queue table until it holds the expected number of rows, or 15 s pass. */
    private static long waitForRows(File db, long expected) throws InterruptedException {
        // -1 means no count read yet; it never equals a non-negative expected count, so polling
        // goes on until a real count is read.
        long rows = -1;
        long deadline = System.currentTimeMillis() + 15000;
        while (rows != expected && System.currentTimeMillis() < deadline) {
            if (db.exists()) {
                // The database is opened afresh on each poll and closed in finally, so no handle
                // is held between polls.
                SQLiteDatabase database = SQLiteDatabase.openDatabase(db.getPath(), null, SQLiteDatabase.OPEN_READONLY);
                try {
                    rows = DatabaseUtils.queryNumEntries(database, "events_queue");
                } catch (SQLiteException tableNotMadeYet) {
                    rows = -1;
                } finally {
                    database.close();
                }
            }
            // The sleep is skipped once the count matches, so the method returns at once.
            if (rows != expected) {
                Thread.sleep(50);
            }
        }
        // On timeout this returns the last count read, or -1, which makes the caller's
        // assertEquals fail and show that value.
        return rows;
    }
}
