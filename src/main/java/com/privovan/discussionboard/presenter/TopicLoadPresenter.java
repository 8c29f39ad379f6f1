/*
 * Holds a ReportPoster built for one id and topic. Each load call runs it with a newly generated
 * request code, and no result comes back through this presenter.
 */
package com.privovan.discussionboard.presenter;

import com.privovan.discussionboard.model.repository.ReportPoster;
import com.ralnofen.common.presenter.BasePresenter;
import com.ralnofen.common.view.helper.UniqueIdHelper;

public class TopicLoadPresenter extends BasePresenter {

    private ReportPoster model;

    public TopicLoadPresenter(String id, String topic) {
        this.model = new ReportPoster(id, topic);
    }

    /**
     * A new request code is generated on every load call.
     */
    public void load(){
        model.execute(UniqueIdHelper.getInstance().generateUniqueId());
    }
}
