/*
 * Contract through which the inbox screen receives content: a whole list of items, a navigation
 * model, or one item together with its position. By extending ContextProvider it also supplies a
 * context.
 */
package com.privovan.inbox.view.interfaces;

import com.ralnofen.common.view.fragment.ContextProvider;
import com.ralnofen.notification.model.entity.BaseModel;
import com.ralnofen.notification.model.entity.TestPrepNavModel;

import java.util.ArrayList;

/**
 * Interface for the inbox view
 *
 */

public interface InboxDataView extends ContextProvider {

    void showList(ArrayList<BaseModel> savedArticles);
    void showNavigation(TestPrepNavModel testPrepNavModel);
    void showItem(BaseModel itemModel, int position);

}
