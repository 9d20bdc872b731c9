/*
 * Sort header cell for member lists; it holds a public sort field and direction, and returns the
 * superclass sort order unchanged.
 */
package com.lorvotor.controls;

public class EMTeamMemberHeaderCell extends EMSortingGridHeaderCell
{

	public String sortField;
	public boolean sortAsc;

	protected int resolveSortOrder()
	{
		int toReturn =  super.resolveSortOrder();
		String sortBy = (String) getData();
		
		return toReturn;
	}
	

	public EMTeamMemberHeaderCell(String itemStyle, String identifier)
	{
		super(itemStyle, identifier);
	}
}
