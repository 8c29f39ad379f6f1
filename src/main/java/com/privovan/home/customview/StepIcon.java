/*
 * Draws a circular step badge. It has a grey ring, a blue arc running clockwise from the top whose
 * length follows the step's progress, and the step image centred inside. A grey disc and lock
 * image are added when the step is locked, and a completed badge in the bottom-right corner at
 * full progress. Images come from setStepIcon (a resource) or loadIcon (a URL loaded
 * asynchronously through ImageLoader), and each rescales them to the configured sizes and redraws.
 * refresh reads lock state and progress from CourseManager for the id given to setStepId, and runs
 * again whenever the window regains focus.
 */
package com.privovan.home.customview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.privovan.home.R;
import com.privovan.home.model.manager.CourseManager;
import com.ralnofen.sdk.network.image.ImageLoader;
import com.squareup.picasso.Picasso;

/**
 * Custom view class to render step icon.
 */
public class StepIcon extends View {
    private String stepId;
    private Paint strokePaint;
    private Paint fillPaint;
    private int radius;
    private int strokeWidth;
    private float centerX,centerY;
    private Bitmap iconBitmap, scaledIcon,lockBitmap,scaledLock, completedBitmap;
    private int iconSize,lockSize,completedSize;
    private float sweepAngle;
    private int greyColor, blueColor,lightGreyColor;
    private Context context;
    private boolean unlocked, completed;
    private RectF arcRect;

    public StepIcon(Context context) {
        super(context);
        initView(context, null);
    }

