/*
 * Describes a pin-content navigation step for choosing a visualization from dashboards. Clicking
 * an item for preview pushes a dashboard path part built from the item's id. When a dashboard id
 * was given, the start path is seeded with the all-dashboards entry followed by that dashboard.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class RVDashboardVisualizationNavigationItem extends EMPinContentNavigationItem {

	public RVDashboardVisualizationNavigationItem(String contextId,
			String suggestedTeamId, String dashboardId, String restrictedItemId,
			boolean supportsSelection, String actionTitle,
			ObjectBlock actionBlock,
			ArrayList<Object> allowedExtensions, String selectedTabPath,
			String title) {
		
		super(suggestedTeamId, actionBlock, selectedTabPath, title);
		
		_dashboardId = dashboardId;
		_actionTitle = actionTitle;
		_currentSelectionId = restrictedItemId;
		
	}
	
	/**
	 * Cards supply their document id and linked documents their identifier; any other item type
	 * leaves docId null.
	 */
	@Override
	protected void itemClickedForPreview(Object item) {
		super.itemClickedForPreview(item);
		
		String docId = null;
		
		if (item instanceof EMDocumentCard) {
			EMDocumentCard docCard = (EMDocumentCard)item;
			docId = docCard.getDocumentId();
		}
		else if (item instanceof EMLinkedDocument) {
			EMLinkedDocument ldDoc = (EMLinkedDocument)item;
			docId = ldDoc.getIdentifier();
		}
		
		
		this.getNavigator().pushPart(this.dashbordPathPart(docId), true);
		
	}
	
	/**
	 * A path part is the shared dashboard prefix followed directly by the id, so the same format
	 * is used both when pushing and when building the start path.
	 */
	private String dashbordPathPart(String dashboardId) {
		return EMTeamDashboardsNavigationViewItem.dashboardPathIdentifer + dashboardId;
	}

	@Override
	public PathIcon getIcon() {
		return EMIcons.icons().getChangeVisualizationIcon();
	}

	public String getFooterActionTitle() {
		return _actionTitle;
	}
	
	String _dashboardId;
	String _actionTitle;
	String _currentSelectionId;
	
	protected String getRestrictedSelectionItemId() {
		return _currentSelectionId;
	}

	/**
	 * An empty or null dashboard id adds nothing, so navigation begins at the default start.
	 */
	protected void additionalStartUrlParts(ArrayList<String> pathParts) {
		if (!CPStringUtility.isNullOrEmpty(_dashboardId)) {
			pathParts.add(RVAvailableDashboardsNavigationViewItem.allAvailableDashboardsId);
			pathParts.add(this.dashbordPathPart(_dashboardId));
		}
		
	}

	@Override
	public boolean getSupportsPreviewAndSelect() {
		return true;
	}
}
