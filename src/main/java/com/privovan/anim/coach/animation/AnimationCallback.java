/*
 * Receives expand frames, expansion start and end, and blink stroke widths.
 */
package com.privovan.anim.coach.animation;

public interface AnimationCallback {
    void updateAnimation(int alpha,float inner_radius,float outer_radius);
    void onExpandAnimationStart();
    void onExpandAnimationEnd();
    void setStrokeWidth(float strokeWidth);
}
