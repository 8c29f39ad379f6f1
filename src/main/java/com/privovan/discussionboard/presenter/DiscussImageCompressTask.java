/*
 * Prepares a picked image for upload on an AsyncTask. In the background it reads the EXIF
 * orientation, decodes the file with downsampling when the rotated size is over the configured
 * bounds, rotates the bitmap upright and writes it as a JPEG to a new file. It then asks the media
 * scanner to index that file and returns its Uri. On the main thread, onPostExecute builds a fresh
 * DiscussImage from the file path and the width and height saved during the background step, then
 * reports COMPLETE. A failure is signalled by Uri.EMPTY and reported as ERROR. The listener sees
 * START, then IN_PROGRESS, then COMPLETE or ERROR.
 */
package com.privovan.discussionboard.presenter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;

import com.privovan.discussionboard.model.MetaDataManager;
import com.privovan.discussionboard.model.entity.client.DiscussImageLoadState;
import com.privovan.discussionboard.model.entity.server.DiscussImage;
import com.privovan.discussionboard.util.FileUtils;
import com.privovan.discussionboard.view.listeners.ImageLoadListener;
import com.ralnofen.common.helper.common.CommonUtils;
import com.ralnofen.common.helper.common.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class DiscussImageCompressTask extends AsyncTask<Void, Void, Uri> {

    private final String tag = DiscussImageCompressTask.class.getSimpleName();
    private final DiscussImage image;
    private final ImageLoadListener view;
    /**
     * The size bounds are read from MetaDataManager once, when the task is built, not when it
     * runs.
     */
    private final int maxWidth = MetaDataManager.getInstance().getMaxImageWidth();
    private final int maxHeight = MetaDataManager.getInstance().getMaxImageHeight();
    /**
     * These are written in doInBackground after scaling and rotation and read back in
     * publishResult, so they describe the saved file, not the source image.
     */
    private int width, height;

    public DiscussImageCompressTask(ImageLoadListener view, DiscussImage image) {
        this.view = view;
        this.image = image;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        view.onLoadStateChanged(DiscussImageLoadState.START);
    }

    @Override
    protected Uri doInBackground(Void... params) {
        // Unlike onPreExecute and onPostExecute, this callback is made on the AsyncTask worker
        // thread.
        view.onLoadStateChanged(DiscussImageLoadState.IN_PROGRESS);

        Uri uri;
        try {
            float angle = getExifRotation(image.getFullUrl());

            // Width and height as seen after applying the EXIF rotation
            int w, h;
            // For a quarter turn the stored sides swap. For example, a stored 4000x3000 image with
            // angle 90 is checked as w=3000, h=4000.
            if (angle == 90 || angle == 270) {
                w = image.getHeight();
                h = image.getWidth();
            } else {
                w = image.getWidth();
                h = image.getHeight();
            }

            Bitmap bitmap;
            // Only an image that exceeds a bound on either side is downsampled; otherwise the file
            // is decoded at full size.
            if (w > maxWidth || h > maxHeight) {
                float w_scale = (float) w / maxWidth;
                float h_scale = (float) h / maxHeight;
                Logger.debug(tag, "w_scale : " + w_scale + " h_scale : " + h_scale);

                // The larger ratio wins and is truncated to an int. With bounds of 1280x1280 and a
                // 4000x3000 image, the scales are 3.125 and 2.34, so inSampleSize is 3. A ratio
                // below 2, such as 1500/1280, truncates to 1, which leaves the decode at full
                // size.
                float scale = Math.max(w_scale, h_scale);
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inSampleSize = (int) scale;
                bitmap = BitmapFactory.decodeFile(image.getFullUrl(), options);
            } else {
                bitmap = BitmapFactory.decodeFile(image.getFullUrl());
            }

            // The rotated copy is made with filtering on, and the width and height are read after
            // this step, so a 90 or 270 turn is reflected in the saved size.
            if (angle != 0) {
                Matrix mat = new Matrix();
                mat.postRotate(angle);

                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), mat, true);
            }

            // If decodeFile returned null, the NullPointerException here is handled by the catch
            // below, which returns Uri.EMPTY.
            width = bitmap.getWidth();
            height = bitmap.getHeight();

            // Output goes to a new file from FileUtils, and the source file at the image's full
            // URL is left as it was.
            File file = FileUtils.createImageFile();

            FileOutputStream os = new FileOutputStream(file);
            // The image is always re-encoded as JPEG at quality 100, whatever the source format
            // was.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
            os.flush();
            os.close();


            // The scan request makes the media scanner index the new file.
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            intent.setData(Uri.fromFile(file));
            CommonUtils.getApplication().sendBroadcast(intent);

            uri = Uri.fromFile(file);
        } catch (Exception e) {
            Logger.logException(e);
            uri = Uri.EMPTY;
        }

        return uri;
    }

    @Override
    protected void onPostExecute(Uri uri) {
        publishResult(uri);
    }

    /**
     * Only a non-null Uri that is not the Uri.EMPTY instance counts as success. The new
     * DiscussImage takes the file path as both its full URL and its URL.
     */
    protected void publishResult(Uri uri) {
        super.onPostExecute(uri);

        if (uri != null && uri != Uri.EMPTY) {
            DiscussImage img = new DiscussImage();
            img.setFullUrl(uri.getPath());
            img.setUrl(uri.getPath());
            img.setWidth(width);
            img.setHeight(height);
            // The updated image reaches the listener before the COMPLETE state does.
            view.onImageUpdated(img);
            view.onLoadStateChanged(DiscussImageLoadState.COMPLETE);
        } else {
            view.onLoadStateChanged(DiscussImageLoadState.ERROR);
        }
    }

    /**
     * Maps EXIF orientation to a clockwise angle. A missing tag is read as 1 (normal). The 90, 180
     * and 270 rotations map to those angles, and any other value, including the mirrored
     * orientations, or an IOException, gives 0.
     */
    private float getExifRotation(String path) {
        float angle = 0;
        try {
            ExifInterface exif = new ExifInterface(path);
            String orientString = exif.getAttribute(ExifInterface.TAG_ORIENTATION);
            int orientation = orientString != null ? Integer.parseInt(orientString) : 1;

            if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                angle = 90;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                angle = 180;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                angle = 270;
            }
        } catch (IOException e) {
            Logger.logException(e);
        }
        Logger.debug(tag, "rotation angle : " + angle);
        return angle;
    }
}
