/*
 * Callbacks for reporting scroll position changes and the end of a scroll animation, and for
 * reading the viewport size.
 */
package com.lorvotor.controls;

public interface ScrollEventProcessorDelegate {
	void scrollPositionUpdated();
	void scrollAnimationComplete();
	double getViewportHeight();
	double getViewportWidth();
}
