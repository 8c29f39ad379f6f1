/*
 * One-second animator that drives the coach mark's opening. Each frame maps progress from 0 to 1
 * onto an alpha of 0 to 100, an inner radius up to the inner-radius dimension, and an outer radius
 * up to 1.1 times the distance to the farther horizontal screen edge. Its start and end are passed
 * on to the callback.
 */
package com.privovan.anim.coach.animation;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.util.Log;

import com.privovan.anim.R;
import com.ralnofen.common.helper.common.CommonUtils;
import com.ralnofen.common.helper.common.Logger;

public class ExpandAnimator extends ValueAnimator {
    private final String tag = ExpandAnimator.class.getSimpleName();
    private final int duration = 1000;
    private final int maxRadius;
    private int travelDistance;


    public ExpandAnimator(int xPosition, final AnimationCallback callback) {

        maxRadius = CommonUtils.getDimensionPixelSize(R.dimen.coach_screen_inner_radius);
        travelDistance = CommonUtils.getScreenWidth();

        // Picks the farther edge from xPosition. With screen width 1080 and x 900, 180 < 540, so
        // the distance is 900 and the outer radius ends at 990. With x 200 the distance is 880.
        if((travelDistance-xPosition)< (travelDistance/2)){
            travelDistance= xPosition;
        }else{
            travelDistance-=xPosition;
        }

        setDuration(duration);
        setFloatValues(0f, 1f);

        addUpdateListener(new AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {

                Float value = (Float) animation.getAnimatedValue();
                 int  v_alpha =(int)(value * 100);
                 float  inner_radius = value * maxRadius;
                float  outer_radius = value * (travelDistance * 1.1f);

                callback.updateAnimation(v_alpha,inner_radius,outer_radius);
            }
        });

        addListener(new AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                Logger.debug(tag, "Animation start ..");
                callback.onExpandAnimationStart();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                Log.d(tag, "Animation end");
                // This end callback is what switches the view into its shown state.
                callback.onExpandAnimationEnd();

            }

            @Override
            public void onAnimationCancel(Animator animation) {
                Log.d(tag, "Animation cancel");
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                Log.d(tag, "Animation repeat");
            }
        });

    }


}
