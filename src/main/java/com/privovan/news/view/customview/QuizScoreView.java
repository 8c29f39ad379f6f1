/*
 * Draws a quiz image centred at a fixed square size and, once the quiz has been attended, overlays
 * the user's score above a short line with the total marks below it. init prepares the paints, the
 * image size and a default bitmap; setAsset copies the score data, switches to the given default
 * image and starts an asynchronous load of the asset's content image through ImageLoader. Every
 * bitmap change is rescaled to imageSize by imageSize and followed by invalidate, and onDraw
 * paints whatever scaledBitmap holds. The pendingCallback field ties each image load to the latest
 * setAsset call, so results of older loads are dropped.
 */
package com.privovan.news.view.customview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.privovan.news.model.entities.BaseContentAsset;
import com.privovan.news.R;
import com.ralnofen.common.helper.common.CommonUtils;
import com.ralnofen.sdk.network.image.ImageLoader;
import com.squareup.picasso.Picasso;

public class QuizScoreView extends ImageView{

    private Paint strokePaint;
    private Paint textPaint;
    private float centerX;
    private float centerY;
    private Bitmap bitmap;
    private Bitmap scaledBitmap;
    private float score;
    private float totalScore;
    private String scoreText;
    private boolean showScore;
    private int imageSize;
    /**
     * Kept from the constructor for the resource lookups in init and setAsset.
     */
    private Context context;
    /**
     * Identifies the only load whose result may still be drawn; setAsset replaces or clears it on
     * every call.
     */
    private ImageLoader.Callback pendingCallback;

    public QuizScoreView(Context context) {
        super(context);
        this.context  = context;
        init();
    }

    public QuizScoreView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    public QuizScoreView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    private void init() {
//      Get resources
        int textSize = context.getResources().getDimensionPixelSize(R.dimen.story_item_title_size);
        int color = context.getResources().getColor(R.color.blue_color_4b72cb);
        // Used as both width and height, so every image is drawn as a square of this size.
        imageSize = context.getResources().getDimensionPixelSize(R.dimen.news_image_height);

//      Stroke paint
        strokePaint = new Paint();
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(color);

//      Text paint
        textPaint = new Paint();
        textPaint.setTextSize(textSize);
        textPaint.setColor(color);
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);

//      Default image
        bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.quiz_default);
        // Passing false scales without filtering.
        scaledBitmap = Bitmap.createScaledBitmap(bitmap, imageSize, imageSize, false);
        invalidate();
    }

    /**
     * defaultImage is shown at once and also serves as the loader's placeholder until the content
     * image arrives.
     */
    public void setAsset(BaseContentAsset asset, int defaultImage){

//      Asset data
        this.score = asset.getUserScore();
        this.totalScore = asset.getAllotedMarks();
        this.showScore = asset.isAttended();

//      Default image
        bitmap = BitmapFactory.decodeResource(context.getResources(), defaultImage);
        scaledBitmap = Bitmap.createScaledBitmap(bitmap, imageSize, imageSize, false);

//      Asset image loading
        pendingCallback = null;
        if (asset.getContentImage() != null && !CommonUtils.isNullOrBlank(asset.getContentImage().getUrl())) {
            ImageLoader.load(asset.getContentImage().getUrl())
                    .placeholder(defaultImage)
                    .into(pendingCallback = new ImageLoader.Callback() {
                        @Override
                        public void onBitmapLoaded(Bitmap loadedImage, Picasso.LoadedFrom from) {
                            // If setAsset(A) is followed by setAsset(B) before A's image arrives,
                            // pendingCallback now points to B's callback and A's result is
                            // dropped.
                            if (pendingCallback != this) {
                                return;
                            }
                            bitmap = loadedImage;
                            scaledBitmap = Bitmap.createScaledBitmap(bitmap, imageSize, imageSize, false);
                            invalidate();
                        }

                        @Override
                        public void onBitmapFailed(Drawable errorDrawable) {

                        }
                    });
        }
        // Redraws even when no load was started, so the new score and default image appear at
        // once.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

//      Image
        centerX = getMeasuredWidth() / 2;
        centerY = getMeasuredHeight() / 2;
        float top = centerY - imageSize / 2;
        float left = centerX - imageSize / 2;
        canvas.drawBitmap(scaledBitmap, left, top, null);

//      Cut line and text
        if(showScore) {

//          Canvas line
            float separationLineLength = 20;
            float startingXCoordinate = centerX - separationLineLength;
            float endingXCoordinate = centerX + separationLineLength;
            float startingYCoordinate = centerY;
            float endingYCoordinate = centerY;
            canvas.drawLine(startingXCoordinate, startingYCoordinate
                    , endingXCoordinate, endingYCoordinate, strokePaint);

//          Canvas text
            float textPositionYCordinateForScore;
            float textPositionYCordinateForTotalScore;
            // ascent is negative, so subtracting it gives the full line height; the score's
            // baseline sits a quarter of that above the centre line and the total's a full height
            // below it.
            float textHeight = textPaint.descent() - textPaint.ascent();
            textPositionYCordinateForScore = centerY - textHeight / 4;
            textPositionYCordinateForTotalScore = centerY + textHeight;
            // score stays a float, so a score of 7 shows as 7.0, while the total is cast to int,
            // so 10.0 shows as 10.
            scoreText = String.valueOf(score);
            float textWidth = textPaint.measureText(scoreText);
            // Each text is centred by shifting left by half of its measured width.
            float positionXCoordinateForScore = centerX - textWidth / 2;
            float positionXCoordinateForTotalScore = centerX - textPaint.measureText(String.valueOf((int)totalScore)) / 2;
            canvas.drawText(scoreText, positionXCoordinateForScore, textPositionYCordinateForScore, textPaint);
            canvas.drawText(String.valueOf((int)totalScore), positionXCoordinateForTotalScore, textPositionYCordinateForTotalScore, textPaint);
        }
    }

}
