/*
 * Robolectric tests that run the download manager against a local test server and then read the
 * result from the downloads SQLite table. setUp initialises the shared helpers and starts the
 * server before each test. The download tests start or store a unit, pump the main looper through
 * waitFor until the unit's table row reaches the expected state, and then check the requests that
 * the server recorded for that unit. storedRow is how these tests see the outcome of asynchronous
 * work, so each assertion on the table comes after a waitFor.
 */
package com.privovan.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.DownloadManager;
import android.database.Cursor;
import android.os.Looper;

import com.privovan.download.helper.DownloadConfig;
import com.privovan.download.helper.DownloadConfigBuilder;
import com.privovan.download.model.dao.DownloadDbHelper;
import com.privovan.download.model.entities.DownloadAbleFileInfo;
import com.privovan.download.model.entities.DownloadableUnitType;
import com.privovan.download.model.entities.FileDownloadErrorState;
import com.privovan.download.task.FileDownloadTaskType;
import com.ralnofen.common.helper.common.AesEncryptor;
import com.ralnofen.common.helper.common.CommonUtils;
import com.ralnofen.common.helper.config.AppConfig;
import com.ralnofen.common.helper.config.AppConfigBuilder;
import com.ralnofen.common.helper.cookie.CookieParser;
import com.ralnofen.download.DownloadResources;
import com.ralnofen.download.R;
import com.ralnofen.download.model.entity.DownloadState;
import com.ralnofen.sdk.network.NetworkSdk;
import com.ralnofen.sso.SSOModels;
import com.ralnofen.sso.helper.SSOConfigBuilder;
import com.ralnofen.sso.helper.SSOContext;
import com.ralnofen.sso.model.entity.LoginType;
import com.ralnofen.sso.model.entity.SSOResult;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import stub.AccountsRoutes;
import stub.DownloadRoutes;
import stub.StubServer;

