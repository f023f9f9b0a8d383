/*
 * Drives a single ValueAnimator from 0 to 1 and forwards its start, its fraction on each frame and
 * its end to SimpleValueAnimatorListener callbacks.
 */
package com.raldera.offshore.emboss;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;

/**
 * SimpleValueAnimator on top of Android's ValueAnimator: progress runs from 0 to 1.
 */
public class ValueAnimatorWrapper implements SimpleValueAnimator
{
    private final ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);

    @Override
    public void startAnimation(long duration)
    {
        // Set before each start, so the same wrapper can be restarted with another duration.
        animator.setDuration(duration);
        animator.start();
    }

    @Override
    public boolean isAnimationStarted()
    {
        return animator.isStarted();
    }

    @Override
    public void cancelAnimation()
    {
        animator.cancel();
    }

    @Override
    public void addAnimatorListener(final SimpleValueAnimatorListener valueAnimatorListener)
    {
        // Each call adds another pair of listeners; earlier ones stay and are still called.
        animator.addListener(new AnimatorListenerAdapter()
        {
            @Override
            public void onAnimationStart(Animator animation)
            {
                valueAnimatorListener.onAnimationStarted();
            }

            @Override
            public void onAnimationEnd(Animator animation)
            {
                // ValueAnimator also calls onAnimationEnd after a cancel, so cancelAnimation still
                // reaches onAnimationFinished.
                valueAnimatorListener.onAnimationFinished();
            }
        });
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
        {
            @Override
            public void onAnimationUpdate(ValueAnimator animation)
            {
                // The fraction as shaped by the animator's interpolator.
                valueAnimatorListener.onAnimationUpdated(animation.getAnimatedFraction());
            }
        });
    }
}
