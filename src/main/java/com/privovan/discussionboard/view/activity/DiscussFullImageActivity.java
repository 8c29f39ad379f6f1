/*
 * Shows one DiscussImage full screen, taken from the "discussImageObj" extra; without that extra
 * the activity finishes straight away. A save tap downloads the image's full URL through
 * ImageLoader in download-only mode and passes it to a save callback from ImageSaveHelper. A tap
 * on the image or the close button finishes the screen. The reset and upload callbacks are left
 * empty because this screen only views images.
 */
package com.privovan.discussionboard.view.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.privovan.common.view.UpgradeCheckActivity;
import com.privovan.discussionboard.R;
import com.privovan.discussionboard.model.entity.client.DiscussImageDisplayState;
import com.privovan.discussionboard.model.entity.server.DiscussImage;
import com.privovan.discussionboard.util.ImageSaveHelper;
import com.privovan.discussionboard.view.customview.DiscussImageView;
import com.privovan.discussionboard.view.listeners.ImageActionListener;
import com.ralnofen.common.helper.common.Logger;
import com.ralnofen.sdk.network.image.ImageLoader;

public class DiscussFullImageActivity extends UpgradeCheckActivity implements ImageActionListener {

    private final String logTag = DiscussFullImageActivity.class.getSimpleName();
    private DiscussImageView imageView;
    private ImageView saveButton;
    private ImageView closeButton;
    private DiscussImage image;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_screen);
        setupViews();
        loadImage();
    }

    private void setupViews() {
        saveButton = (ImageView) findViewById(R.id.discuss_save_action);
        closeButton = (ImageView) findViewById(R.id.discuss_close_action);
        imageView = (DiscussImageView) findViewById(R.id.discuss_image);

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                saveImage();
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                finish();
            }
        });
    }

    private void loadImage() {
        final Bundle extras = getIntent().getExtras();
        if(extras != null && extras.containsKey("discussImageObj")) {
            image = (DiscussImage) extras.getSerializable("discussImageObj");

            // The listener is set before showImage, so a tap on the image reaches onImageAction
            // and closes the screen.
            imageView.setListener(this);
            imageView.showImage(image, DiscussImageDisplayState.DETAILS);
        }else{
            finish();
        }
    }

    private void saveImage() {
        Logger.debug(logTag, "Save image locally");
        // The toast shows as soon as the save is requested, before the download has finished.
        Toast.makeText(this,getResources().getString(R.string.image_saved),Toast.LENGTH_SHORT).show();
        // The download-only flag fetches the image without showing it in a view; the callback
        // receives the full URL.
        ImageLoader.load(image.getFullUrl()).setDownloadOnly(true).into(ImageSaveHelper.createSaveCallback(image.getFullUrl(), null));
    }

    @Override
    public void onImageAction(final DiscussImage imageUrl) {
        // A tap anywhere on the image closes the viewer, in the same way as the close button.
        Logger.debug(logTag, "Toggle image screen");
        finish();
    }

    @Override
    public void onImageReset(final DiscussImage imageUrl) {

    }

    @Override
    public void onImageUpload(final DiscussImage imageUrl) {

    }
}
