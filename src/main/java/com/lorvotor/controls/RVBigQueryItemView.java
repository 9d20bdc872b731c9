/*
 * Adapts the SQL item view to BigQuery. A dataset id property stands as the database property, and
 * the root metadata item is seeded as a project node whose id comes from the data source's
 * project-id property. Both constructors end in the same superclass call.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.datalayer.api.MetadataItem;
import com.lorvotor.reportplus.datalayer.engine.util.EngineConstants;
import com.lorvotor.reportplus.datalayer.providers.bigquery.BigQueryProviderModel;

/**
 * 
 *BigQuery-specific subclass of RVSqlItemView
 *
 */

public class RVBigQueryItemView extends RVSqlItemView
{

	public RVBigQueryItemView(RVCatalogDatasourceCellData catalogDsData, MetadataItem itemMetadata, boolean isEditing, ObjectBlock dataSourceItemSelected,
			ExecutionBlock changeDatasourceBlock, ExecutionBlock closeAndRefreshBlock)
	{
		super(catalogDsData, itemMetadata, isEditing, dataSourceItemSelected, changeDatasourceBlock, closeAndRefreshBlock);
	}

	/**
	 * contextId is neither stored nor passed on; the call delegates straight to the six-argument
	 * constructor.
	 */
	public RVBigQueryItemView(String contextId, RVCatalogDatasourceCellData catalogDsData, MetadataItem itemMetadata, boolean isEditing, ObjectBlock dataSourceItemSelected, ExecutionBlock changeDatasourceBlock, ExecutionBlock closeAndRefreshBlock)
	{
		this(catalogDsData, itemMetadata, isEditing, dataSourceItemSelected, changeDatasourceBlock, closeAndRefreshBlock);
	}
	
	@Override
	protected String getDatabasePropertyName()
	{
		return EngineConstants.bQDatasetId;
	}

	@Override
	public void prepareRootMetadataItem()
	{
		this.getMetadataItem().setItemType(BigQueryProviderModel.METADATA_ITEM_TYPE_PROJECT);
		// The property value is cast to String, so a non-string value stored under the project-id
		// key throws ClassCastException here.
		this.getMetadataItem().setId((String) this.getCatalogDsData().getDataSource().getProperties().getObjectValue(EngineConstants.bQProjectId));
	}
	
}
