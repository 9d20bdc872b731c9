package com.lorvotor.controls;

/**
 * Callback block: a single invoke.
 */
public interface AnimationTickBlock
{
	void invoke(double param);
}
