/*
 * A navigation item for one workspace's analytics. It switches between a dashboard view and a data
 * catalog view depending on which tab is active. The workspace id serves as the document id and
 * the group id, and the path adds the suffix "_analytics" to it. The title is chosen in order:
 * preset user and org document types first, then the linked document's name, then a generic data
 * sources label.
 */
package com.lorvotor.controls;

public class RVAnalyticsWorkspaceNavigationViewItem extends RVMyAnalyticsBaseNavigationViewItem
 {
	private String _workspaceId;
	public RVAnalyticsWorkspaceNavigationViewItem(String contextId, String navPath,String workspaceId)
	{
		super(contextId,navPath);
		_workspaceId = workspaceId;
	}
	public String getPath()
	{
		// For example, workspace "w1" gives the path "w1_analytics".
		return _workspaceId + "_analytics";
	}
	protected String getGroupId()
	{
		return _workspaceId;
	}
	public String resolveDocId()
	{
		return _workspaceId;
	}
	public String resolveDocType()
	{
		if (getIsDashboardTab())
		{
			return DocumentLink.documentTypeDashboardFile;
		}
		else 
		{
			return DocumentLink.documentTypeRevealDataCatalogItem;
		}
	}
	/**
	 * Picks the file manager on the dashboard tab and the data catalog item manager otherwise,
	 * using the same tab test as resolveDocType.
	 */
	private EMLinkedDocumentManager getDocumentManager()
	{
		boolean isDashboard = getIsDashboardTab();
		String contextId = getContextId();
		if (isDashboard)
		{
			return RevealFileManager.manager(contextId);
		}
		else 
		{
			return RevealDataCatalogItemManager.manager(contextId);
		}
	}
	public String getTitle()
	{
		// A document type of user file or org maps straight to a fixed localized label, before any
		// document lookup is tried.
		String presetOrgString = EMManager.docTypeForDocId(getContextId(), _workspaceId);
		if (CPStringUtility.areStringsEqual(presetOrgString, DocumentLink.documentTypeUserFile))
		{
			return NativeEMLocalizeUtil.localize(EMLocalizationKeys.myAnalytics);
		}
		if (CPStringUtility.areStringsEqual(presetOrgString, DocumentLink.documentTypeOrg))
		{
			return NativeEMLocalizeUtil.localize(EMLocalizationKeys.revealDataCatalog);
		}
		EMLinkedDocumentManager manager = EMManager.managerByDocIdWithSuffix(getContextId(), _workspaceId);
		if (manager != null)
		{
			LinkedDocument doc = manager.resolveDocumentById(_workspaceId);
			// A missing document or a blank name falls through to the generic data sources label.
			if (doc != null && !CPStringUtility.isBlank(doc.getName()))
			{
				return doc.getName();
			}
		}
		return NativeEMLocalizeUtil.localize(EMLocalizationKeys.dataSources);
	}
	public EMPrimaryNavigationViewBase createDisplayView()
	{
		String path;
		// A null workspace id falls back to the current user file's identifier.
		if (_workspaceId != null)
		{
			path = _workspaceId;
		}
		else 
		{
			EMUserFile userFile = EMUserFileManager.getUserFile(getContextId());
			path = userFile.getIdentifier();
		}
		// The data source tab is checked before the dashboard tab. If neither tab is active, no
		// view is created and null is returned.
		if (getIsDatasourceTab())
		{
			return new RevealDataCatalogRepoNavigationView(path, this, null);
		}
		else 	if (getIsDashboardTab())
		{
			return new RevealDashboardRepoNavigationView(path, this, null);
		}
		else 
		{
			return null;
		}
	}
	public boolean supportsChildViewItemOfType(String docType)
	{
		// Only dashboard files are accepted as children, whichever tab is active.
		return CPStringUtility.areStringsEqual(docType, DocumentLink.documentTypeDashboardFile);
	}
}
