/*
 * Navigation view that lists a workspace's data catalog items. The constructor registers for
 * updates to the workspace itself. Each time the workspace arrives, registrations for its catalog
 * repos are redone and updateData runs with the repo ids. Updates to any other document refresh
 * with the current ids. _repoIds and _regKeys are parallel lists (same index, same repo), and
 * unload releases every registration before the base unload.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class RevealCatalogListsNavigationView extends EMItemListNavigationViewBase implements LinkedDocumentDelegate
{
	public RevealCatalogListsNavigationView(String workspaceId, EMPrimaryNavigationViewItem item)
	{
		super(item, workspaceId);
		
		_workspaceId = workspaceId;
		_title = item.getTitle();
		
		_regKey = EMManager.managerByDocIdWithSuffix(_workspaceId).registerGenericCallback(_workspaceId, this);
	}
	
	String _title;
	
	@Override
	protected String getFooterText() { return _title; }
	@Override
	protected boolean getHasFooter() { return false; }
	
	@Override
	protected String getDocType() { return DocumentLink.documentTypeRevealDataCatalogItem; }
	
	String _workspaceId;
	String _regKey;
	
	public void linkedDocumentReceived(LinkedDocument document, boolean isExternallyUpdated)
	{
		// Only the workspace's own id triggers re-registration; any other id is treated as a repo
		// update.
		if (document.getIdentifier().equals(_workspaceId))
		{
			this.workspaceReceived((EMWorkspaceBase) document);
		}
		else
		{	
			if (this._repoIds != null)
				updateData(_repoIds);
		}
	}
	public void linkedDocumentRemoved(String identifier)
	{
		
	}
	
	public void linkedDocumentRequestFailed(String identifier, com.lorvotor.controls.CloudError error)
	{
		
	}
	
	ArrayList _repoIds;
	ArrayList _regKeys;
	
	private void workspaceReceived(EMWorkspaceBase workspace)
	{
		ArrayList repoIds = workspace.getRevealDataCatalogItemIds();
		// Old registrations are removed through the parallel lists before both are replaced.
		if (_regKeys != null)
		{
			for (int i = 0; i < _regKeys.size(); i++)
				RevealDataCatalogItemManager.manager().unregisterGenericCallback((String)_regKeys.get(i), (String)_repoIds.get(i));
		}
		_repoIds = new ArrayList();
		_regKeys = new ArrayList();
		
		if (repoIds != null)
		{
			int count = repoIds.size();
			for (int i = 0; i < count; i++)
			{
				String repoId = (String)repoIds.get(i);
				
				// Only ids that isCatalogRepo accepts are stored and registered.
				if (RevealDataCatalogItemManager.isCatalogRepo(repoId))
				{
					_repoIds.add(repoId);
					_regKeys.add(RevealDataCatalogItemManager.manager().registerGenericCallback(repoId, this));
				}
			
			}
		}
		// Runs even when the workspace has no repo ids, passing an empty list.
		updateData(_repoIds);
	}
	
	@Override
	public void unload()
	{
		if (_regKey != null)
		{
			EMManager.managerByDocIdWithSuffix(_workspaceId).unregisterGenericCallback(_regKey, _workspaceId);
			_regKey = null;
		}
		
		if (_regKeys != null)
		{
			int count = _regKeys.size();
			for (int i = 0; i < count; i++)
			{
				String regKey = (String)_regKeys.get(i);
				String repoId = (String)_repoIds.get(i);
				RevealDataCatalogItemManager.manager().unregisterGenericCallback(regKey, repoId);
			}
			
			// Nulling both lists lets a repeated unload skip this loop.
			_regKeys = null;
			_repoIds = null;
		}
		super.unload();
	}
}
