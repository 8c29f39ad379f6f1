/*
 * EditText that listens to its own touches and turns on focusability in touch mode at each one, so
 * it can take focus once touched.
 */
package com.ralnofen.common.view.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

/**
 * This class is a edit text which is focus aware
 *
 */

public class CursorAwareEditText extends EditText implements View.OnTouchListener {

    public CursorAwareEditText(Context context) {
        super(context);
        // Each constructor registers the view as its own touch listener.
        setOnTouchListener(this);
    }

    public CursorAwareEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnTouchListener(this);
    }

    public CursorAwareEditText(Context context, AttributeSet attrs,
                               int defStyle) {
        super(context, attrs, defStyle);
        setOnTouchListener(this);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        setFocusableInTouchMode(true);
        // Returning false leaves the event unconsumed, so EditText's normal touch handling still
        // runs after focusability is switched on.
        return false;
    }

}
