/*
 * Draws a row of four dots centred in the view, filling the dot at the current index and outlining
 * the rest. Every constructor calls init, which loads the colour, radius, stroke width and gap
 * from resources. setIndex stores the new index and invalidates the view so onDraw repaints.
 */
package com.privovan.onboarding.view.holder;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.privovan.onboarding.R;
import com.ralnofen.common.helper.common.Logger;

/**
 * Utility class to display the dots in the on-boarding process
 */
public class OnBoardDotView extends View {
    private final String logTag = OnBoardDotView.class.getSimpleName();

    private int blueColor, radius, strokeWidth, gap;
    private Paint paint;
    /**
     * Index of the filled dot. It starts at 0, and any value outside 0 to 3 leaves all four dots
     * outlined.
     */
    private int index = 0;

    public OnBoardDotView(Context context) {
        super(context);
        init();
    }

    public OnBoardDotView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public OnBoardDotView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        blueColor = getResources().getColor(R.color.blue_color_4b72cb);
        radius = getResources().getDimensionPixelSize(R.dimen.intro_circle_radius);
        strokeWidth = getResources().getDimensionPixelSize(R.dimen.intro_circle_strokeWidth);
        gap = getResources().getDimensionPixelSize(R.dimen.intro_circle_gap);
        paint = new Paint();
        paint.setColor(blueColor);
        paint.setAntiAlias(true);
        paint.setStrokeWidth(strokeWidth);
    }

    public void setIndex(final int index) {
        this.index = index;
        invalidate();
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);
        // Dot centres come from the measured size. With radius 4, gap 8 and width 100, x is 50, so
        // the dots sit at 22, 42, 58 and 78. The gap/2 step uses integer division, so an odd gap
        // rounds down.
        int x = getMeasuredWidth()/2;
        int y = getMeasuredHeight()/2;
        Logger.debug(logTag, "index : " + index + " x : " + x + " y : " + y);

        // one dot for each of the four intro pages
        for(int i=0;i<4;i++) {
            // The style is set again for every dot because one Paint is shared across them;
            // without the else branch, the dots after the filled one would stay filled.
            if(i==index) paint.setStyle(Paint.Style.FILL_AND_STROKE);
            else paint.setStyle(Paint.Style.STROKE);
            switch (i) {
                case 0: canvas.drawCircle(x-(radius+(2*(gap+radius))), y, radius, paint); break;
                case 1: canvas.drawCircle(x-((radius+(gap/2))), y, radius, paint); break;
                case 2: canvas.drawCircle(x+((radius+(gap/2))), y, radius, paint); break;
                case 3: canvas.drawCircle(x+(radius + (2*(gap+radius))), y, radius, paint); break;
            }
        }
    }
}
