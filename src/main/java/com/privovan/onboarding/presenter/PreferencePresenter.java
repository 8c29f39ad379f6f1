/*
 * Submits the user's selected course ids and, on success, replaces the locally stored course list
 * with the server's. The payload is built once in the constructor from the ids
 * UserSelectionManager holds at that moment, and submitPreferences turns the submitting state on
 * before posting it. The save task's callbacks turn the state off and report success through
 * onSubmit or a status through onSubmitStatus; cancelSubmit turns it off and cancels calls under
 * this presenter's tag.
 */
package com.privovan.onboarding.presenter;

import com.privovan.onboarding.analytics.OnBoardAnalyticsHelper;
import com.privovan.onboarding.helper.UserSelectionManager;
import com.privovan.onboarding.helper.usercourse.UserCourseManager;
import com.privovan.onboarding.model.service.UserCoursePostCallback;
import com.privovan.onboarding.model.entity.OnBoardSubmitType;
import com.privovan.onboarding.model.entity.usercategory.SavedCourseInfo;
import com.privovan.onboarding.model.entity.usercategory.UserCourseAPIData;
import com.privovan.onboarding.model.entity.usercategory.UserCourseInfo;
import com.privovan.onboarding.model.entity.usercategory.UserCoursePayload;
import com.privovan.onboarding.model.internal.presenter.UserCourseSaveTask;
import com.privovan.onboarding.view.listener.OnBoardSubmitListener;
import com.ralnofen.common.model.entity.model.Status;
import com.ralnofen.common.model.entity.model.StatusError;
import com.ralnofen.common.presenter.BasePresenter;
import com.ralnofen.sdk.network.NetworkSdk;

import java.util.ArrayList;

/**
 * @file : PreferencePresenter.java
 * @brief: Presenter to notify model and the submit response.
 *
 **/
public class PreferencePresenter extends BasePresenter implements UserCoursePostCallback.UserCoursePostListener {
    private OnBoardSubmitListener view;
    private UserCoursePostCallback model;
    private UserCoursePayload payload;
    private boolean isFirstTime;

    public PreferencePresenter(OnBoardSubmitListener view, int itemId, boolean isFirstLoad) {
        this.view = view;
        this.isFirstTime = isFirstLoad;
        // Because the payload is captured here, selections changed after construction are not sent
        // unless a new presenter is made.
        payload = buildPayload();

        model = new UserCourseSaveTask(this, itemId);
    }

    /**
     * Submit req to server
     */
    public void submitPreferences() {
        view.onSubmitResult(true, OnBoardSubmitType.PREFERENCE);
        model.submitCourses(payload);
    }

    /**
     * Generate API payload from the selected course ids
     */
    private UserCoursePayload buildPayload() {
        UserCoursePayload payload = new UserCoursePayload();
        // The merge flag comes straight from the first-load argument passed to the constructor.
        payload.setMerge(isFirstTime);
        ArrayList<String> list = new ArrayList<>();
        for (Long id : UserSelectionManager.getInstance().getSelectedCourseIds()) {
            // Ids are sent as decimal strings, so 42L becomes "42".
            list.add(String.valueOf(id));
        }
        payload.setIds(list);
        return payload;
    }

    public void cancelSubmit() {
        view.onSubmitResult(false, OnBoardSubmitType.PREFERENCE);
        NetworkSdk.cancelAllCalls(getTag());
    }

    /**
     * Save the response to local storage.
     */
    @Override
    public void onSuccess(UserCourseAPIData courseData) {
        // A null response or null course list is reported as an unexpected error; an empty list
        // counts as success and leaves no stored courses.
        if (courseData != null && courseData.getCourses() != null) {
            // Stored courses are cleared first so that only courses from this response are added
            // afterwards, not merged with older ones.
            UserCourseManager.getInstance().clearCourses();
            for (SavedCourseInfo courseInfo : courseData.getCourses()) {
                UserCourseInfo newInfo = new UserCourseInfo();
                newInfo.setCourseId(courseInfo.getId());
                newInfo.setCourseName(courseInfo.getName());
                newInfo.setCategoryId( courseInfo.getCategoryId());
                newInfo.setCourseDesc(courseInfo.getSubText());
                UserCourseManager.getInstance().addCourse(newInfo);
            }
            // Runs after every course is added, so the current course is checked against the whole
            // new list.
            UserCourseManager.getInstance().clearCurrentCourseIfMissing();
            OnBoardAnalyticsHelper.trackCourseSelectionComplete();
            // Here the submitting state is cleared before onSubmit, the reverse of the order
            // AssistPresenter uses.
            view.onSubmitResult(false, OnBoardSubmitType.PREFERENCE);
            view.onSubmit(OnBoardSubmitType.PREFERENCE);
        } else {
            view.onSubmitResult(false, OnBoardSubmitType.PREFERENCE);
            view.onSubmitStatus(new Status("", "Un Expected Error", StatusError.UNEXPECTED_ERROR), OnBoardSubmitType.PREFERENCE);
        }
    }

    @Override
    public void onFailure(Status status) {
        view.onSubmitResult(false, OnBoardSubmitType.PREFERENCE);
        view.onSubmitStatus(status, OnBoardSubmitType.PREFERENCE);
    }
}
