package com.lorvotor.mobile.controls;

/**
 * Represents an easing function.
 */
public interface EasingFunction
{
	/**
	 * Returns the eased value for the given normalized time.
	 */
	public abstract double ease(double normalizedTime);
}
