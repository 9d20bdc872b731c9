package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.datalayer.api.MetadataItem;

/**
 * Catalog UI for the Athena provider, listed in the big-data group, with no data agent support.
 */
public class AthenaCatalogUI extends AthenaUI implements IProviderCatalogUI {
    public AthenaCatalogUI(String contextId) {
        super(contextId);
    }

    @Override
    public ViewControllerBase dataSourceViewController(BaseDataSource dataSource, boolean includeBrowseOption, ObjectBlock requiredTablesCallBack) {
        return new RPAthenaDataSourceViewController(this.getContextId(), dataSource, includeBrowseOption, requiredTablesCallBack);
    }

    @Override
    public RVPopupContentView catalogMetadataBrowserView(ICatalogDatasourceCellData dataSource, BaseDataSource baseDataSource, MetadataItem rootItem, boolean shouldAllowSelection, ObjectBlock onItemSelected, ExecutionBlock showProgress, ExecutionBlock hideProgress, ObjectBlock onItemSubmitEvent) {
       // The cast requires dataSource to be an RVCatalogDatasourceCellData.
       return new RVSqlItemView((RVCatalogDatasourceCellData) dataSource,rootItem, shouldAllowSelection, onItemSelected, hideProgress,showProgress);
    }

    @Override
    public Object catalogDataSourceView(ICatalogDatasourceCellData dataSource, String identifierToUse, String source, boolean forIngestOnly, ObjectBlock ingestBlock) {
        // The catalog data source's identifier is passed only for ingest-only use, otherwise null.
        // The cast applies only in the ingest case.
        return new RVAthenaNavigationItem(identifierToUse, source, forIngestOnly ? ((RVCatalogDatasourceCellData)dataSource).getCatalogDs().getIdentifier() : null, ingestBlock);
    }

    @Override
    public String getCatalogGroup(){
        return RVProviderGroupHelper.pROVIDER_GROUP_ID_BIGDATA;
    }

    @Override
    public boolean getSupportsDataAgent(){
        return false;
    }
}
