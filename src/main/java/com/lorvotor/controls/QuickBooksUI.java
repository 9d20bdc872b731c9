package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.datalayer.api.MetadataItem;

/**
 * UI hooks for QuickBooks. No data source editor or catalog view is offered, and both return null.
 */
public class QuickBooksUI implements IProviderUI
{
	public QuickBooksUI() { }

	public QuickBooksUI(String contextId)
	{
		_contextId = contextId;
	}

	String _contextId;

	public String getContextId()
	{
		return _contextId;
	}

	public String getCatalogGroup ()
	{
		return RVProviderGroupHelper.pROVIDER_GROUP_ID_MARKETING_SALES_CRMS;
	}
	
    public ViewControllerBase dataSourceViewController (BaseDataSource datasource, boolean editMode, ObjectBlock dataSourceChanged)
	{
		return null;
	}
	
    public Object catalogDataSourceView (RVCatalogDatasourceCellData cellData, String dsId, String dsName, boolean insideData, ObjectBlock presentBlock)
	{
		return null;
    }
	
    public Object metadataBrowserView (RVCatalogDatasourceCellData rvBaseCell, BaseDataSource datasource, MetadataItem metadata,
		boolean startOnTables, final ObjectBlock setSelectedBlock, final ExecutionBlock browserCancelled, final ExecutionBlock browserDone, 
		ObjectBlock contextViewControllerReady)
    {
        // With a catalog cell, the browser is shown inline as an item view. Otherwise a standalone
        // view controller is used, which does not receive the cancel block.
        if (rvBaseCell != null)
            return new RVQuickBooksItemView(rvBaseCell, metadata, startOnTables, setSelectedBlock, browserDone, browserCancelled);
        else
            return new RPQuickBooksMetadataBrowserViewController(datasource, metadata, startOnTables, setSelectedBlock, browserDone);
    }
}
