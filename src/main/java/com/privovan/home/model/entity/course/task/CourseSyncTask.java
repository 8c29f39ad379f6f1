/*
 * Runs one sync round for a single course timeline on a HandlerThread named after the id. run()
 * posts work that takes the client copy from the updater and reads the cached server copy,
 * building an empty one if the cache has none. It diffs the two into a patch and starts
 * CourseSyncTask2 with this object as its callbacks. The result returns through
 * onNetworkSuccessOperation, which applies the server's patch, caches the new copy and hands it to
 * the updater, or through onNetworkErrorOperation. Each of those callback paths ends in state END,
 * which quits the thread. Every step is posted to that one looper, so the copy and patch fields
 * are only touched there, in order.
 */
package com.privovan.home.model.entity.course.task;

import android.os.Handler;
import android.os.HandlerThread;

import com.privovan.home.model.cache.CacheReader;
import com.privovan.home.model.cache.CacheWriter;
import com.privovan.home.model.manager.PatchSyncManager;
import com.privovan.home.model.entity.SyncCacheEntity;
import com.privovan.home.model.entity.course.patch.CourseTimeLinePatch;
import com.privovan.home.model.entity.course.sync.CourseTimeLine;
import com.privovan.home.model.entity.patch.PatchSyncLog;
import com.privovan.home.model.entity.patch.PatchSyncMem;
import com.privovan.home.model.entity.patch.PatchSyncTaskState;
import com.privovan.home.model.entity.patch.PatchSyncUpdater;
import com.privovan.home.model.entity.patch.SyncDataMode;
import com.privovan.home.presenter.CourseSyncTask2;
import com.google.gson.reflect.TypeToken;
import com.ralnofen.common.helper.common.Logger;
import com.ralnofen.common.helper.info.AppContextHolder;
import com.ralnofen.common.model.entity.model.Status;
import com.ralnofen.common.view.helper.UniqueIdHelper;
import com.ralnofen.eciton.EcitonDiffPatchRegistry;
import com.ralnofen.eciton.consts.PatchCommand;
import com.ralnofen.eciton.sync.client.ClientSyncrImpl;

import java.lang.reflect.Type;

/**
 * Acts as its own callbacks object, so the network step reports back to the instance that holds
 * the copies.
 */
public class CourseSyncTask implements CourseSyncTaskCallBacks, Runnable {

    private final PatchSyncUpdater<CourseTimeLine> syncUpdater;

    private final SyncCacheEntity entity;
    private final String id;

    /**
     * Set in run(); the success callback patches it or caches it unchanged, which works because
     * that callback is posted only after run()'s work has started CourseSyncTask2.
     */
    CourseTimeLine C_copy;
    /**
     * Cached server copy, or a new copy with _CV 0, _SV -1 and the current owner when the cache is
     * empty.
     */
    CourseTimeLine S_copy;
    /**
     * Patch sent to the server, from the diff or built by one of the helpers below.
     */
    CourseTimeLinePatch input_patch;
    /**
     * Client copy after the server's patch is applied; it is cached and returned to the updater.
     */
    CourseTimeLine outPut;

    private final CourseSyncTaskCallBacks callBacks;

    /**
     * Changed only through the synchronized updateIntermediateSuccess.
     */
    private PatchSyncTaskState state;

    private Handler handler;
    private HandlerThread handler_thread;
    private final SyncDataMode mode;

    /**
     * The thread starts here, before run() is called, and only reaching END quits it.
     */
    public CourseSyncTask(final PatchSyncUpdater<CourseTimeLine> syncUpdater, String id, SyncDataMode mode) {
        this.mode = mode;
        this.state = PatchSyncTaskState.START;

        this.syncUpdater = syncUpdater;
        this.id = id;
        this.callBacks = this;
        // Cache slot keyed by the id; run() reads the server copy from it and the success path
        // writes the new copy to it.
        this.entity = new SyncCacheEntity(id);
        handler_thread = new HandlerThread(id);
        handler_thread.start();
        handler = new Handler(handler_thread.getLooper());
    }

    @Override
    public void onNetworkSuccessOperation(final CourseTimeLinePatch data) {
        // Posting keeps this on the task thread after run()'s work; post returns false, and the
        // work is dropped, if the looper has already quit.
        boolean result = handler.post(new Runnable() {
            @Override
            public void run() {
                updateIntermediateSuccess(PatchSyncTaskState.PATCH_GENERATED);

                // With no patch to apply, the client copy is cached unchanged and the updater gets
                // no new object.
                if (data == null) {
                    Logger.debug(PatchSyncLog.PATCH_GET.ID(id, mode), "Patch from server is null");
                    CacheWriter<CourseTimeLine> writer = new CacheWriter<>(entity, C_copy);
                    writer.write();
                    updateIntermediateSuccess(PatchSyncTaskState.END);
                } else {
                    Logger.debug(PatchSyncLog.PATCH_GET.ID(id, mode), data.toString());
                    try {
                        outPut = (CourseTimeLine) ClientSyncrImpl.getInstance().patch(CourseTimeLine.class, C_copy, CourseTimeLinePatch.class, data);
                    } catch (Exception e) {
                        Logger.logException(e);
                        updateIntermediateSuccess(PatchSyncTaskState.END);
                        Logger.debug(PatchSyncLog.END.ID(id, mode), "END -- Exception");
                        return;
                    }

                    updateIntermediateSuccess(PatchSyncTaskState.NEW_COPY_GENERATED);
                    Logger.debug(PatchSyncLog.NEW_COPY_GET.ID(id, mode), outPut.toString());
                    CacheWriter<CourseTimeLine> writer = new CacheWriter<>(entity, outPut);
                    writer.write();
                    // The updater receives the patched copy for the same id and mode only after it
                    // has been cached.
                    syncUpdater.returnMemoryObject(outPut, id, mode);
                    Logger.debug(PatchSyncLog.END.ID(id, mode), "END -- Task");
                    updateIntermediateSuccess(PatchSyncTaskState.END);
                }
            }
        });

        Logger.debug(PatchSyncLog.TASK_POLL.ID(id, mode), "N/w Success Handler : " + result);
    }

