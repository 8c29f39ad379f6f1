/*
 * Lets a user attach a photo, taken with the camera or picked from the gallery, to a
 * DiscussImageView. A caller starts the flow with showUploadOptions, which stores the target view
 * and display state. It then shows a chooser dialog if both sources exist, launches the only
 * available source, or shows a toast if there is none. The dialog reports the user's choice back
 * through onPhotoOptionSelected. Both sources return through onActivityResult, which leaves a file
 * path in photoPath. attachCapturedPhoto then reads that path to build a DiscussImage, show it and
 * trigger a media scan. photoPath is the state shared between launch and result, and
 * showUploadOptions must run before a result arrives.
 */
package com.privovan.discussionboard.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import com.privovan.common.view.UpgradeCheckActivity;
import com.privovan.discussionboard.R;
import com.privovan.discussionboard.model.ActionManager;
import com.privovan.discussionboard.model.MetaDataManager;
import com.privovan.discussionboard.model.entity.client.DiscussImageDisplayState;
import com.privovan.discussionboard.model.entity.client.PhotoOptionType;
import com.privovan.discussionboard.model.entity.server.DiscussImage;
import com.privovan.discussionboard.util.DiscussUtils;
import com.privovan.discussionboard.util.FileUtils;
import com.privovan.discussionboard.view.callback.PhotoOptionListener;
import com.privovan.discussionboard.view.customview.DiscussImageView;
import com.privovan.discussionboard.view.fragment.PhotoOptionsDialog;
import com.ralnofen.common.helper.common.Logger;
import com.ralnofen.common.helper.common.CommonUtils;
import com.ralnofen.common.helper.font.FontUtils;

import java.io.File;
import java.io.IOException;

