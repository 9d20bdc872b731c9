/*
 * Card cell for the team navigation list. It supplies the navigation-specific team and project
 * cells and passes the user-file display name through to its team cell.
 */
package com.lorvotor.controls;

public class EMTeamListNavigationViewCard extends EMTeamCardBaseCell
{
	/**
	 * Stores the name on the team cell and returns the value passed in.
	 */
	public String setUserFileDisplayName(String value)
	{
		this.getTeamCell().setUserFileDisplayName(value);
		return value;
	}
	public String getUserFileDisplayName()
	{
		return this.getTeamCell().getUserFileDisplayName();
	}
	public EMTeamListNavigationViewCard(String sizingGuide, String identifier, StringBlock callback, CancellableStringBlock isItemSelected)
	{
		super(sizingGuide, identifier, callback, isItemSelected);
	}
	
	@Override protected EMExpandableTeamBaseCell createExpandableTeamCell(String sizingGuide)
	{
		return new EMTeamListNavigationTeamCell(sizingGuide, "x");
	}
	
	/**
	 * Project cells take the sizing guide's name rather than the guide itself.
	 */
	@Override protected EMTeamProjectBaseCell createProjectCell(String projectId, StringBlock callback, CancellableStringBlock isItemSelected)
	{
		return new EMTeamListNavigationProjectCell(this.getSizingGuide().getName(), projectId, callback, isItemSelected);
	}
}
