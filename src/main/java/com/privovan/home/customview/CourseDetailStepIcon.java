/*
 * Draws a circular progress badge for one course step. It paints a full track ring, then a
 * progress arc that starts at 12 o'clock and runs clockwise, then a filled inner circle. A
 * completion bitmap is added in the bottom-right corner once the step reaches 100. Progress comes
 * from CourseManager by stepId and is refreshed each time the window gains focus, so setStepId
 * must be called before then.
 */
package com.privovan.home.customview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.privovan.home.R;
import com.privovan.home.model.manager.CourseManager;

public class CourseDetailStepIcon extends View {

    private Bitmap completedIcon;
    private String stepId;
    private int trackColor;
    private int progressColor;
    private int fillColor;
    private float sweepAngle;
    private int strokeWidth;
    private float centerX;
    private float centerY;
    private int innerCircleSize;
    private RectF arcRect;
    boolean completed;
    private Paint paint;
    private int completedIconSize;

    public CourseDetailStepIcon(Context context) {
        super(context);
        initResources(context);
    }

    public CourseDetailStepIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
        initResources(context);
    }

    public CourseDetailStepIcon(Context context, AttributeSet attrs,
                                int defStyle) {
        super(context, attrs, defStyle);
        initResources(context);
    }

    /**
     * Colors, sizes and the completion bitmap are resolved once per view. onDraw then reuses the
     * same Paint and RectF instead of allocating on every frame.
     */
    private void initResources(Context context) {
        trackColor = context.getResources().getColor(R.color.grey_color_dddddd);
        progressColor = context.getResources().getColor(R.color.green_color_4caf79);
        fillColor = context.getResources().getColor(R.color.blue_color_4b72cb);
        strokeWidth = context.getResources().getDimensionPixelSize(R.dimen.step_icon_circle_stroke);
        innerCircleSize = context.getResources().getDimensionPixelSize(R.dimen.course_detail_stepicon_inner_circle_size);
        paint = new Paint();
        arcRect = new RectF();
        completedIconSize = context.getResources().getDimensionPixelSize(R.dimen.step_completed_size);
        completedIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.course_step_completed);
    }


    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        if (hasWindowFocus) {
            updateProgress();
        }
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        // Integer division happens before the assignment, so a 41 px width gives 20.0, not 20.5.
        centerX = getMeasuredWidth() / 2;
        centerY = getMeasuredHeight() / 2;
        paint.setStrokeWidth(strokeWidth);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(trackColor);
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        // Example: a 48×40 px view with a 4 px stroke gives a radius of 20 - 2 = 18, which keeps
        // the stroke inside the smaller side. An odd stroke such as 5 loses its remainder, since 5
        // / 2 = 2.
        int radius = width < height ? width / 2 : height / 2;
        //radius
        radius -= strokeWidth / 2;
        canvas.drawCircle(centerX, centerY, radius, paint);

        paint.setStrokeWidth(strokeWidth);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(progressColor);
        arcRect.set(centerX - radius, centerY - radius, centerX + radius, radius + centerY);
        // Start angle 270 is the top of the circle in canvas coordinates, and a positive sweep
        // draws clockwise.
        canvas.drawArc(arcRect, 270, sweepAngle, false, paint);

        paint.setColor(fillColor);
        paint.setStyle(Paint.Style.FILL);
        // innerCircleSize is a diameter, halved here to a radius.
        canvas.drawCircle(centerX, centerY, innerCircleSize / 2, paint);
        if (completed) {
            // drawXPos, taken from the width, is passed as x, and drawYPos, taken from the height,
            // as y. This puts the badge's top-left corner completedIconSize in from the
            // bottom-right.
            float drawYPos = getHeight() - (completedIconSize);
            float drawXPos = getWidth() - (completedIconSize);
            canvas.drawBitmap(completedIcon, drawXPos, drawYPos, null);
        }
    }

    private void updateProgress() {
        CourseManager manager = CourseManager.getInstance();
        int progress = manager.getStepProgress(stepId);
        // completed is true only at exactly 100. sweepAngle maps percent to degrees, so 25 gives
        // 90 and 100 gives a full 360.
        completed = progress == 100f;
        sweepAngle = progress * 3.6f;
        // invalidate schedules onDraw so the new arc and badge appear.
        invalidate();
    }

    public void setStepId(String stepId) {
        this.stepId = stepId;
    }
}
