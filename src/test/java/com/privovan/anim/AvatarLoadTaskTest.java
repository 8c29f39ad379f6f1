/*
 * Feeds a JSON list of avatar actions through the avatar load task and checks the three places the
 * result lands: the avatars_info table, the in-memory avatar store after a reload, and the
 * download manager's queue. setUp points the common helper at the application and sets the base
 * url that is joined to each image path. The test blocks on the task's future and then idles the
 * main looper, so work posted back to the main thread has run before the checks.
 */
package com.privovan.anim;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.privovan.anim.avatar.AvatarBaseUrl;
import com.privovan.anim.avatar.AvatarLoadTask;
import com.privovan.anim.avatar.AvatarUrlBuilder;
import com.privovan.anim.model.entities.AvatarActions;
import com.privovan.anim.model.entities.AvatarEvent;
import com.privovan.anim.model.entities.AvatarMemInfo;
import com.privovan.anim.model.store.AvatarDbHelper;
import com.ralnofen.common.helper.common.CommonUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDownloadManager;

import java.util.List;

/**
 * Avatar data from an upgrade answer: stored in avatars_info, read back, GIFs queued for download.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AvatarLoadTaskTest {

    /**
     * Two events with one action each, so two rows and two downloads are expected; each subType
     * becomes the row's avatar_subtype.
     */
    private static final String ACTIONS = "[{\"event\":\"RIGHT_ANSWER\",\"actions\":["
            + "{\"img\":\"avatar/right_1.gif\",\"title\":\"Well done!\",\"desc\":\"Right.\",\"subType\":\"1\"}]},"
            + "{\"event\":\"PROFILE_UPGRADE\",\"actions\":["
            + "{\"img\":\"avatar/badge_silver.gif\",\"title\":\"Silver\",\"desc\":\"A badge.\",\"subType\":\"silver\"}]}]";

    @Before
    public void setUp() {
        CommonUtils.setApplication(RuntimeEnvironment.getApplication());
        AvatarBaseUrl.initialize(new AvatarUrlBuilder().setUrl("https://img-testprep.example/"));
    }

    @Test
    public void avatarsAreStoredReadBackAndTheirGifsQueued() throws Exception {
        List<AvatarActions> actions = new Gson().fromJson(ACTIONS, new TypeToken<List<AvatarActions>>() {
        }.getType());
        // get() blocks until the background work has finished on the pool executor, so the table
        // is filled before it is queried.
        new AvatarLoadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, actions).get();
        // Runs whatever the task posted to the main thread once its background part ended.
        shadowOf(Looper.getMainLooper()).idle();

        // Ordering by avatar_event_type puts PROFILE_UPGRADE before RIGHT_ANSWER, so the first row
        // is the silver badge.
        Cursor rows = AvatarDbHelper.getHelper(RuntimeEnvironment.getApplication()).getReadableDatabase()
                .query("avatars_info", null, null, null, null, null, "avatar_event_type");
        assertEquals(2, rows.getCount());
        rows.moveToFirst();
        assertEquals("PROFILE_UPGRADE", rows.getString(rows.getColumnIndex("avatar_event_type")));
        assertEquals("silver", rows.getString(rows.getColumnIndex("avatar_subtype")));
        assertEquals("avatar/badge_silver.gif", rows.getString(rows.getColumnIndex("avatar_img_url")));
        rows.close();

        // The splash reloads the memory list from the table.
        AvatarMemoryStore.getInstance().reloadFromStore();
        // After the reload only the one RIGHT_ANSWER action comes back for that event, with its
        // title and description.
        List<AvatarMemInfo> right = AvatarMemoryStore.getInstance().getAvatarsByEvent(AvatarEvent.RIGHT_ANSWER);
        assertEquals(1, right.size());
        assertEquals("Well done!", right.get(0).getTitle());
        assertEquals("Right.", right.get(0).getDesc());

        ShadowDownloadManager downloads = shadowOf((DownloadManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.DOWNLOAD_SERVICE));
        // One download request is queued for each stored avatar.
        assertEquals(2, downloads.getRequestCount());
        ShadowDownloadManager.ShadowRequest first = shadowOf(downloads.getRequest(0));
        // The request uri is the base url followed by the image path: the base plus
        // avatar/right_1.gif.
        assertEquals("https://img-testprep.example/avatar/right_1.gif", first.getUri().toString());
        // The local file name is the event name, then the subtype, then .gif: RIGHT_ANSWER and 1
        // give RIGHT_ANSWER1.gif.
        assertEquals("RIGHT_ANSWER1.gif", first.getDestination().getLastPathSegment());
        // Downloads are queued with a hidden notification.
        assertEquals(DownloadManager.Request.VISIBILITY_HIDDEN, first.getNotificationVisibility());
    }
}
