/*
 * Shows one DiscussImage sized for a display state, with a progress bar, an action button and a
 * cancel button from an inflated layout. showImage picks the largest allowed box for the state,
 * then either loads a remote image at once (LIST, DETAILS, PROMOTION) or starts a
 * DiscussImageCompressTask with this view passed in. As the ImageLoadListener, the view maps load
 * states to visibility on the main thread, and onImageUpdated swaps in a new image and runs
 * loadImage with the state saved by showImage. For ADD_COMMENT and COMPOSE_POST, loadImage shows
 * the image from a local file and reports a copy through onImageUpload.
 */
package com.privovan.discussionboard.view.customview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.privovan.discussionboard.R;
import com.privovan.discussionboard.model.entity.client.DiscussImageDisplayState;
import com.privovan.discussionboard.model.entity.client.DiscussImageLoadState;
import com.privovan.discussionboard.model.entity.server.DiscussImage;
import com.privovan.discussionboard.presenter.DiscussImageCompressTask;
import com.privovan.discussionboard.util.ImageSaveHelper;
import com.privovan.discussionboard.view.listeners.ImageActionListener;
import com.privovan.discussionboard.view.listeners.ImageLoadListener;
import com.ralnofen.common.helper.common.CommonUtils;
import com.ralnofen.common.helper.common.Logger;
import com.ralnofen.sdk.network.image.ImageLoader;
import com.squareup.picasso.Picasso;

import java.io.File;

public class DiscussImageView extends RelativeLayout implements ImageLoadListener {
    private final String logTag = DiscussImageView.class.getSimpleName();
    private ProgressBar loadIndicator;
    private ImageView imageView;
    private ImageView actionButton;
    private Context context;
    private ImageView cancelButton;
    private DiscussImage discussImage;
    private ImageActionListener imageListener;
    private int sideMargins;

    /**
     * Set by showImage and reused by onImageUpdated, so showImage has to run first.
     */
    private DiscussImageDisplayState displayState;

    /**
     * Bounding box for the current state, set by showImage and read by computeDimensions.
     */
    private int maxWidth;
    private int maxHeight;
    /**
     * Most recent compression task, cancelled when the view is detached.
     */
    private DiscussImageCompressTask uploadTask;

