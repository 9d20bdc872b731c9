package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.datalayer.api.MetadataItem;
import com.lorvotor.reportplus.datalayer.api.ProviderKeys;

/**
 *  WebResource Catalog UI definition
 */
public class WebResourceCatalogUI extends WebResourceUI implements IProviderCatalogUI
{
	/**
	 * Create a WebResourceCatalogUI
	 * @param contextID
	 */
	public WebResourceCatalogUI(String contextID)
	{
		super(contextID);
	}
	
/**
 * Create a dataSource view controller for the catalog UI.
 * @param dataSource 
 * @param isNew If a new one is being created
 * @param completionBlock 
 */
	public ViewControllerBase dataSourceViewController(BaseDataSource dataSource, boolean isNew, ObjectBlock completionBlock)
	{
		// Builds a new controller on every call, bound to this UI's context id. isNew and
		// completionBlock are passed through unchanged.
		return new RPWebResourceDataSourceViewController(getContextId(), dataSource, isNew, completionBlock);
	}

/**
 * Create a catalog datasource view ui.
 */
	public Object catalogDataSourceView(ICatalogDatasourceCellData catalogData, String workspaceId, String repoId, boolean isEditing, ObjectBlock completionBlock)
	{
		// A non-null catalogData must be an RVCatalogDatasourceCellData, or the cast throws. A
		// null catalogData passes a null catalog data source on to the view. The provider key is
		// always the web service key.
		return new RVWebResourceDataSourceView(catalogData != null ? ((RVCatalogDatasourceCellData)catalogData).getCatalogDs() : null, ProviderKeys.webServiceProviderKey, workspaceId, repoId, completionBlock);
	}

	public String getCatalogGroup()
	{
		// Lists this provider under the from-web group of the catalog.
		return RVProviderGroupHelper.PROVIDER_GROUP_ID_FROMWEB;
	}

/**
 * Provide a view for browsing metadata from a datasource or its catalog.
 * @param catalogCellData Catalog data associated with this browse operation. Can be null.
 * @param dataSource 
 * @param metadataItem The context to browse metadata for from @p dataSource. Can be null.
 * @param editMode Whether an existing metadata item is being edited.
 * @param dataSourceItemSelectedBlock A block to call when a data source item is selected.
 * @param showDataSourceSelectorBlock A block to call to show the data source selector.
 * @param showCreateDataSourceSwitcherBlock 
 */
 	public RVPopupContentView catalogMetadataBrowserView(ICatalogDatasourceCellData catalogCellData, BaseDataSource dataSource, MetadataItem metadataItem, boolean editMode, ObjectBlock dataSourceItemSelectedBlock, ExecutionBlock closeBlock, ExecutionBlock showDataSourceSelectorBlock, ObjectBlock showCreateDataSourceSwitcherBlock)
	{
		return null;
	}

	public boolean getSupportsDataAgent()
	{
		// Data agent support is always reported for this provider.
		return true;
	}
}
