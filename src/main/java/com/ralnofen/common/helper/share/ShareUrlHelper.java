package com.ralnofen.common.helper.share;

import android.net.Uri;

/**
 * Builds the link that goes into a share.
 */
public class ShareUrlHelper {

    /**
     * For the app's own (mobile protocol) links, tags the URL with the app it is shared to as
     * utm_source and "share" as utm_medium; other URLs are shared as they are.
     */
    public static String buildShareUrl(String url, String packageName, boolean isMobileProtocol) {
        if (!isMobileProtocol || url == null) {
            return url;
        }
        return Uri.parse(url).buildUpon()
                .appendQueryParameter("utm_source", packageName)
                .appendQueryParameter("utm_medium", "share")
                .build().toString();
    }
}
