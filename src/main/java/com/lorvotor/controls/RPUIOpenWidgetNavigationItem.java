/*
 * Opens a dashboard file document on the open-widget navigation path.
 */
package com.lorvotor.controls;

public class RPUIOpenWidgetNavigationItem extends EMOpenDocumentNavigationItem
{

	public RPUIOpenWidgetNavigationItem(String contextId)
	{
		super(contextId, DocumentLink.documentTypeDashboardFile, EMApplication.navPathOpenWidget, null);
	}
}
