/*
 * Callback through which ShareAppAdapter reports the tapped app; ShareAppDialog implements it.
 */
package com.privovan.common.helper.share;

import com.ralnofen.common.helper.share.ShareAppDetails;

public interface ShareAppListener {
    void onShareAppSelected(ShareAppDetails shareAppDetails);
}
