/*
 * Runs one sync round for a single StepData record on a background HandlerThread named after the
 * record id. run() queues a job that loads the client copy from the updater and the cached copy,
 * diffs them into a StepDataPatch, and hands that patch to a new StepSyncTask2 with this object as
 * its callbacks. onNetworkSuccessOperation and onNetworkErrorOperation queue follow-up jobs on the
 * same thread. A returned patch is applied to the client copy, and the result is cached and passed
 * back through the updater. Every path that reaches END quits the thread, and jobs posted after
 * that are refused.
 */
package com.privovan.home.model.entity.step.task;

import android.os.Handler;
import android.os.HandlerThread;

import com.privovan.home.model.cache.CacheReader;
import com.privovan.home.model.cache.CacheWriter;
import com.privovan.home.model.entity.SyncCacheEntity;
import com.privovan.home.model.entity.patch.PatchSyncLog;
import com.privovan.home.model.entity.patch.PatchSyncMem;
import com.privovan.home.model.entity.patch.PatchSyncTaskState;
import com.privovan.home.model.entity.patch.PatchSyncUpdater;
import com.privovan.home.model.entity.patch.SyncDataMode;
import com.privovan.home.model.entity.step.patch.StepDataPatch;
import com.privovan.home.model.entity.step.sync.StepData;
import com.privovan.home.model.manager.PatchSyncManager;
import com.privovan.home.presenter.StepSyncTask2;
import com.google.gson.reflect.TypeToken;
import com.ralnofen.common.helper.common.Logger;
import com.ralnofen.common.helper.info.AppContextHolder;
import com.ralnofen.common.model.entity.model.Status;
import com.ralnofen.common.view.helper.UniqueIdHelper;
import com.ralnofen.eciton.EcitonDiffPatchRegistry;
import com.ralnofen.eciton.consts.PatchCommand;
import com.ralnofen.eciton.sync.client.ClientSyncrImpl;

import java.lang.reflect.Type;

public class StepSyncTask implements StepSyncTaskCallBacks, Runnable {

    /**
     * Result of diffing C_copy against S_copy; this is what goes to StepSyncTask2.
     */
    StepDataPatch input_patch;
    /**
     * Copy read from the cache for this id, or a placeholder when the cache is empty; the second
     * argument of the diff.
     */
    StepData S_copy;
    /**
     * Copy taken from the updater in run(); it is both the base of the diff and the object a
     * returned patch is applied to.
     */
    StepData C_copy;
    /**
     * Result of applying the returned patch; it is cached under the same entity, so the next round
     * reads it back as S_copy.
     */
    StepData outPut;

    /**
     * Every job is posted here, so the copy fields above are only touched on this one thread, in
     * posting order.
     */
    private Handler handler;
    private HandlerThread handler_thread;

    private final StepSyncTaskCallBacks callBacks;
    private final SyncDataMode mode;
    private final PatchSyncUpdater<StepData> syncUpdater;
    private final String id;
    private final SyncCacheEntity entity;

    private final String TAG = StepSyncTask.class.getSimpleName();

    /**
     * Moves through CLIENT_COPY_FETCHED, SERVER_COPY_FETCHED and DIFF_CREATED, then
     * PATCH_GENERATED and NEW_COPY_GENERATED, ending at END.
     */
    private PatchSyncTaskState state = PatchSyncTaskState.START;

    public StepSyncTask(PatchSyncUpdater<StepData> syncUpdater, String id, SyncDataMode mode) {
        this.mode = mode;
        this.syncUpdater = syncUpdater;
        this.id = id;

        this.callBacks = this;
        // Cache key for this record; run() reads through it and a success reply writes through it.
        this.entity = new SyncCacheEntity(id);

        // Background Thread creation
        this.handler_thread = new HandlerThread(id);
        handler_thread.start();
        this.handler = new Handler(handler_thread.getLooper());
    }

    @Override
    public void onNetworkSuccessOperation(final StepDataPatch data) {
        // post returns false once the looper has quit, for example after END; the result is only
        // logged.
        boolean status = handler.post(new Runnable() {
            @Override
            public void run() {
                updateIntermediateSuccess(PatchSyncTaskState.PATCH_GENERATED);
                if (data == null) {
                    Logger.debug(PatchSyncLog.PATCH_GET.ID(id ,mode),
                            "Patch from server is null");
                    updateIntermediateSuccess(PatchSyncTaskState.END);
                    // END has already quit the looper here, but quit only drops queued messages,
                    // so this running job still caches the unchanged client copy as the next
                    // reference.
                    new CacheWriter<StepData>(entity, C_copy).write();
                } else {
                    Logger.debug(PatchSyncLog.PATCH_GET.ID(id ,mode),data.toString());
                    try {
                        outPut = (StepData) ClientSyncrImpl.getInstance().patch(StepData.class, C_copy, StepDataPatch.class, data);
                    } catch (Exception exp) {
                        Logger.logException(exp);
                        updateIntermediateSuccess(PatchSyncTaskState.END);
                        Logger.debug(PatchSyncLog.END.ID(id,mode),"Exception stop");
                        return;
                    }
                    updateIntermediateSuccess(PatchSyncTaskState.NEW_COPY_GENERATED);

                    Logger.debug(PatchSyncLog.NEW_COPY_GET.ID(id,mode), outPut.toString());

                    new CacheWriter<StepData>(entity, outPut).write();
                    syncUpdater.returnMemoryObject(outPut, id, mode);
                    updateIntermediateSuccess(PatchSyncTaskState.END);
                    Logger.debug(PatchSyncLog.END.ID(id,mode), "END -- Task");
                }
            }
        });

        Logger.debug(PatchSyncLog.TASK_POLL.ID(id,mode),"N/w Success Handler : "+status);
    }

