/*
 * Single-method contract for anything that can be moved to an x, y location.
 */
package com.lorvotor.controls;

public interface RVOnboardingBubbleInfo
{
	public void setLocation(int x, int y);
}
