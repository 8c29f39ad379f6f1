/*
 * Keeps local stores in line with the signed-in account by listening on the local bus for login
 * and logout results. A non-guest login that changes the user wipes course, step, sync and cache
 * data. A successful logout wipes that, plus sync progress, archived steps, downloads and the
 * streak count. Each wipe moves the shared state through IN_PROGRESS to SUCCESS or FAILURE and
 * pushes every change to the attached observer, if it is still alive.
 */
package com.privovan.home.helper.migrate;

import com.privovan.anim.preference.AvatarPreferences;
import com.privovan.download.DownloadUnitStore;
import com.privovan.home.helper.steps.SyncPoller;
import com.privovan.home.helper.util.PatchSyncExecutor;
import com.privovan.home.model.cache.CacheManager;
import com.privovan.home.model.manager.ArchiveStepManager;
import com.privovan.home.model.manager.CourseManager;
import com.privovan.home.model.manager.PatchSyncManager;
import com.privovan.home.model.manager.StepUnitManager;
import com.privovan.home.model.manager.SyncProgressManager;
import com.privovan.home.model.manager.SyncValidManager;
import com.privovan.onboarding.helper.usercourse.UserCourseManager;
import com.ralnofen.common.helper.common.BusProvider;
import com.ralnofen.common.helper.common.Logger;
import com.ralnofen.common.helper.preference.PreferenceStore;
import com.ralnofen.sso.model.entity.LoginResult;
import com.ralnofen.sso.model.entity.LoginType;
import com.ralnofen.sso.model.entity.LogoutResult;
import com.ralnofen.sso.model.entity.SSOResult;
import com.squareup.otto.Subscribe;

import java.lang.ref.WeakReference;

/**
 * Clears the local data when a different non-guest user logs in, and clears
 * all user data on a successful logout. Progress is reported to an optional
 * {@link MigrationObserver}.
 */
public class MigrationManager {
    private final String TAG = MigrationManager.class.getSimpleName();
    /**
     * Guards only the observer reference; result is written inside updateResult, which locks on
     * the instance instead.
     */
    private final Object lock = new Object();
    private static volatile MigrationManager instance;
    /**
     * Held weakly so an attached screen can be collected without detaching; a cleared reference
     * makes updates log and skip the callback.
     */
    private WeakReference<MigrationObserver> observer;
    private MigrateResult result;

    private MigrationManager() {
    }

    /**
     * Double-checked creation; registering on the bus inside the lock hooks up the subscriber
     * methods once, when the single instance is made.
     */
    public static MigrationManager getInstance() {
        if (instance == null) {
            synchronized (MigrationManager.class) {
                if (instance == null) {
                    instance = new MigrationManager();
                    instance.register();
                }
            }
        }

        return instance;
    }

    private void register() {
        observer = null;
        result = MigrateResult.SUCCESS;
        BusProvider.getLocalBus().register(this);
    }

    /**
     * Replaces any earlier observer and returns the current state without calling the observer, so
     * the caller must act on the returned value itself; before any wipe that value is SUCCESS.
     */
    public MigrateResult attachObserver(MigrationObserver ob) {
        synchronized (lock) {
            observer = new WeakReference<>(ob);
        }

        return result;
    }

    public void detachObserver() {
        synchronized (lock) {
            observer = null;
        }
    }



    @Subscribe
    @SuppressWarnings("unused")
    public void onLogin(LoginResult loginResult) {

        // Data is only wiped when the user changed and the new login is not a guest; both checks
        // return without touching the state.
        if (loginResult == null || !loginResult.isUserChanged()) {
            Logger.debug(TAG, "User login result is null / user didn't change");
            return;
        }

        if (LoginType.GUEST.equals(loginResult.getUserDetails().getLoginType())) {
            Logger.debug(TAG, "This is guest user login after logout . Nothing to do");
            return;
        }

        Logger.debug(TAG, "User login Migrate process start");
        try {
            // The observer sees onInProgress, then onSuccess; if any store throws partway, the
            // stores already cleared stay cleared and onFailure follows.
            updateResult(MigrateResult.IN_PROGRESS);
            clearLocalData();
            updateResult(MigrateResult.SUCCESS);
        } catch (Exception exception) {
            Logger.debug(TAG, "User login Migrate Exception");
            Logger.logException(exception);
            updateResult(MigrateResult.FAILURE);
        }

        Logger.debug(TAG, "User login Migrate process end");


    }

    @Subscribe
    @SuppressWarnings("unused")
    public void onLogout(LogoutResult logoutResult) {
        if (logoutResult == null || logoutResult.getResult() == null) {
            Logger.debug(TAG, "User logout Result / SSO Result is null , We can't do any thing");
            return;
        }

        // Only a successful logout wipes data; a null result or any other result returns with the
        // state untouched.
        if (logoutResult.getResult() != SSOResult.SUCCESS) {
            Logger.debug(TAG, "User logout Result is not success ..");
            return;
        }

        Logger.debug(TAG, "User logout Migrate process start");

        try {
            updateResult(MigrateResult.IN_PROGRESS);
            clearAllData();
            updateResult(MigrateResult.SUCCESS);
        } catch (Exception exception) {
            Logger.debug(TAG, "User logout Migrate Exception");
            Logger.logException(exception);
            updateResult(MigrateResult.FAILURE);
        }

        Logger.debug(TAG, "User logout Migrate process End");


    }

    /**
     * Shared by both wipe paths: the sync poller and patch executor are reset before the deletes,
     * then unit progress and info, steps and courses, patch data, the cache, user courses and sync
     * validity records are emptied.
     */
    private void clearLocalData() {
        SyncPoller.getInstance().reset();
        PatchSyncExecutor.getInstance().restart();

        StepUnitManager.getInstance().deleteAllUnitProgress();
        StepUnitManager.getInstance().deleteAllUnitInfo();

        CourseManager.getInstance().deleteAllSteps();
        CourseManager.getInstance().deleteAllCourses();

        PatchSyncManager.getInstance().deleteAllPatchData();

        CacheManager.getInstance().flush();
        UserCourseManager.getInstance().clearCourses();
        SyncValidManager.getInstance().deleteAllData();


    }

    /**
     * Logout-only extras on top of the login wipe, run only if that wipe finished without
     * throwing.
     */
    private void clearAllData() {
        clearLocalData();

        SyncProgressManager.getInstance().deleteAllData();
        ArchiveStepManager.getInstance().clearArchivedSteps();

        DownloadUnitStore.getInstance().clearAll();
        PreferenceStore.putPreference(AvatarPreferences.STREAK_CUR_NUMBER, 0);

    }

    /**
     * Records the state before looking up the observer, so attachObserver returns the new value
     * even when no observer is set; the callback runs on the thread that called onLogin or
     * onLogout.
     */
    private synchronized void updateResult(MigrateResult result) {
        this.result = result;
        MigrationObserver ob;
        synchronized (lock) {
            ob = observer == null ? null : observer.get();
        }
        if (ob == null) {
            Logger.debug(TAG, "observer Reference is null ");
            return;
        }

        switch (this.result) {
            case SUCCESS:
                ob.onSuccess();
                break;
            case IN_PROGRESS:
                ob.onInProgress();
                break;
            case FAILURE:
                ob.onFailure();
                break;
        }
    }

}
