/*
 * Supplies the catalog UI pieces for a LinkedIn data source: it files the provider under the
 * social-media group, shows an RVLinkedInDataSourceView for catalog cells, and opens an
 * RPConfigurableDataSourceHierPropSelectorViewController to edit a data source. It offers no
 * metadata browser.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.datalayer.api.MetadataItem;

public class LinkedInUI implements IProviderUI {
	/**
	 * Runs the no-argument constructor, which leaves the context id null, and then stores it.
	 */
	public LinkedInUI(String contextId)
	{
		this();
		_contextId = contextId;
	}

	String _contextId;

	public String getContextId()
	{
		return _contextId;
	}


	public LinkedInUI() {
	}

	@Override
	public String getCatalogGroup() {
		return RVProviderGroupHelper.PROVIDER_GROUP_ID_SOCIALMEDIA;
	}

	@Override
	public Object catalogDataSourceView(RVCatalogDatasourceCellData data, String workspaceId , String repoId , boolean isEditing,ObjectBlock linkedInDataSourceActionHandler ) {
		return new RVLinkedInDataSourceView(data,workspaceId, repoId,  linkedInDataSourceActionHandler);
	}

	@Override
	public ViewControllerBase dataSourceViewController(BaseDataSource dataSource, 
			boolean isEditing, 
			ObjectBlock actionHandler) {
		return new RPConfigurableDataSourceHierPropSelectorViewController(dataSource, isEditing, actionHandler);
	}

	@Override
	public Object metadataBrowserView(RVCatalogDatasourceCellData cellData,
			BaseDataSource dataSource,
			MetadataItem metadataItem,
			boolean editMode,
			ObjectBlock dataSourceItemSelectedBlock,
			ExecutionBlock closeBlock,
			ExecutionBlock showDataSourceSelectorBlock,
			ObjectBlock showCreateDataSourceSwitcherBlock) {
		// Returns null for every input, so callers get no metadata browser view for this provider.
		return null;
	}
}
