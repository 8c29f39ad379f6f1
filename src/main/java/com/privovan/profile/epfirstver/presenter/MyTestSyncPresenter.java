/*
 * Keeps a test-result list view in step with test events on the local Otto bus. A reload pulls the
 * tests from MyTestPrepManager into the view. Sync start and end events switch the view's loading
 * state and an optional settings toggle. register must be called before events are received, and
 * unregister once after it.
 */
package com.privovan.profile.epfirstver.presenter;

import com.privovan.epubexam.myproduct.MyTestPrepManager;
import com.privovan.epubexam.myproduct.MyTestPrepProductEvent;
import com.privovan.epubreader.model.entity.test.MyLibTestResponse;
import com.privovan.profile.helper.SettingToggleListener;
import com.privovan.profile.epfirstver.view.callback.TestListView;
import com.ralnofen.common.helper.common.BusProvider;
import com.ralnofen.common.presenter.BasePresenter;
import com.squareup.otto.Subscribe;

import java.util.List;

public class MyTestSyncPresenter extends BasePresenter {
    private final TestListView view;
    /**
     * Optional; null until setListener is called, and every toggle update checks for that.
     */
    private SettingToggleListener syncListener;

    public MyTestSyncPresenter(TestListView view){
        this.view = view;
    }

    public void register() {
        BusProvider.getLocalBus().register(this);
    }

    /**
     * Otto rejects unregistering an object it does not hold, so call this once and only after
     * register.
     */
    public void unregister() {
        BusProvider.getLocalBus().unregister(this);
    }

    @Subscribe
    public void onMyTestSyncEvent(MyTestPrepProductEvent event) {
        if(event != null && event.getEventType() != null) {
            switch (event.getEventType()) {
                case MYTEST_RELOADED:
                    // A reload turns the toggle off, a sync start turns it on and the sync's end turns
                    // it off again.
                    loadTests();
                    if(syncListener != null) {
                        syncListener.setEnabled(false);
                    }
                    break;
                // Unlike the product presenter, the toggle is enabled for every sync type,
                // FIRST_SESSION included, while only BACKGROUND shows loading.
                case MYTEST_SYNC_STARTED:
                    if(event.getSyncType().equals(MyTestPrepProductEvent.SyncType.FIRST_SESSION)) {
                        view.showLoading(false);
                    } else if(event.getSyncType().equals(MyTestPrepProductEvent.SyncType.BACKGROUND)) {
                        view.showLoading(true);
                    }
                    if(syncListener != null) {
                        syncListener.setEnabled(true);
                    }
                    break;
                // Failure and success end the same way, with loading hidden and the toggle off.
                case MYTEST_SYNC_FAILED:
                case MYTEST_SYNC_SUCCESS:
                    view.showLoading(false);
                    if(syncListener != null) {
                        syncListener.setEnabled(false);
                    }
                    break;
            }
        }
    }

    public void reload() {
        loadTests();
    }
    /**
     * Loads synchronously on the caller's thread and leaves the loading state as it was.
     */
    private void loadTests() {
        List<MyLibTestResponse> tests = MyTestPrepManager.getInstance().getMyTests();
        view.showTests(tests);
    }

    public void setListener(SettingToggleListener listener) {
        syncListener = listener;
    }
}
