package com.ralnofen.common.view.customview.fontview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

public class SquareTextView extends NHTextView {
    
    private int extraWidth = 0;
    private int extraHeight = 0;
    
    public SquareTextView(Context context) {
        super(context);
    }
    
    public SquareTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    public SquareTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
 
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        int useDimension = Math.max(width, height);

        if (width > height) {
            // calculate the extra width of the text view
            extraWidth = width - height;
            extraHeight = 0;
        } else {
            extraWidth = 0;
            // calculate the extra height of the text view
            extraHeight = height - width;
        }
        // set dimension
        setMeasuredDimension(useDimension, useDimension);
    }
 
    @Override
    public void draw(Canvas canvas) {
        // shift the canvas based on extra width or extra height
        // according to the measurement
        canvas.translate(extraHeight / 2, extraWidth / 2);
 
        // use the original draw method
        super.draw(canvas);
    }
}
