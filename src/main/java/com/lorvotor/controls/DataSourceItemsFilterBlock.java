/*
 * Abstract callback that returns a boolean for a data source item, given its data source and the
 * previous data source.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSourceItem;

public abstract class DataSourceItemsFilterBlock
{
    // region Block
    
    public abstract boolean invoke(BaseDataSource dataSource, BaseDataSource previousDataSource,
            BaseDataSourceItem dataSourceItem);
    
    // endregion
    
}
