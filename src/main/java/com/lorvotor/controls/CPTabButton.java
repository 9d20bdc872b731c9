/*
 * Plain holder pairing an icon button with its hidden flag and a right-side layout preference.
 */
package com.lorvotor.controls;

public class CPTabButton
{
	public CPIconButton button;
	public boolean isHidden;
	public boolean preferLayoutRight;

	public CPTabButton(CPIconButton button, boolean preferLayoutRight)
	{
		this.button = button;
		this.preferLayoutRight = preferLayoutRight;
	}
}
