package com.lorvotor.controls;

public abstract class CPRichTextToolbarBase extends CPView
{
	public CPRichTextToolbarBase()
	{
		super();
	}
	
	/**
	 * Subclasses return the toolbar height needed for the given width.
	 */
	public abstract int calculateHeight(int width);

	/**
	 * The narrowest the toolbar can be; by default its natural width.
	 */
	public int calculateMinimumWidth()
	{
		calculateSizeToFit();
		return getCalculatedWidth();
	}
}