    @Override
    public void onNetworkErrorOperation(Status status) {
        // The status is not examined; the task just ends without touching the cache.
        boolean result = handler.post(new Runnable() {
            @Override
            public void run() {
                updateIntermediateSuccess(PatchSyncTaskState.END);
                Logger.debug(PatchSyncLog.END.ID(id, mode), "END -- N/w Error");
            }
        });
        Logger.debug(PatchSyncLog.TASK_POLL.ID(id, mode), "N/w Failure Handler : " + result);
    }

    @Override
    public synchronized void updateIntermediateSuccess(PatchSyncTaskState v) {
        state = v;
        if (v == PatchSyncTaskState.END) {
            handler_thread.quit();
        }
    }

    @Override
    public void run() {
        boolean result = handler.post(new Runnable() {
            @Override
            public void run() {
                // Must be non-null, because its toString is logged two lines below.
                C_copy = syncUpdater.getSyncableObject(id);
                updateIntermediateSuccess(PatchSyncTaskState.CLIENT_COPY_FETCHED);
                Logger.debug(PatchSyncLog.C_COPY_FETCHED.ID(id, mode), C_copy.toString());
                Type type = new TypeToken<CourseTimeLine>() {
                }.getType();
                CacheReader<CourseTimeLine> reader = new CacheReader<>(entity, type);
                S_copy = reader.read();

                // A missing cache entry is diffed against blank data with _SV -1.
                if (S_copy == null) {
                    buildNonNullServerCopy();
                }

                updateIntermediateSuccess(PatchSyncTaskState.SERVER_COPY_FETCHED);
                Logger.debug(PatchSyncLog.S_COPY_FETCHED.ID(id, mode), S_copy.toString());
                try {
                    // The class pair is registered on every run, before diff needs it.
                    EcitonDiffPatchRegistry.getInstance().register(CourseTimeLine.class, CourseTimeLinePatch.class);
                    input_patch = (CourseTimeLinePatch) ClientSyncrImpl.getInstance().diff(C_copy, S_copy, CourseTimeLinePatch.class);
                } catch (Exception e) {
                    // A failed diff is replaced by a bare patch with _CV 0, _SV -1, the owner and
                    // no command.
                    Logger.logException(e);
                    buildExceptionServerPatch();
                }

                // A null diff is replaced by a U command carrying the versions PatchSyncManager
                // holds for this id, so a request is still sent.
                if (input_patch == null) {
                    buildNonNullServerPatch();
                }

                updateIntermediateSuccess(PatchSyncTaskState.DIFF_CREATED);
                Logger.debug(PatchSyncLog.DIFF_CREATED.ID(id, mode), input_patch.toString());
                // Each request gets a fresh unique id; CourseSyncTask2 reports back through
                // callBacks, which is this task.
                new CourseSyncTask2(input_patch, UniqueIdHelper.getInstance().generateUniqueId(),
                        id, callBacks, mode).execute();
            }
        });
        Logger.debug(PatchSyncLog.TASK_POLL.ID(id, mode), "N/w Start Handler : " + result);
    }

    @Override
    public PatchSyncTaskState getState() {
        return state;
    }

    private void buildExceptionServerPatch() {
        input_patch = new CourseTimeLinePatch();
        input_patch.set_CV(0L);
        input_patch.set_SV(-1L);
        input_patch.set_Owner(AppContextHolder.getOwner());
    }

    private void buildNonNullServerCopy() {
        S_copy = new CourseTimeLine();
        S_copy.set_CV(0L);
        S_copy.set_SV(-1L);
        S_copy.set_Owner(AppContextHolder.getOwner());
    }

    /**
     * Takes its versions from PatchSyncManager's record for this id instead of from the copies.
     */
    private void buildNonNullServerPatch() {
        input_patch = new CourseTimeLinePatch();
        PatchSyncMem memData = PatchSyncManager.getInstance().getPatchSynData(id);
        input_patch.set_CV(memData.getC_Version());
        input_patch.set_SV(memData.getS_Version());
        input_patch.set_Owner(AppContextHolder.getOwner());
        input_patch.set_C(PatchCommand.U);
    }

}
