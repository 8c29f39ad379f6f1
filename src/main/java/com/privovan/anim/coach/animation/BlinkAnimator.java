/*
 * Repeating animator that pulses a ring's stroke width from zero up to a maximum taken from a
 * dimension resource every 700 ms, and hands each value to its callback.
 */
package com.privovan.anim.coach.animation;

import android.animation.ValueAnimator;

import com.privovan.anim.R;
import com.ralnofen.common.helper.common.CommonUtils;

public class BlinkAnimator extends ValueAnimator {
    private final String tag = BlinkAnimator.class.getSimpleName();
    private final int duration = 700;
    private final int maxStrokeWidth;


    public BlinkAnimator(final AnimationCallback callback) {
        maxStrokeWidth = CommonUtils.getDimensionPixelSize(R.dimen.coach_screen_blink_stroke);

        setDuration(duration);
        setFloatValues(0f, 1f);
        // Restarts without end, so the width snaps back to zero each cycle and only cancel() stops
        // it.
        setRepeatCount(ValueAnimator.INFINITE);
        setRepeatMode(RESTART);

        addUpdateListener(new AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Float value = (Float) animation.getAnimatedValue();
                float strokeWidth = value * maxStrokeWidth;

                callback.setStrokeWidth(strokeWidth);

            }
        });

    }

}
