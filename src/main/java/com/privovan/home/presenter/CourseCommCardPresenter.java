/*
 * Loads a course communication card and hands the result to a view listener. The constructor
 * builds a CourseCommCardRequest that reports back to this presenter. load passes the stored card
 * id to that request. Success delivers the card to the view, and any error only asks the view to
 * refresh.
 */
package com.privovan.home.presenter;

import com.privovan.home.model.callback.CommCardCallback;
import com.privovan.home.model.entity.commcard.CourseCommCard;
import com.privovan.home.model.internal.request.CourseCommCardRequest;
import com.privovan.home.view.callback2.CourseCommCardListener;
import com.ralnofen.common.model.entity.model.Status;
import com.ralnofen.common.presenter.BasePresenter;
import com.ralnofen.sdk.network.NetworkSdk;

public class CourseCommCardPresenter extends BasePresenter implements CommCardCallback.CommCardResponse {

    private final CourseCommCardListener view;
    private CommCardCallback model;
    private String cardId;

    public CourseCommCardPresenter(CourseCommCardListener view, int uniqueId, String cardId) {
        this.view = view;
        this.cardId = cardId;
        model = new CourseCommCardRequest(this, uniqueId);
    }

    public void load() {
        model.onComplete(cardId);
    }

    /**
     * Cancels the network requests registered under this presenter's tag.
     */
    public void cancel() {
        NetworkSdk.cancelRequests(this.getTag());
    }

    @Override
    public void onSuccess(CourseCommCard courseCommCard) {
        view.onCourseCommCardSelected(courseCommCard);
    }

    @Override
    public void onError(Status status) {
        // The status is dropped, so the view gets no error detail, only a refresh request.
        view.onRefresh();
    }
}
