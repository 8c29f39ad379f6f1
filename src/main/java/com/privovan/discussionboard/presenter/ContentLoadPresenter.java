/*
 * Holds a ReactionPoster built for one content id. Each load call runs it with a newly generated
 * request code, and no result is routed back through this presenter.
 */
package com.privovan.discussionboard.presenter;

import com.privovan.discussionboard.model.repository.ReactionPoster;
import com.ralnofen.common.presenter.BasePresenter;
import com.ralnofen.common.view.helper.UniqueIdHelper;

public class ContentLoadPresenter extends BasePresenter {

    private ReactionPoster model;

    public ContentLoadPresenter(String id) {
        this.model = new ReactionPoster(id);
    }

    /**
     * A new request code is generated on every load call.
     */
    public void load(){
        model.execute(UniqueIdHelper.getInstance().generateUniqueId());
    }
}
