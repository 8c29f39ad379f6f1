/*
 * Contract for loading discussion meta data, with a listener that receives the data or an error
 * status.
 */
package com.privovan.discussionboard.model.repository;

import com.privovan.discussionboard.model.entity.server.DiscussMetaData;
import com.ralnofen.common.model.entity.model.Status;

public interface MetaDataActions {

    void fetch();

    interface MetaDataListener {
        void onSuccess(DiscussMetaData meta);

        void onError(Status status);
    }
}
