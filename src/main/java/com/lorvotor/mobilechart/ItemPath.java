/*
 * Addresses one chart item by series, item and side-by-side index. All three default to 0.
 */
package com.lorvotor.mobilechart;

public class ItemPath
{
	public ItemPath ()
	{
		
	}
	
	public int seriesIndex;
	public int itemIndex;
	public int sideBySideIndex;
}
