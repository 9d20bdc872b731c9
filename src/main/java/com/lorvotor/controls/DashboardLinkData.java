package com.lorvotor.controls;

/**
 * Pairs a link's index with its title. Both are public, mutable fields.
 */
public class DashboardLinkData
{
	public DashboardLinkData(int linkIndex, String aTitle)
	{
		index = linkIndex;
		title = aTitle;
	}

	/**
	 * The index of the link.
	 */
	public int index;
	
	/**
	 * The title of the link.
	 */
	public String title;
}
