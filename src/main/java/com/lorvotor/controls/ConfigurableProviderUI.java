/*
 * Provider UI for a configurable data source that opens a metadata browser for a given metadata
 * item and offers no catalog group, catalog data source view or data source view controller. It
 * keeps the context id it was constructed with.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.datalayer.api.MetadataItem;

public class ConfigurableProviderUI implements IProviderUI{
	/**
	 * Set once by the constructor through the private setter; there is no public way to change it.
	 */
	private String _contextId;

	public ConfigurableProviderUI(String contextId){
		setContextId(contextId);
	}

	private String setContextId(String value){
		_contextId =  value;
		return value;
	}

	public String getContextId(){
		return _contextId;
	}
	
    @Override
    public Object  metadataBrowserView (RVCatalogDatasourceCellData cellData, BaseDataSource dataSource, MetadataItem metadataItem, boolean editMode, ObjectBlock dataSourceItemSelectedBlock, ExecutionBlock closeBlock, ExecutionBlock showDataSourceSelectorBlock, ObjectBlock showCreateDataSourceSwitcherBlock){
		// The data source comes from metadataItem, so metadataItem must not be null.
		// closeBlock and showCreateDataSourceSwitcherBlock are not forwarded.
		return new RPConfigurableMetadataBrowserViewController(metadataItem.getDataSource(), metadataItem, editMode, dataSourceItemSelectedBlock, showDataSourceSelectorBlock, null, null);
    }
    @Override
    public String getCatalogGroup() {
		return null;
    }
    /**
     * Returns null regardless of its arguments.
     */
    @Override
    public Object catalogDataSourceView(RVCatalogDatasourceCellData cellData, String workspaceId, String repoId, boolean isEditing, ObjectBlock successBlock) {
		// No catalog view is provided either.
		return null;
    }
    /**
     * Returns null, so this provider offers no data source view controller.
     */
    @Override
    public ViewControllerBase  dataSourceViewController (BaseDataSource dataSource, boolean isSelectable, ObjectBlock changeHandler){
		return null;
    }
}