/**
 * The app's download stack (DownloadManager2 and its tasks) against the stand-in licence server,
 * which refuses every download. The app's start runs once per process (README, Start), so the test
 * sets up what its start would.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AppDownloadTest {

    private Application app;

    @Before
    public void setUp() {
        // The server is started only after the sign-in and download base URLs are set, and after
        // the application and network helpers are initialised.
        app = RuntimeEnvironment.getApplication();
        CommonUtils.setApplication(app);
        // The package name serves only as a fixed, non-empty advertising id.
        AppConfig.init(new AppConfigBuilder().setAdvertisingId(app.getPackageName()));
        NetworkSdk.init(app, CookieParser.getInstance());
        SSOContext.init(new SSOConfigBuilder().setBaseUrl("https://accounts.service.example/api/v1/"));
        DownloadConfig.init(new DownloadConfigBuilder().setUrl("https://lib.service.example/api/v1/"));
        StubServer.start();
    }

    @Test
    public void signedInDownloadIsRefusedAndKeptFailed() throws Exception {
        // Registers the account on the server so that the login recorded below matches a user the
        // server knows.
        addUser("reader.asha@mail.example", "pw-reader");
        SSOModels.getController().onLoginResult(SSOResult.SUCCESS, LoginType.EMAIL, "Asha",
                "reader.asha@mail.example", "pw-reader");

        DownloadManager2.getInstance().startDownload("unit-a", DownloadableUnitType.TEST,
                FileDownloadTaskType.USER_EXPLICIT);
        // The row stores the state as text, so the test compares it with the name "FAILED".
        waitFor(() -> "FAILED".equals(storedRow("unit-a")[0]));

        List<Map<String, Object>> requests = requestsFor("unit-a");
        // A single request shows that a refused download is not retried while the session is
        // valid.
        assertEquals(1, requests.size());
        // The request's "dhat" field carries the signed-in account's email.
        assertTrue(String.valueOf(requests.get(0).get("dhat")).contains("reader.asha@mail.example"));
        assertEquals("[DNLD2]", String.valueOf(requests.get(0).get("codes")));
        // The reason column holds a numeric code as text; it maps back to the non-HTTP failure
        // message.
        int reason = Integer.parseInt(storedRow("unit-a")[1]);
        assertEquals(app.getString(R.string.download_nonHttp_failure),
                FileDownloadErrorState.fromCode(reason).getErrorMessage());
    }

    /**
     * The login is recorded without adding the user to the server, so the server rejects the
     * session on the first attempt.
     */
    @Test
    public void expiredSessionLogsInAgainAndRetriesOnce() throws Exception {
        // stored details that the accounts server no longer knows
        SSOModels.getController().onLoginResult(SSOResult.SUCCESS, LoginType.EMAIL, "Ghost",
                "ghost@mail.example", "pw-ghost");

        DownloadManager2.getInstance().startDownload("unit-b", DownloadableUnitType.TEST,
                FileDownloadTaskType.USER_EXPLICIT);
        waitFor(() -> "FAILED".equals(storedRow("unit-b")[0]));

        List<Map<String, Object>> requests = requestsFor("unit-b");
        // Two requests: the first is answered with the auth code, and the second is the retry.
        // That retry is the only one, because it also fails.
        assertEquals(2, requests.size());
        assertEquals("[AUTH02]", String.valueOf(requests.get(0).get("codes")));
        assertEquals("[DNLD2]", String.valueOf(requests.get(1).get("codes")));
        // The retry carries the guest user id, and the stored login type drops to GUEST, so the
        // client logged in again as a guest between the two requests.
        assertTrue(String.valueOf(requests.get(1).get("dhat")).contains(SSOModels.getInstance().getGuestUserId()));
        assertEquals(LoginType.GUEST, SSOModels.getLoginType());
    }

    @Test
    public void deletedUnitLeavesStoreAndTable() throws Exception {
        DownloadAbleFileInfo unit = new DownloadAbleFileInfo("unit-c", DownloadableUnitType.STUDY);
        DownloadUnitStore.getInstance().addUnit(unit);
        unit.updateDownloadState(DownloadState.WAITING_PRODUCT_DOWNLOAD);
        // Changing the state writes the row asynchronously, so the test waits until the row exists
        // before deleting.
        waitFor(() -> storedRow("unit-c")[0] != null);

        DownloadUnitStore.getInstance().deleteUnits("unit-c");

        // Deleting the unit from the in-memory store is immediate, but the table row is removed
        // later, hence the wait that follows.
        assertNull(DownloadUnitStore.getInstance().findUnit("unit-c"));
        waitFor(() -> storedRow("unit-c")[0] == null);
    }

    @Test
    public void reasonCodeMapsToItsMessage() {
        assertEquals(app.getString(R.string.download_space_failure),
                FileDownloadErrorState.fromCode(DownloadManager.ERROR_INSUFFICIENT_SPACE).getErrorMessage());
        assertEquals(app.getString(R.string.download_resume_failure),
                FileDownloadErrorState.fromCode(DownloadManager.ERROR_CANNOT_RESUME).getErrorMessage());
        // 404 has no mapping, so fromCode falls back to ERROR_UNKNOWN, which must still carry a
        // message.
        assertEquals(FileDownloadErrorState.ERROR_UNKNOWN, FileDownloadErrorState.fromCode(404));
        assertFalse(FileDownloadErrorState.ERROR_UNKNOWN.getErrorMessage().isEmpty());
    }

    @Test
    public void tableNumbersAreTheResourceNumbers() {
        // The constant tables must hold the same ids as the generated R class; a mismatch would
        // show the wrong string.
        assertEquals(R.string.download_task_error, ResourceIds.StringIds.download_task_error);
        assertEquals(R.string.download_unknown_failure, ResourceIds.StringIds.download_unknown_failure);
        assertEquals(R.string.server_error, DownloadResources.StringIds.server_error);
        assertEquals(R.string.login_screen_title, DownloadResources.StringIds.login_screen_title);
    }

    /** A user the accounts server knows, with the password as the app sends it. */
    private void addUser(String email, String password) {
        Map<String, String> user = new HashMap<>();
        user.put("userId", "u-" + email);
        user.put("name", email);
        user.put("email", email);
        // The stored password is encrypted with AesEncryptor, so it equals what the app sends at
        // login.
        user.put("password", AesEncryptor.encrypt(password));
        AccountsRoutes.users().put(email, user);
    }

    private List<Map<String, Object>> requestsFor(String unitId) {
        List<Map<String, Object>> found = new ArrayList<>();
        // Iterates over a copy, so the server can record a new request during the loop without
        // disturbing it.
        for (Map<String, Object> request : new ArrayList<>(DownloadRoutes.requests())) {
            // Only requests whose product list is exactly this one unit count; for example
            // "[unit-a]" matches, but a request that names two units does not.
            if (String.valueOf(request.get("products")).equals("[" + unitId + "]")) {
                found.add(request);
            }
        }
        return found;
    }

    /** The stored state and failure reason of the unit's row, or nulls when there is none. */
    private String[] storedRow(String unitId) {
        // Looks up the row by file id; try-with-resources closes the cursor on every return.
        try (Cursor cursor = DownloadDbHelper.getInstance(app).getReadableDatabase().query(
                DownloadDbHelper.tableName, null, DownloadDbHelper.columnFileId + " = ?",
                new String[]{unitId}, null, null, null)) {
            if (!cursor.moveToFirst()) {
                // No row gives two nulls, so index 0 is null once a unit is deleted.
                return new String[2];
            }
            return new String[]{
                    cursor.getString(cursor.getColumnIndex(DownloadDbHelper.columnDownloadState)),
                    cursor.getString(cursor.getColumnIndex(DownloadDbHelper.columnErrorReason))};
        }
    }

    /** Runs the main looper until the condition holds, while the server answers. */
    private void waitFor(Callable<Boolean> condition) throws Exception {
        // The loop stops after 15 seconds. Each pass advances the main looper 50 ms and sleeps 20
        // ms of real time so the server threads can answer.
        long deadline = System.currentTimeMillis() + 15000;
        while (!condition.call() && System.currentTimeMillis() < deadline) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        // The condition is checked once more, so a timeout fails with this message instead of
        // passing silently.
        assertTrue("condition not met in time", condition.call());
    }
}
