/*
 * Navigation view opened on a saved catalog filter; it counts as loaded with its initial filter
 * only after a filter has been received, and saving filters is enabled.
 */
package com.lorvotor.controls;

public class RevealDataCatalogFilterNavigationView extends RevealDataCatalogNavigationViewBase 
{
	public RevealDataCatalogFilterNavigationView(String workspaceId, com.lorvotor.controls.EMPrimaryNavigationViewItem item, String filterId)
	{
		super(workspaceId, item, null, null, filterId);
	}

	private boolean _initialized;

	protected boolean isLoadedWithInitialFilter()
	{
		return this._initialized;
	}

	protected boolean setEmptyState(EMProgresssAndEmptyStateView emptyView)
	{
		return this.setFilterEmptyState(emptyView);
	}

	/**
	 * Sets the flag before the base class handles the filter, so checks made during that call
	 * already see the view as loaded.
	 */
	public void revealDataCatalogFilterReceived(RevealDataCatalogItemFilter filter)
	{
		this._initialized = true;
		super.revealDataCatalogFilterReceived(filter);
	}

	protected boolean getIsSaveFilterEnabled()
	{
		return true;
	}
}
