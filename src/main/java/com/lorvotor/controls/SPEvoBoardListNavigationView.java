/*
 * The list navigation view for boards passes every setting straight to the team-based document
 * list view and only turns off the footer.
 */
package com.lorvotor.controls;

public class SPEvoBoardListNavigationView extends EMTeamBasedDocumentListNavigationView
{
	public SPEvoBoardListNavigationView(String workspaceId, String docType, String title, String addItemDescription, EMPrimaryNavigationViewItem item)
	{
		super(workspaceId, docType, title, addItemDescription, item);
	}
	
	/**
	 * Board list views don't show a footer.
	 */
	@Override
	protected boolean getHasFooter()
	{
		return false;
	}
	
	
}
