/*
 * Database UI that reports its provider key, browses metadata with the SQL metadata browser
 * controller and supplies no data source view controller.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.datalayer.api.MetadataItem;
import com.lorvotor.reportplus.datalayer.api.ProviderKeys;

public class MongoDBUI extends RVDatabaseUI
{
    public MongoDBUI(String contextId){
        super(contextId);
    }
    
    @Override
    public Object metadataBrowserView(RVCatalogDatasourceCellData cellData, BaseDataSource dataSource, MetadataItem metadataItem, boolean editMode, ObjectBlock dataSourceItemSelectedBlock, ExecutionBlock closeBlock, ExecutionBlock showDataSourceSelectorBlock, ObjectBlock showCreateDataSourceSwitcherBlock)
    {
        // cellData, closeBlock and the create-switcher block are not passed on.
        return new RPSqlMetadataBrowserViewController(dataSource, metadataItem, editMode, dataSourceItemSelectedBlock, showDataSourceSelectorBlock);
    }

    protected String getProviderKey(){
        return ProviderKeys.mongoDBProviderKey;
    }
    
    public ViewControllerBase dataSourceViewController(BaseDataSource dataSource, boolean isEditing, ObjectBlock callback){
        // Returns null, so no data source view controller is offered.
        return null;
    }
}
