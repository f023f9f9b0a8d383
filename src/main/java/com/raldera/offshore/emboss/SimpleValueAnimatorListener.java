/*
 * Callbacks for an animation's start, each float progress update and its finish.
 */
package com.raldera.offshore.emboss;

public interface SimpleValueAnimatorListener
{
	public void onAnimationStarted();
	public void onAnimationUpdated(float progress);
	public void onAnimationFinished();
}
