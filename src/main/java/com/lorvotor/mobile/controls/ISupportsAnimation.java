/*
 * Defers actions until animation is idle, tagged with a version number.
 */
package com.lorvotor.mobile.controls;

interface ISupportsAnimation {
	void queueForAnimationIdle(Action action, int versionNumber);
	boolean isAnimationActive();
	int getAnimationIdleVersionNumber();
}
