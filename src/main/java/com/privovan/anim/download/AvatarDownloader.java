/*
 * Hands each avatar gif to the system DownloadManager through one lazily created shared instance.
 * The source URL is the configured base URL followed by the avatar's image path. The destination
 * is a file in the avatar directory, named from the event type and subtype. Downloads are hidden
 * from notifications and from the Downloads UI.
 */
package com.privovan.anim.download;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;

import com.privovan.anim.avatar.AvatarBaseUrl;
import com.privovan.anim.avatar.AvatarFiles;
import com.privovan.anim.model.entities.AvatarMemInfo;
import com.ralnofen.common.helper.common.CommonUtils;
import com.ralnofen.common.helper.common.Logger;

import java.io.File;

/**
 * Responsible for downloading Avatar Gifs using
 * android DownloadManager
 */
public class AvatarDownloader {

    private final String tag = AvatarDownloader.class.getSimpleName();

    private final DownloadManager downloadManager;
    private static AvatarDownloader instance;

    public AvatarDownloader() {
        // Fetched through the application context, so the instance holds no Activity.
        downloadManager =
                (DownloadManager) CommonUtils.getApplication().getSystemService(Context.DOWNLOAD_SERVICE);
    }

    /**
     * Created on first use; the lock keeps two threads from both constructing it.
     */
    public static AvatarDownloader getInstance() {
        if (instance == null) {
            synchronized (AvatarDownloader.class) {
                if (instance == null) {
                    instance = new AvatarDownloader();
                }
            }
        }
        return instance;
    }

    public void enqueueDownload(AvatarMemInfo avatarMemInfo) {
        try {
            // Creates the external avatar folder when storage is mounted, otherwise the internal
            // one.
            File avatarDir = AvatarFiles.getAvatarDir();
            // This is plain concatenation, so the base must end in "/" (for example "contest/" +
            // "a.gif"). If AvatarBaseUrl was never initialized, getInstance throws here and
            // nothing is queued.
            String fileUrl = AvatarBaseUrl.getInstance().getBaseUrl() + avatarMemInfo.getImgUrl();
            Uri downloadUri = Uri.parse(fileUrl);
            Logger.debug(tag, "file Url : " + fileUrl);
            DownloadManager.Request req = new DownloadManager.Request(downloadUri);
            req.setMimeType("image/gif");
            req.setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN);
            req.setVisibleInDownloadsUi(false);
            // Uses the same name that the popups look for when loading the gif.
            File file = new File(avatarDir, AvatarFiles.getAvatarFileName(avatarMemInfo));
            Uri destUri = Uri.fromFile(file);
            req.setDestinationUri(destUri);
            downloadManager.enqueue(req);
        } catch (Exception e) {
            // Any failure is logged and swallowed, so a bad entry never stops the caller's loop.
            Logger.logException(e);
        }
    }
}
