/*
 * Exercises ApiCall's error path through RecordingCall, whose enqueue sends a Retrofit GET to the
 * stub server and whose onError keeps the reported Status. setUp points CommonUtils at the test
 * application, builds the app configuration and clears ApiCall's cached ConnectivityManager by
 * reflection. One test removes the active network and expects a NETWORK_ERROR status with code
 * 1001, plus a NoConnectivityException posted on the local bus. The other tests route the call's
 * path to a handler that answers 401 with an AUTH02 status body: once for a single call, and once
 * for a hundred calls all made before the handler may answer. Results are collected by running the
 * main looper while polling.
 */
package com.ralnofen.common.model.callback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.ralnofen.common.helper.common.BusProvider;
import com.ralnofen.common.helper.common.CommonUtils;
import com.ralnofen.common.helper.config.AppConfigBuilder;
import com.ralnofen.common.helper.cookie.CookieParser;
import com.ralnofen.common.model.entity.model.ApiResponse;
import com.ralnofen.common.model.entity.model.NoConnectivityException;
import com.ralnofen.common.model.entity.model.Status;
import com.ralnofen.common.model.entity.model.StatusError;
import com.ralnofen.common.model.retrofit.ApiClientFactory;
import com.ralnofen.sdk.network.NetworkSdk;
import com.ralnofen.sdk.network.Priority;
import com.squareup.otto.Subscribe;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.http.GET;
import stub.StubServer;

/**
 * ApiCall reports a missing network and a server's error body through its error path, and many
 * calls made before the server answers all reach it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ApiCallTest {

    /**
     * Retrofit joins this relative path to the base URL passed to buildRetrofit, giving the path
     * that startServerWithExpiredSession routes.
     */
    interface ErrorApi {
        @GET("test/api-call/error")
        Call<ApiResponse<String>> fetch();
    }

    /** Records what ApiCall reports; the request goes to the stand-in server. */
    static class RecordingCall extends ApiCall<String> {
        /**
         * Set by onError and read by the test while polling; null means no error has been reported
         * yet.
         */
        Status error;

        @Override
        protected void enqueue(Callback<ApiResponse<String>> callback) {
            // Each call builds a fresh Retrofit client at high priority; its host is the one the
            // stub route is registered for.
            ApiClientFactory.getInstance().buildRetrofit("http://api-testprep.example/", Priority.PRIORITY_HIGH, null)
                    .create(ErrorApi.class).fetch().enqueue(callback);
        }

        @Override
        protected void onSuccess(String data, Response response, int requestCode) {
        }

        @Override
        protected void onError(Status status, int requestCode) {
            // Only the latest status is kept. onSuccess records nothing, so a success leaves error
            // null and the waits run until their deadline.
            error = status;
        }
    }

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        CommonUtils.setApplication(app);
        // the app builds its configuration in attachBaseContext, before any request
        new AppConfigBuilder().setAppId("GooglePlaystore").setAdvertisingId("com.example.privovan").build();
        // ApiCall keeps the first application's ConnectivityManager; each test has a new one
        Field cached = ApiCall.class.getDeclaredField("connectivityManager");
        cached.setAccessible(true);
        // The field is static, so it is set with a null target; clearing it makes ApiCall fetch
        // the manager again from this test's application.
        cached.set(null, null);
    }

    @Test
    public void offlineReportsNetworkErrorAndPostsNoConnectivity() {
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the connectivity check see no connection.
        Shadows.shadowOf(manager).setActiveNetworkInfo(null);
        final NoConnectivityException[] posted = new NoConnectivityException[1];
        // Otto finds @Subscribe methods by reflection on the registered object, so an anonymous
        // object with a public annotated method is enough. The one-element array lets the inner
        // class hand back what it receives.
        Object subscriber = new Object() {
            @Subscribe
            public void onNoConnectivity(NoConnectivityException e) {
                posted[0] = e;
            }
        };
        BusProvider.getLocalBus().register(subscriber);
        RecordingCall call = new RecordingCall();

        // 7 is the request code passed back to onError; this test does not check it.
        call.execute(7);
        // Running the main looper's pending tasks lets anything posted to it arrive before the
        // assertions.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // The subscriber is removed before the assertions, so a failing assertion cannot leave it
        // registered on the shared bus.
        BusProvider.getLocalBus().unregister(subscriber);

        assertNotNull(call.error);
        assertEquals(StatusError.NETWORK_ERROR, call.error.getCodeType());
        assertEquals("1001", call.error.getCode());
        assertNotNull(posted[0]);
    }

    @Test
    public void serverErrorBodyBecomesHttpErrorStatus() throws Exception {
        // A latch with a count of zero is already open, so the handler answers at once.
        startServerWithExpiredSession(new CountDownLatch(0));
        RecordingCall call = new RecordingCall();

        call.execute(8);
        awaitError(call, System.currentTimeMillis() + 15000);

        assertNotNull(call.error);
        assertEquals(StatusError.HTTP_ERROR, call.error.getCodeType());
        // The code comes from status.code inside the JSON body, not from the HTTP status 401.
        assertEquals("AUTH02", call.error.getCode());
        assertTrue(call.error.getMessage().contains("Session expired"));
    }

    @Test
    public void manyCallsMadeBeforeTheServerAnswersAllReachIt() throws Exception {
        // With a count of one, every request waits in the handler until countDown below, so all
        // hundred calls are in flight together before any of them is answered.
        CountDownLatch allMade = new CountDownLatch(1);
        startServerWithExpiredSession(allMade);
        RecordingCall[] calls = new RecordingCall[100];
        for (int i = 0; i < calls.length; i++) {
            calls[i] = new RecordingCall();
            calls[i].execute(i);
        }
        // The latch is opened only after every execute has returned.
        allMade.countDown();
        // All hundred calls share one 30-second deadline, so later calls get whatever time is
        // left.
        long deadline = System.currentTimeMillis() + 30000;
        for (RecordingCall call : calls) {
            awaitError(call, deadline);
            assertNotNull(call.error);
            assertEquals("AUTH02", call.error.getCode());
        }
    }

    /** Runs the main looper until the call has reported its error or the deadline has passed. */
    private void awaitError(RecordingCall call, long deadline) throws InterruptedException {
        while (call.error == null && System.currentTimeMillis() < deadline) {
            // idleFor advances the main looper's clock by 50 ms and runs the tasks that fall due;
            // the sleep gives the network threads real time to work.
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
    }

    /**
     * The stand-in server answers the call's path with a session timeout (AUTH02), once the latch
     * is open (at most ten seconds on).
     */
    private void startServerWithExpiredSession(CountDownLatch answerAfter) {
        StubServer.start();
        StubServer.route("api-testprep.example", "/test/api-call/error", exchange -> {
            try {
                // Waits up to ten seconds and answers anyway on timeout, so a latch that is never
                // opened delays the answer instead of holding it back.
                answerAfter.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                // Sets the interrupt flag again, since catching the exception clears it, then
                // still sends the answer.
                Thread.currentThread().interrupt();
            }
            // A 401 with a JSON body whose nested status holds the code and message that ApiCall
            // reports.
            StubServer.respond(exchange, 401, "application/json",
                    "{\"code\":401,\"status\":{\"code\":\"AUTH02\",\"message\":\"Session expired\"}}"
                            .getBytes(StandardCharsets.UTF_8));
        });
        // The network layer is set up after the server has started and the route is in place.
        NetworkSdk.init(app, CookieParser.getInstance());
    }
}
