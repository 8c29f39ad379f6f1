/*
 * Draws a unit's score as a pale filled disc with a blue arc running clockwise from the top, whose
 * length is the score as a share of the maximum score. setUnitId must be called before
 * updateProgress, which reads the unit's progress from StepUnitManager and stores the sweep angle;
 * onDraw only draws the stored angle. updateProgress runs again each time the window gains focus.
 */
package com.privovan.home.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.privovan.home.R;
import com.privovan.home.model.manager.StepUnitManager;
import com.privovan.home.model.entity.step.mem.StepUnitProgressMem;
import com.ralnofen.common.helper.common.Logger;

public class UnitResultProgress extends View {
    private Paint paint;
    private int strokeWidth;
    private int greyColor,blueColor;
    private float centerX, centerY;
    private RectF arcRect;
    private float sweepAngle;
    private String unitId;

    public UnitResultProgress(Context context) {
        super(context);
        initView(context);
    }

    public UnitResultProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public UnitResultProgress(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    /**
     * Initializes the stroke, fill and arc colors. Also initializes required other variables.
     */
    private void initView(Context context) {
        greyColor  = context.getResources().getColor(R.color.color_EDF1FA);
        blueColor = context.getResources().getColor(R.color.blue_color_4b72cb);
        strokeWidth = context.getResources().getDimensionPixelSize(R.dimen.unit_result_progress_circle_stroke);
        paint = new Paint();
        arcRect = new RectF();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        centerX = getMeasuredWidth() / 2;
        centerY = getMeasuredHeight() / 2;
        // One Paint serves both shapes, so style and colour are set again for each: first the
        // filled disc, then the stroked arc.
        paint.setStrokeWidth(strokeWidth);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(greyColor);
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        int radius;
        if (width < height) {
            radius = width / 2;
        } else {
            radius = height / 2;
        }
        // The radius is half the shorter side minus half the stroke, which keeps the arc inside
        // the view: 120 by 120 with stroke 8 gives 60 - 4 = 56.
        radius = radius - (strokeWidth / 2);
        canvas.drawCircle(centerX, centerY, radius, paint);
        paint.setStrokeWidth(strokeWidth);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(blueColor);
        arcRect.set(centerX - radius,centerY - radius,centerX + radius,centerY + radius);
        canvas.drawArc(arcRect, 270, sweepAngle, false, paint);
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        if(hasWindowFocus)
            updateProgress();
    }

    public void updateProgress(){
        float progress = 0;
        // A missing progress record or an unparsable score throws into the catch, which logs it
        // and leaves progress at 0, so the arc is empty.
        try {
            StepUnitProgressMem mem = StepUnitManager.getInstance().getUnitProgressInfo(unitId);
            // Score and max score are strings parsed as floats: a score of "7" out of "10" gives
            // 70, so sweepAngle becomes 252 degrees. A negative result is raised to 0.
            progress = (Float.parseFloat(mem.getScore())*100)/Float.parseFloat(mem.getMaxScore());
            if(progress<0){
                progress=0;
            }
        }catch (Exception e){
            Logger.caughtException(e);
        }
        sweepAngle = (progress * 3.6f);
        invalidate();
    }

    /**
     * Set unit Id.
     */
    public void setUnitId(String unitId){
        this.unitId = unitId;
    }
}
