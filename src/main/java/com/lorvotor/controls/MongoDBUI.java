package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.datalayer.api.MetadataItem;
import com.lorvotor.reportplus.datalayer.api.ProviderKeys;

public class MongoDBUI extends RVDatabaseUI
{
    public MongoDBUI(String contextId){
        super(contextId);
    }
    
    /**
     * Reuses the SQL metadata browser. settingsItems and addWidgetCommand are not passed on.
     */
    @Override
    public Object metadataBrowserView(RVCatalogDatasourceCellData catalogDs, BaseDataSource dataSource, MetadataItem metaItem, boolean shouldAdjustContainerSize, ObjectBlock setTitle, ExecutionBlock settingsItems, ExecutionBlock settingsCommand, ObjectBlock addWidgetCommand)
    {
        return new RPSqlMetadataBrowserViewController(dataSource, metaItem, shouldAdjustContainerSize, setTitle, settingsCommand);
    }

    protected String getProviderKey(){
        return ProviderKeys.mongoDBProviderKey;
    }
    
    /**
     * Always returns null, so no data source view controller is provided for this provider.
     */
    public ViewControllerBase dataSourceViewController(BaseDataSource dataSource, boolean adjustContainerSize, ObjectBlock callback){
        return null;
    }
}
