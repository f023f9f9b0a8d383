/*
 * Contract for starting, checking and cancelling a timed animation and attaching progress
 * listeners.
 */
package com.raldera.offshore.emboss;

public interface SimpleValueAnimator
{
    void startAnimation(long duration);

    boolean isAnimationStarted();

    void cancelAnimation();

    void addAnimatorListener(SimpleValueAnimatorListener valueAnimatorListener);
}