    public DiscussImageView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public DiscussImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public DiscussImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initViews();
    }

    private void initViews() {
        // Inflates the layout into this view, so the children found below are its own.
        View view = LayoutInflater.from(context).inflate(R.layout.image_discuss_layout, this, true);
        sideMargins = CommonUtils.getDimensionPixelSize(R.dimen.discuss_view_side_margins);
        loadIndicator = (ProgressBar) view.findViewById(R.id.image_load_indicator);
        imageView = (ImageView) view.findViewById(R.id.image_discuss_view);
        cancelButton = (ImageView) view.findViewById(R.id.image_discuss_cancel);
        actionButton = (ImageView) view.findViewById(R.id.image_discuss_action);
        actionButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.debug(logTag, "On click of the action");
                // Sends whatever image showImage last stored, which is null before the first
                // showImage call.
                if (imageListener != null) {
                    imageListener.onImageAction(discussImage);
                }
            }
        });
        cancelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.debug(logTag, "On Reset Click ..");
                resetImage();
            }
        });
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancels the compression task, if one was started, when the view leaves the window.
        if (uploadTask != null) {
            uploadTask.cancel(true);
        }
    }

    public void resetImage() {
        // Returns to the camera placeholder, centered and unscaled, and hides the cancel button
        // and progress bar.
        imageView.setScaleType(ScaleType.CENTER);
        imageView.setImageResource(R.drawable.camera);
        imageView.setVisibility(VISIBLE);
        cancelButton.setVisibility(GONE);
        loadIndicator.setVisibility(GONE);
        if (imageListener != null) {
            // The listener receives an empty image with blank URLs and zero size rather than null.
            DiscussImage discussImage = new DiscussImage();
            discussImage.setUrl("");
            discussImage.setFullUrl("");
            discussImage.setWidth(0);
            discussImage.setHeight(0);
            imageListener.onImageReset(discussImage);
        }
    }


    public void setListener(ImageActionListener imageListener) {
        this.imageListener = imageListener;
    }

    public void showImage(DiscussImage image, DiscussImageDisplayState displayState) {
        setVisibility(View.VISIBLE);
        this.displayState = displayState;
        this.discussImage = image;
        Logger.debug(logTag, "*********************************");
        Logger.debug(logTag, "Initial W : " + image.getWidth() + " Initial H : " + image.getHeight());
        // Sets the bounding box per state; LIST leaves room for side margins on both sides, so a
        // 1080 screen with a 16 margin gives 1048.
        switch (displayState) {
            case LIST:
                maxWidth = CommonUtils.getScreenWidth() - (sideMargins * 2);
                maxHeight = CommonUtils.getDimensionPixelSize(R.dimen.discuss_image_max_height);
                actionButton.setVisibility(VISIBLE);
                break;
            case PROMOTION:
                maxWidth = CommonUtils.getScreenWidth();
                maxHeight = CommonUtils.getDimensionPixelSize(R.dimen.discuss_promo_max_height);
                actionButton.setVisibility(GONE);
                break;
            case DETAILS:
                maxWidth = CommonUtils.getScreenWidth();
                maxHeight = CommonUtils.getScreenHeight();
                actionButton.setVisibility(GONE);
                break;
            case ADD_COMMENT:
                // Uses the image view's measured size, which is zero until it has been measured;
                // this case and COMPOSE_POST leave the action button as it was.
                maxWidth = imageView.getMeasuredWidth();
                maxHeight = imageView.getMeasuredHeight();
                break;

            case COMPOSE_POST:
                maxWidth = CommonUtils.getScreenWidth();
                maxHeight = CommonUtils.getDimensionPixelSize(R.dimen.discuss_image_max_height);
                break;
            // Any other state keeps the box from the previous call.
            default:
                break;
        }

        Logger.debug(logTag, "max w : " + maxWidth + " max h : " + maxHeight + " Url : " + discussImage.getFullUrl());

        // Remote states load now; every other state, including ADD_COMMENT and COMPOSE_POST, goes
        // through the compression task first, and only the latest task is kept for cancellation.
        if (displayState == DiscussImageDisplayState.LIST || displayState == DiscussImageDisplayState.DETAILS || displayState == DiscussImageDisplayState.PROMOTION) {
            loadImage(displayState);
        } else {
            uploadTask = new DiscussImageCompressTask(this, image);
            uploadTask.execute();

        }
    }


    private void loadImage(DiscussImageDisplayState displayState) {

        Logger.debug(logTag, "U w : " + discussImage.getWidth() + " U h : " + discussImage.getHeight());
        Logger.debug(logTag, "Upload Url : " + discussImage.getFullUrl() + " state : " + displayState);

        // The computed box is truncated to whole pixels and centered, so 333.3 becomes 333.
        float[] imageSize = computeDimensions(displayState);
        LayoutParams params = new LayoutParams((int) imageSize[0], (int) imageSize[1]);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        // PROMOTION gets the full box whatever the image's shape, so it uses FIT_START, which
        // keeps the aspect ratio and aligns to the start; other states fill the box with FIT_XY,
        // and LIST also gets side margins on all four edges.
        ScaleType type = ScaleType.FIT_XY;
        if (displayState == DiscussImageDisplayState.PROMOTION) {
            type = ScaleType.FIT_START;
        } else if (displayState == DiscussImageDisplayState.LIST) {
            params.setMargins(sideMargins, sideMargins, sideMargins, sideMargins);
        }
        imageView.setScaleType(type);
        imageView.setLayoutParams(params);

        Logger.debug(logTag, "I View -w : " + imageSize[0] + " I View -h : " + imageSize[1]);
        Logger.debug(logTag, "*********************************");

        // There is no default branch, so a state outside these five loads nothing.
        switch (displayState) {
            case LIST:
            case PROMOTION:
                // List and promotion load the URL from ImageSaveHelper; details load the full URL.
                ImageLoader.load(ImageSaveHelper.getImageUrl(discussImage)).placeholder(R.drawable.discuss_load_pattern).into(imageView);
                break;

            case DETAILS:
                ImageLoader.load(discussImage.getFullUrl()).placeholder(R.drawable.discuss_load_pattern).into(imageView);
                break;

            case ADD_COMMENT:
            case COMPOSE_POST:
                // Here the full URL holds a local file path, loaded through Picasso from a File.
                Picasso.with(context).load(new File(discussImage.getFullUrl())).placeholder(R.drawable.discuss_load_pattern).into(imageView);
                if (imageListener != null) {
                    // The listener gets a new DiscussImage carrying only the two URLs and the
                    // size, not the held object.
                    DiscussImage discussImage1 = new DiscussImage();
                    discussImage1.setFullUrl(discussImage.getFullUrl());
                    discussImage1.setUrl(discussImage.getUrl());
                    discussImage1.setWidth(discussImage.getWidth());
                    discussImage1.setHeight(discussImage.getHeight());
                    imageListener.onImageUpload(discussImage1);
                }
                break;
        }
    }

    /**
     * Returns {width, height} for the image view, keeping the image's aspect ratio except for
     * PROMOTION, which always gets the full box.
     */
    private float[] computeDimensions(DiscussImageDisplayState imgDisplayState) {

        float displayWidth = discussImage.getWidth();
        float displayHeight = discussImage.getHeight();

        float[] size = new float[2];
        if (imgDisplayState == DiscussImageDisplayState.PROMOTION) {
            size[0] = maxWidth;
            size[1] = maxHeight;
        } else if (displayWidth <= maxWidth && displayHeight <= maxHeight) {
            Logger.debug(logTag, "I dimen 1 -- W and H Less");
            // An image that fits is kept at native size in LIST; other states scale it up by the
            // smaller of the two fit factors. Example: box 1000x500 and image 400x100 give factors
            // 2.5 and 5, so 2.5 wins and the result is 1000x250. A zero image side makes its
            // factor infinite under float division rather than throwing.
            switch (imgDisplayState) {
                case LIST:
                    size[0] = displayWidth;
                    size[1] = displayHeight;
                    break;
                default:
                    float ws = ((float) maxWidth) / ((float) displayWidth);
                    float hs = ((float) maxHeight) / ((float) displayHeight);
                    if (ws <= hs) {
                        // like to set it to max width
                        size[0] = maxWidth;
                        size[1] = ((float) displayHeight) * ws;
                    } else {
                        // like to set it to max height
                        size[0] = ((float) displayWidth * hs);
                        size[1] = maxHeight;
                    }
                    break;
            }
        } else if (displayWidth > maxWidth && displayHeight <= maxHeight) {
            Logger.debug(logTag, "I dimen 2 -- W More and H Less");
            size[0] = maxWidth;
            float scale = ((float) displayWidth) / ((float) maxWidth);
            size[1] = ((float) displayHeight) / scale;
        } else if (displayHeight > maxHeight && displayWidth <= maxWidth) {
            Logger.debug(logTag, "I dimen 3 -- W Less and H More");

            float scale = ((float) displayHeight) / ((float) maxHeight);
            size[0] = ((float) displayWidth) / scale;
            size[1] = maxHeight;
        } else {

            // Both too big: the larger overshoot ratio decides, so box 1000x500 and image
            // 3000x1000 give ratios 3 and 2, width is pinned, and the result is 1000x333.3.
            float ws1 = (float) displayWidth / (float) maxWidth;
            float hs1 = (float) displayHeight / (float) maxHeight;

            Logger.debug(logTag, "I dimen 4 -- W More and H More scale 's : " + ws1 + " -- " + hs1);

            if (ws1 >= hs1) {
                size[0] = maxWidth;
                size[1] = ((float) displayHeight) / ws1;
            } else {
                size[0] = ((float) displayWidth) / hs1;
                size[1] = maxHeight;
            }

        }
        return size;
    }


    @Override
    public void onLoadStateChanged(final DiscussImageLoadState state) {
        // Posts to the main looper so callers on any thread can report state; views change only
        // inside the posted runnable.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                switch (state) {
                    case START:
                        // START hides the image and cancel button; the spinner appears only on
                        // IN_PROGRESS.
                        imageView.setVisibility(GONE);
                        cancelButton.setVisibility(GONE);
                        break;

                    case IN_PROGRESS:
                        loadIndicator.setVisibility(VISIBLE);
                        break;

                    case COMPLETE:
                        loadIndicator.setVisibility(GONE);
                        imageView.setVisibility(VISIBLE);
                        cancelButton.setVisibility(VISIBLE);
                        break;

                    // ERROR shows an error drawable, centered and unscaled, and keeps the cancel
                    // button so the user can reset.
                    case ERROR:
                        loadIndicator.setVisibility(GONE);
                        imageView.setVisibility(VISIBLE);
                        cancelButton.setVisibility(VISIBLE);
                        imageView.setImageResource(R.drawable.unexpected_error);
                        imageView.setScaleType(ScaleType.CENTER);
                        break;
                }
            }
        });

    }

    @Override
    public void onImageUpdated(DiscussImage discussImage) {
        // Replaces the held image and redraws it with the state from the last showImage call; with
        // no state set, switching on the null state throws.
        this.discussImage = discussImage;
        loadImage(displayState);
    }

}
