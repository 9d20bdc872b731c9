/*
 * Connects the HubSpot provider to the catalog: metadata browsing opens an RVHubspotItemView, the
 * provider is filed under the marketing and sales CRM group, no data source view is offered (null
 * is returned) and the data agent is reported as unsupported.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.datalayer.api.MetadataItem;

public class HubSpotCatalogUI extends HubSpotUI implements IProviderCatalogUI 
{

	public HubSpotCatalogUI(String contextId)
  {
      super(contextId);
  }
  
	/**
	 * cellData must be an RVCatalogDatasourceCellData or the cast throws ClassCastException;
	 * dataSource and showCreateDataSourceSwitcherBlock aren't passed on.
	 */
	public RVPopupContentView catalogMetadataBrowserView(ICatalogDatasourceCellData cellData, BaseDataSource dataSource, MetadataItem item, boolean editMode, ObjectBlock dataSourceItemSelectedBlock, ExecutionBlock closeBlock, ExecutionBlock showDataSourceSelectorBlock, ObjectBlock showCreateDataSourceSwitcherBlock)
	{
		return new RVHubspotItemView(getContextId(),(RVCatalogDatasourceCellData) cellData, item, editMode, dataSourceItemSelectedBlock, showDataSourceSelectorBlock, closeBlock);
	}

  public String getCatalogGroup()
  {
      return RVProviderGroupHelper.PROVIDER_GROUP_ID_MARKETING_SALES_CRMS;
  }
  public Object catalogDataSourceView(ICatalogDatasourceCellData cellData, String workspaceId, String repoId, boolean isEditing, ObjectBlock successBlock)
  {
      return null;
  }
  public boolean getSupportsDataAgent()
  {
      return false;
  }

}
