/*
 * Provides the QuickBooks pieces the provider catalog asks for: its catalog group, an optional
 * context ID and a metadata browser view. The data source editor and the catalog data source view
 * are not offered; both methods return null.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.datalayer.api.MetadataItem;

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
		return RVProviderGroupHelper.PROVIDER_GROUP_ID_MARKETING_SALES_CRMS;
	}
	
    public ViewControllerBase dataSourceViewController (BaseDataSource datasource, boolean editMode, ObjectBlock dataSourceChanged)
	{
		return null;
	}
	
    public Object catalogDataSourceView (RVCatalogDatasourceCellData cellData, String dsId, String dsName, boolean insideData, ObjectBlock presentBlock)
	{
		return null;
    }
	
    public Object metadataBrowserView (RVCatalogDatasourceCellData cellData, BaseDataSource datasource, MetadataItem metadataItem,
		boolean editMode, final ObjectBlock dataSourceItemSelectedBlock, final ExecutionBlock closeBlock, final ExecutionBlock showDataSourceSelectorBlock, 
		ObjectBlock showCreateDataSourceSwitcherBlock)
    {
        // A non-null catalog cell selects the item view, which also receives the close block.
        // Without a cell, the full metadata browser controller is built from the data source, and
        // the close block is not passed on.
        if (cellData != null)
            return new RVQuickBooksItemView(cellData, metadataItem, editMode, dataSourceItemSelectedBlock, showDataSourceSelectorBlock, closeBlock);
        else
            return new RPQuickBooksMetadataBrowserViewController(datasource, metadataItem, editMode, dataSourceItemSelectedBlock, showDataSourceSelectorBlock);
    }
}
