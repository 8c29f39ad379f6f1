/*
 * Holds one view by weak reference and sets its vertical translation and alpha. Where the platform
 * has these View properties it uses them; otherwise it calls a subclass hook or queues an
 * animation. Callers set values, then call commitAnimations, which applies any queued animation as
 * a zero-length AnimationSet.
 */
package com.ralnofen.common.view.customview;

import android.annotation.SuppressLint;
import android.os.Build;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public abstract class ViewAnimator {
    /**
     * True on Honeycomb and later, where View has setTranslationY and setAlpha.
     */
    public static boolean SDK_SUPPORTS_TRANSLATION = android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB;
    /**
     * Weak so the animator does not keep the view alive; once the view is collected, every method
     * does nothing.
     */
    protected WeakReference<View> viewRef;
    /**
     * For subclasses that move the view by deltas; holds the offset they last applied.
     */
    protected int animationOffset = 0;
    protected List<Animation> animations = new ArrayList<Animation>();

    public ViewAnimator(View v) {
        viewRef = new WeakReference<View>(v);
    }

    @SuppressLint("NewApi")
    public void setTranslation(float translation) {
        View v = viewRef.get();
        if (v != null) {
            if (SDK_SUPPORTS_TRANSLATION) {
                v.setTranslationY(translation);
            } else {
                applyTranslation(v, translation);
            }
        }
    }

    public void setAlpha(float alpha) {
        View v = viewRef.get();
        if (v != null) {
            if (SDK_SUPPORTS_TRANSLATION) {
                v.setAlpha(alpha);
            } else {
                applyAlpha(v, alpha);
            }
        }
    }


    protected synchronized void addAnimation(Animation animation) {
        animations.add(animation);
    }

    protected void applyAlpha(View v, float alpha) {
        addAnimation(new AlphaAnimation(alpha, alpha));
    }

    protected synchronized void commitAnimations() {
        View v = viewRef.get();
        if (v != null) {
            AnimationSet set = new AnimationSet(true);
            for (Animation a : animations) {
                if (a != null)
                    set.addAnimation(a);
            }
            // Zero duration with fillAfter makes the alpha take effect at once and last after the
            // set ends.
            set.setDuration(0);
            set.setFillAfter(true);
            v.setAnimation(set);
            set.start();
            // Cleared so the next commit carries only newly queued animations.
            animations.clear();
        }
    }

    // Fallback translation for platforms without View#setTranslationY
    protected abstract void applyTranslation(View v, float translation);
}
