/*
 * Callbacks for loading news groups: failure arrives as a Status, success as parsed
 * NewsGroupAPIData.
 */
package com.privovan.news.model.callback;

import com.privovan.news.model.entities.NewsGroupAPIData;
import com.ralnofen.common.model.entity.model.Status;

public interface NewsGroupCallbacks {

    interface GroupsCallback {

        void onStatusError(Status status);

        void onGroupsLoaded(NewsGroupAPIData groups);
    }
}
