/*
 * Base catalog UI for database providers. Subclasses supply the help link and data agent support.
 * It opens a SQL item view to browse metadata and a database server navigation item to pick a data
 * source, files providers under the database group, and offers no separate controller for viewing
 * a data source.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.datalayer.api.MetadataItem;

public abstract class RVDatabaseCatalogUI extends RVDatabaseUI implements IProviderCatalogUI
{

	public RVDatabaseCatalogUI(String contextId)
	{
		super(contextId);
	}
	
	protected abstract String getHelpUrl();

	@Override
	public RVPopupContentView catalogMetadataBrowserView(ICatalogDatasourceCellData data, BaseDataSource ds, MetadataItem metadata,
	    boolean optional, ObjectBlock finishBlock, ExecutionBlock clearElementBlock, ExecutionBlock cancelBlock, ObjectBlock setNameBlock)
	{
		 // The cell data must be an RVCatalogDatasourceCellData. The clear and cancel blocks go in
		 // the order the view's constructor expects.
		 return new RVSqlItemView((RVCatalogDatasourceCellData)data, metadata, optional, finishBlock, cancelBlock, clearElementBlock);
	}

	@Override
	public Object catalogDataSourceView(ICatalogDatasourceCellData data, String containerId, String path, boolean predefinedServer, ObjectBlock preOpenResultCallback)
	{
		// Only a predefined server passes the catalog data source's identifier. Otherwise the
		// server is null.
		return new RVDatabaseServerNavigationItem(getContextId(), getProviderKey(), containerId, path, predefinedServer ? ((RVCatalogDatasourceCellData)data).getCatalogDs().getIdentifier() : null, preOpenResultCallback);
	}

	@Override
	public String getCatalogGroup() 
	{
		return RVProviderGroupHelper.PROVIDER_GROUP_ID_DATABASES;
	}

	@Override
	public ViewControllerBase dataSourceViewController(BaseDataSource ds,boolean readOnly, ObjectBlock callback)
	{
		// Database providers return no view controller here.
		return null;
	}

	@Override
	public abstract boolean getSupportsDataAgent();
}
