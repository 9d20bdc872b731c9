/*
 * Dashboard navigation view for one saved file filter. It passes the filter id to the base class
 * and reads filters through the file filter manager. The view counts as loaded with its initial
 * filter once the first filter arrives.
 */
package com.lorvotor.controls;

public class RevealDashboardFilterNavigationView extends RevealDashboardNavigationViewBase
{
	public RevealDashboardFilterNavigationView(String workspaceId, EMPrimaryNavigationViewItem item, String filterId)
	{
		super(workspaceId, item, null, null, null, filterId);

	}
	
	@Override
	protected EMLinkedDocumentManager getFilterDocumentManager() { return EMRevealFileFilterManager.manager(); }
	
	/**
	 * Stays false until revealFileFilterReceived runs, and nothing sets it back.
	 */
	private boolean _initialized;
	protected boolean isLoadedWithInitialFilter() { return _initialized; }

	public void revealFileFilterReceived(EMRevealFileFilter filter)
	{
		_initialized = true;
		super.revealFileFilterReceived(filter);
	}

	@Override
	protected boolean setEmptyState(EMProgresssAndEmptyStateView emptyState) { return this.setFilterEmptyState(emptyState); }
	
	@Override
	protected EMLinkedDocumentProviderViewInfo resolveSupportedInfo()
	{
		// Views in this mode run in both my-analytics and filter mode.
		RevealDashboardProviderViewInfo info = new RevealDashboardProviderViewInfo();
		info.setMyAnalyticsMode(true);
		info.setFilterMode(true);
		return info;
	}

	@Override
	protected boolean getIsSaveFilterEnabled() { return true; }
}
