package com.privovan.discussionboard.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;

import com.privovan.discussionboard.model.entity.server.DiscussImage;
import com.ralnofen.common.helper.common.CommonUtils;
import com.ralnofen.common.helper.common.Logger;
import com.ralnofen.sdk.network.image.ImageLoader;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Image urls for the list and saving of a downloaded image into the pictures folder.
 */
public class ImageSaveHelper {

    private static final String TAG = ImageSaveHelper.class.getSimpleName();

    /**
     * The list-sized url; the full url when the server gave no separate one.
     */
    public static String getImageUrl(DiscussImage image) {
        return CommonUtils.isNullOrBlank(image.getUrl()) ? image.getFullUrl() : image.getUrl();
    }

    /**
     * Writes the loaded bitmap of url as JPEG into a new image file and has it scanned.
     */
    public static ImageLoader.Callback createSaveCallback(final String url,
                                                          final MediaScannerConnection.OnScanCompletedListener listener) {
        return new ImageLoader.Callback() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                FileOutputStream out = null;
                try {
                    File file = FileUtils.createImageFile();
                    out = new FileOutputStream(file);
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                    out.flush();
                    scanMediaFile(CommonUtils.getApplication(), file.getAbsolutePath(), listener);
                } catch (Exception e) {
                    Logger.logException(e);
                } finally {
                    CommonUtils.closeQuietly(out);
                }
            }

            @Override
            public void onBitmapFailed(Drawable errorDrawable) {
                Logger.debug(TAG, "Image not saved : " + url);
            }
        };
    }

    /**
     * Tells the media scanner that the file at path was added, changed or removed.
     */
    public static void scanMediaFile(Context context, String path,
                                     MediaScannerConnection.OnScanCompletedListener listener) {
        MediaScannerConnection.scanFile(context, new String[]{path}, null, listener);
    }
}
