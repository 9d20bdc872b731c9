/*
 * Supplies the user interface pieces for web resource data sources. It builds a data source view
 * controller and a catalog view bound to the web service provider key. It has no metadata browser
 * and files itself under the from-web provider group.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.datalayer.api.MetadataItem;
import com.lorvotor.reportplus.datalayer.api.ProviderKeys;

public class WebResourceUI implements IProviderUI {
	public WebResourceUI() { }

	public WebResourceUI(String contextId)
	{
		_contextId = contextId;
	}

	/**
	 * Stays null when the no-argument constructor is used.
	 */
	String _contextId;

	public String getContextId()
	{
		return _contextId;
	}


	@Override
	public ViewControllerBase dataSourceViewController(
			BaseDataSource dataSource, boolean unmapped, ObjectBlock selected) {
	
		return new RPWebResourceDataSourceViewController(dataSource, unmapped, selected);
	}

	@Override
	public Object metadataBrowserView(
			RVCatalogDatasourceCellData selectedDs,
			BaseDataSource dataSource,
			MetadataItem metadataItem,
			boolean editMode,
			ObjectBlock dataSourceItemSelectedBlock,
			ExecutionBlock closeBlock,
			ExecutionBlock showDataSourceSelectorBlock,
			ObjectBlock showCreateDataSourceSwitcherBlock) {
		// Gives no metadata browser view for this provider.
		return null;
	}

	@Override
	public  Object catalogDataSourceView(
			RVCatalogDatasourceCellData selectedDs,
			String workspaceId,
			String repoId,
			boolean isEditing,
			ObjectBlock successBlock) {
		
		RVWebResourceDataSourceView wsView;
		// With no selected cell the view gets a null catalog source. The provider key is always
		// the web service key, whatever was selected.
		wsView = new RVWebResourceDataSourceView(selectedDs != null ? selectedDs.getCatalogDs() : null, ProviderKeys.webServiceProviderKey, workspaceId, repoId, successBlock);

		return wsView;
	}

	@Override
	public String getCatalogGroup()
	{
		return RVProviderGroupHelper.PROVIDER_GROUP_ID_FROMWEB;
	}
    
}
