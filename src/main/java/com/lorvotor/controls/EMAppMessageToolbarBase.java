/*
 * Base for message toolbars: sizeChanged lays out and getHeightForWidth measures through one
 * calculateSizeAndLayout override, which returns zero here.
 */
package com.lorvotor.controls;

public class EMAppMessageToolbarBase extends CPViewBase
{
	public void sizeChanged(int width, int height)
	{
		super.sizeChanged(width, height);
		calculateSizeAndLayout(width, true);
	}
	
	public int getHeightForWidth(int width)
	{
		return calculateSizeAndLayout(width, false);
	}
	
	protected int calculateSizeAndLayout(int width, boolean layout)
	{
		return 0;
	}
}