    @Override
    public void onNetworkErrorOperation(Status status) {

        // An error only ends the round; the cache is left as it was, so the next round diffs
        // against the same reference.
        boolean pollstatus = handler.post(new Runnable() {
            @Override
            public void run() {
                updateIntermediateSuccess(PatchSyncTaskState.END);
                Logger.debug(PatchSyncLog.END.ID(id,mode), "END -- N/w Error");
            }
        });

        Logger.debug(PatchSyncLog.TASK_POLL.ID(id,mode),"N/w Failure Handler : "+pollstatus);
    }

    @Override
    public synchronized void updateIntermediateSuccess(PatchSyncTaskState state) {
        this.state = state;
        if (state == PatchSyncTaskState.END) {
            handler_thread.quit();
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public void run() {
        boolean pollstatus = handler.post(new Runnable() {
            @Override
            public void run() {

                C_copy = syncUpdater.getSyncableObject(id);
                updateIntermediateSuccess(PatchSyncTaskState.CLIENT_COPY_FETCHED);


                Logger.debug(PatchSyncLog.C_COPY_FETCHED.ID(id, mode), C_copy.toString());

                // The anonymous TypeToken subclass yields the reflective Type that CacheReader
                // needs to rebuild a StepData.
                Type type = new TypeToken<StepData>() {
                }.getType();

                CacheReader<StepData> cacheReader = new CacheReader<StepData>(entity, type);
                S_copy = cacheReader.read();

                // An empty cache gets a placeholder, so the diff always has a second copy.
                if (S_copy == null) {
                    buildNonNullServerCopy();
                }

                updateIntermediateSuccess(PatchSyncTaskState.SERVER_COPY_FETCHED);
                Logger.debug(PatchSyncLog.S_COPY_FETCHED.ID(id, mode), S_copy.toString());

                try {

                    EcitonDiffPatchRegistry registry = EcitonDiffPatchRegistry.getInstance();
                    registry.register(StepData.class, StepDataPatch.class);
                    input_patch = (StepDataPatch) ClientSyncrImpl.getInstance().diff(C_copy, S_copy, StepDataPatch.class);

                } catch (Exception exp) {
                    Logger.logException(exp);
                    // The placeholder patch built here is non-null, so the null check below leaves
                    // it in place.
                    buildExceptionPatch();
                }

                if (input_patch == null) {
                    // A null diff is replaced by a patch with command U that carries the versions
                    // and server id stored for this record.
                    buildNonNullServerPatch();
                }

                updateIntermediateSuccess(PatchSyncTaskState.DIFF_CREATED);
                Logger.debug(PatchSyncLog.DIFF_CREATED.ID(id, mode), input_patch.toString());

                // Each request gets a fresh unique id, and this object is passed as the callbacks.
                new StepSyncTask2(input_patch, UniqueIdHelper.getInstance().generateUniqueId(), id, callBacks, mode).execute();
            }
        });

        Logger.debug(PatchSyncLog.TASK_POLL.ID(id,mode),"N/w Start Handler : "+pollstatus);
    }


    /**
     * Placeholder with _CV 0, _SV -1 and the current owner.
     */
    private void buildNonNullServerCopy() {
        S_copy = new StepData();
        S_copy.set_CV(0L);
        S_copy.set_SV(-1L);
        S_copy.set_Owner(AppContextHolder.getOwnerId());
    }

    /**
     * Same values as the placeholder copy, but with no _ID or command set.
     */
    private void buildExceptionPatch() {
        input_patch = new StepDataPatch();
        input_patch.set_CV(0L);
        input_patch.set_SV(-1L);
        input_patch.set_Owner(AppContextHolder.getOwnerId());
    }

    private void buildNonNullServerPatch() {
        input_patch = new StepDataPatch();
        // Versions and server id come from the PatchSyncManager record for this id, so the patch
        // reflects the last stored sync state.
        PatchSyncMem mem = PatchSyncManager.getInstance().getPatchSynData(id);
        input_patch.set_CV(mem.getC_Version());
        input_patch.set_SV(mem.getS_Version());
        input_patch.set_ID(mem.getServerId());
        input_patch.set_Owner(AppContextHolder.getOwnerId());
        input_patch.set_C(PatchCommand.U);
    }

    @Override
    public PatchSyncTaskState getState() {
        return state;
    }
}