public class UploadOptionActivity extends UpgradeCheckActivity
        implements PhotoOptionListener {

    /**
     * Request codes that tell camera and gallery results apart in onActivityResult; any other code
     * reaches the default branch and is ignored.
     */
    private static final int REQUEST_TAKE_PHOTO = 110;
    private static final int REQUEST_GET_PHOTO = 220;
    /**
     * Fragment tag under which the chooser dialog is added to the support fragment manager.
     */
    private final String uploadOptionTag = "DiscussUploadOptionTag";
    private final String logTag = UploadOptionActivity.class.getSimpleName();
    /**
     * Absolute path of the image to attach. It is set before the camera starts, or resolved from
     * the gallery Uri. It stays empty after onCreate until one of those runs, and
     * attachCapturedPhoto does nothing while it is blank.
     */
    private String photoPath;
    /**
     * imageView and displayState are assigned only in showUploadOptions, and attachCapturedPhoto
     * depends on both.
     */
    private DiscussImageView imageView;
    private DiscussImageDisplayState displayState;

    public UploadOptionActivity() { }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Compose and detail may be the first screen (opened from a notification): their text
        // limit, tags, image bounds and like state come from these.
        ActionManager.getInstance().init();
        MetaDataManager.getInstance().init();
        photoPath = "";
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_TAKE_PHOTO:
                Logger.debug(logTag, "Take Photo result");
                // The camera result carries no path. photoPath was set in launchCamera before launch,
                // and a cancel attaches nothing.
                if (resultCode == Activity.RESULT_OK) {
                    attachCapturedPhoto();
                }
                break;
            case REQUEST_GET_PHOTO:
                if (resultCode == Activity.RESULT_OK) {
                    Logger.debug(logTag, "Capture Photo Result : " + data.getData());
                    // FileUtils.getPath turns the picked content Uri into a filesystem path. A
                    // null or blank result means no local file could be resolved, so the user gets
                    // a toast and nothing is attached.
                    photoPath = FileUtils.getPath(this, data.getData());
                    if (CommonUtils.isNullOrBlank(photoPath)) {
                        Logger.debug(logTag, "Issue in photo taken");
                        FontUtils.showToast(this,
                                getString(R.string.upload_gallery_issue),
                                Toast.LENGTH_SHORT);
                    }
                    else {
                        Logger.debug(logTag, "File is : " + photoPath);
                        attachCapturedPhoto();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Entry point for attaching a photo. previewImage receives the result and state is passed to
     * its showImage. The branch order is: both sources give a dialog, camera alone opens the
     * camera, gallery alone opens the gallery, and neither gives a toast.
     */
    public void showUploadOptions(DiscussImageView previewImage, DiscussImageDisplayState state) {
        imageView = previewImage;
        displayState = state;
        if (DiscussUtils.isCameraAvailable() && DiscussUtils.isImagePickerAvailable()) {
            Logger.debug(logTag, "Camera and Gallery Present");
            PhotoOptionsDialog photoOptionsDialog
                    = PhotoOptionsDialog.newInstance(new Bundle());
            // The dialog calls back onPhotoOptionSelected on this activity with the user's choice.
            photoOptionsDialog.setUploadListener(this);
            photoOptionsDialog.show(getSupportFragmentManager(), uploadOptionTag);
        }
        else if (DiscussUtils.isCameraAvailable()) {
            Logger.debug(logTag, "only Camera ");
            launchCamera();
        }
        else if (DiscussUtils.isImagePickerAvailable()) {
            Logger.debug(logTag, "only Gallery");
            launchGallery();
        }
        else {
            Logger.debug(logTag, "No Camera and No Documents ..");
            FontUtils.showToast(this,
                    getString(R.string.upload_no_photo), Toast.LENGTH_SHORT);
        }
    }

    private void launchCamera() {
        try {
            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // If createImageFile throws IOException, photoPath keeps its old value and the camera
            // is not started. The generic catch logs any other failure from the Uri lookup or the
            // launch.
            File photoFile = FileUtils.createImageFile();
            photoPath = photoFile.getAbsolutePath();
            // A content Uri from the FileProvider: file Uris may not leave the app from Android 7 on.
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                    FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", photoFile));
            // Lets the camera app write the captured image into the Uri given as EXTRA_OUTPUT.
            takePictureIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            startActivityForResult(takePictureIntent, REQUEST_TAKE_PHOTO);
        }
        catch (IOException ioe) {
            Logger.debug(logTag, "IO Exception in creating file");
            Logger.logException(ioe);
        }
        catch (Exception e) {
            Logger.logException(e);
        }
    }

    private void launchGallery() {
        Intent galleryIntent;
        // From KitKat on, ACTION_OPEN_DOCUMENT with CATEGORY_OPENABLE returns Uris that can be
        // opened as streams. Older versions use ACTION_GET_CONTENT instead. Both are limited to
        // image MIME types.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            galleryIntent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
            galleryIntent.addCategory(Intent.CATEGORY_OPENABLE);
            galleryIntent.setType("image/*");
        }
        else {
            galleryIntent = new Intent();
            galleryIntent.setType("image/*");
            galleryIntent.setAction(Intent.ACTION_GET_CONTENT);
        }
        // Asks the picker for items already on the device, which fits the local path that
        // FileUtils.getPath must resolve afterwards.
        galleryIntent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
        startActivityForResult(galleryIntent, REQUEST_GET_PHOTO);
    }

    private void attachCapturedPhoto() {
        if (CommonUtils.isNullOrBlank(photoPath)) {
            Logger.debug(logTag, "Current Path is empty . There is no pic captured");
        }
        else {
            // With inJustDecodeBounds set, decodeFile reads only the image header. It fills
            // outWidth and outHeight, returns no bitmap and allocates no pixel memory. If the file
            // cannot be decoded, both sizes are -1 and are stored as they are.
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(photoPath, options);
            int imageWidth = options.outWidth;
            int imageHeight = options.outHeight;
            DiscussImage image = new DiscussImage();
            image.setWidth(imageWidth);
            image.setHeight(imageHeight);
            // The local path serves as both the full and the list URL, so the view loads the same
            // file in either role.
            image.setFullUrl(photoPath);
            image.setUrl(photoPath);
            imageView.showImage(image, displayState);
            // The media scanner broadcast gets the new or picked file indexed by MediaStore, so it
            // shows up in gallery apps.
            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            File f = new File(photoPath);
            Uri contentUri = Uri.fromFile(f);
            mediaScanIntent.setData(contentUri);
            sendBroadcast(mediaScanIntent);
        }
    }

    @Override
    public void onPhotoOptionSelected(PhotoOptionType optionType) {
        Logger.debug(logTag, "On Photo Option click : " + optionType);
        switch (optionType) {
            case CAMERA:
                launchCamera();
                break;
            case GALLERY:
                launchGallery();
                break;
            default:
                break;
        }
    }
}
