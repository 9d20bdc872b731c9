/*
 * Header-and-filters view whose header is a SimpleDashboardHeaderView created by loadHeaderView;
 * getHeader casts _headerView back to that type.
 */
package com.lorvotor.controls;

public class SimpleDashboardHeaderAndFiltersView extends BaseDashboardHeaderAndFiltersView
{
    protected BaseDashboardHeaderView loadHeaderView()
	{
        return new SimpleDashboardHeaderView(getContextId());
    }
	
    public SimpleDashboardHeaderView getHeader()
	{
		return (SimpleDashboardHeaderView)_headerView;
	}

	public SimpleDashboardHeaderAndFiltersView(IDataClientFactory dataClientFactory, String contextId)
	{
        super(dataClientFactory, contextId);
    }
}
