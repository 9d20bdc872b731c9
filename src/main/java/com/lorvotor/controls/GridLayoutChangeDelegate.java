/*
 * Callbacks for observing a grid around its layout passes, animations and layout changes. They
 * also report each cell as it is attached, detached, or measured with an animation progress value.
 */
package com.lorvotor.controls;

public interface GridLayoutChangeDelegate {
	void onLayoutStarting();
	void onLayoutEnded();
	
	void onAnimationStarting(double duration);
	void onAnimationStarted();
	void onAnimationEnding();
	
	void onLayoutChangeStarted();
	void onLayoutChangeEnded();
	
	void onCellAttached(CPGridViewCellBase cell);
	void onCellDetaching(CPGridViewCellBase cell);
	void onCellMeasured(CPGridViewCellBase cell, int left, int top, int width, int height, double progress);
	
}