    public StepIcon(Context context,
                         AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);

    }

    public StepIcon(Context context, AttributeSet attrs,
                         int defStyle) {
        super(context, attrs, defStyle);
        initView(context, attrs);
    }

    /**
     * Initializes the circle views and colors
     */
    private void initView(Context context, AttributeSet attrs) {
        this.context = context;
        arcRect = new RectF();
        greyColor = context.getResources().getColor(
                R.color.grey_color_dddddd);
        blueColor = context.getResources().getColor(
                R.color.blue_color_4b72cb);
        lightGreyColor = context.getResources().getColor(
                R.color.light_grey_color_99aaaaaa);
        strokeWidth = context.getResources().getDimensionPixelSize(R.dimen.step_icon_circle_stroke);
        iconSize =  context.getResources().getDimensionPixelSize(R.dimen.step_icon_size);
        lockSize =  context.getResources().getDimensionPixelSize(R.dimen.step_lock_size);
        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setFilterBitmap(true);
        strokePaint = new Paint();
        strokePaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        // Needs context, iconSize and lockSize from the lines above; it leaves scaledIcon and
        // scaledLock ready so onDraw has images before any load completes.
        setStepIcon(R.drawable.default_step);
        completedSize = context.getResources().getDimensionPixelSize(R.dimen.step_completed_size);
        // The completed badge is drawn at its decoded size; completedSize is used only to position
        // it.
        completedBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.course_step_completed);

    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // Regaining focus rereads lock state and progress, so the ring and badges follow any
        // change in CourseManager's data since the last refresh.
        if(hasWindowFocus) {
            refresh();
        }
    }

    /**
     * Draws grey colored stroke.
     * Draws progress circle with blue colored stroke
     * Draws step icon image
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        centerX = getMeasuredWidth() / 2;
        centerY = getMeasuredHeight() / 2;
        strokePaint.setStrokeWidth(strokeWidth);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(greyColor);
        // The ring fits the shorter side, inset by half the stroke so the stroke stays inside the
        // view: a 100 by 80 view with stroke 6 gets radius 40 - 3 = 37.
        if (width < height) {
            radius = width / 2;
        } else {
            radius = height / 2;
        }
        radius = radius - (strokeWidth / 2);
        canvas.drawCircle(centerX, centerY, radius, strokePaint);
        strokePaint.setStrokeWidth(strokeWidth);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(blueColor);
        arcRect.set(centerX - radius,centerY - radius,centerX + radius,centerY + radius);
        // Start angle 270 is the top of the circle and the sweep runs clockwise, so 50 progress
        // gives 180 degrees, a half ring.
        canvas.drawArc(arcRect, 270, sweepAngle, false, strokePaint);
        // The icon is centred; iconSize/2 is integer division done before the float subtraction.
        final float top = centerY-iconSize/2;
        float left = centerX-iconSize/2;
        canvas.drawBitmap(scaledIcon, left, top, fillPaint);
        // The lock overlay is drawn when `unlocked` is false. refresh stores isStepUnLocked in
        // `unlocked`, and bind passes isUnLocked to loadIcon.
        if(!unlocked) {
            strokePaint.setColor(lightGreyColor);
            strokePaint.setStyle(Paint.Style.FILL);
            // The grey disc covers the scaled icon, whose width is iconSize. The lock is then
            // drawn with its corner a third of lockSize right of and below the centre.
            canvas.drawCircle(centerX, centerY, (scaledIcon.getWidth() / 2), strokePaint);
            final float lockTop = centerY + lockSize / 3;
            float lockLeft = centerX + lockSize / 3;
            canvas.drawBitmap(scaledLock, lockLeft, lockTop, fillPaint);
        }
        if(completed){
            // The completed badge sits in the bottom-right corner, completedSize in from the right
            // and bottom edges.
            float completedTop = getHeight()-completedSize;
            float completedLeft = getWidth()-completedSize;
            canvas.drawBitmap(completedBitmap, completedLeft, completedTop,
                    fillPaint);
        }
    }

    /**Loads real step icon images
     */
    public void loadIcon(String url, boolean unlocked){
        // The lock flag given here holds until the next refresh, which reads it again from
        // CourseManager.
        this.unlocked = unlocked;
        lockBitmap =  BitmapFactory.decodeResource(context.getResources(), R.drawable.lock_home);
        scaledLock =Bitmap.createScaledBitmap(lockBitmap, lockSize, lockSize, false);
        // The placeholder shows while loading. Both callbacks rescale the result to iconSize and
        // redraw, and a failed load falls back to the default_step image.
        ImageLoader.load(url) .placeholder(
                R.drawable.default_step).into(new ImageLoader.Callback() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom loadedFrom) {
                iconBitmap = bitmap;
                scaledIcon = Bitmap.createScaledBitmap(iconBitmap, iconSize,
                        iconSize, false);
                invalidate();
            }

            @Override
            public void onBitmapFailed(Drawable drawable) {
                iconBitmap = BitmapFactory.decodeResource(
                        context.getResources(),
                        R.drawable.default_step);
                scaledIcon = Bitmap.createScaledBitmap(iconBitmap, iconSize,
                        iconSize, false);
                invalidate();
            }
        });
    }

    /**Set Default step icon.
     */
    public void setStepIcon(int resourceId){
        iconBitmap = BitmapFactory.decodeResource(context.getResources(), resourceId);
        lockBitmap =  BitmapFactory.decodeResource(context.getResources(), R.drawable.lock_home);
        scaledIcon = Bitmap.createScaledBitmap(iconBitmap, iconSize, iconSize, false);
        scaledLock =Bitmap.createScaledBitmap(lockBitmap, lockSize, lockSize, false);
        invalidate();
    }

    /**Updates lock icon, progress and completed icon as per the latest course step progress data.
     */
    public void refresh(){
        this.unlocked = CourseManager.getInstance().isStepUnLocked(stepId);
        int progress = CourseManager.getInstance().getStepProgress(stepId);
        // The integer progress is widened to compare with 100.0f, so only exactly 100 shows the
        // completed badge.
        if(progress == 100.0f){
            completed = true;
        }else{
            completed = false;
        }
        // At 3.6 degrees per progress point, 25 gives 90 degrees and 100 a full circle.
        sweepAngle = (progress*3.6f);
        invalidate();
    }

    /**
     * Set step Id.
     */
    public void setStepId(String stepId) {
        this.stepId = stepId;
    }

}
