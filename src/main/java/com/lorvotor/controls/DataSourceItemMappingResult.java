/*
 * Result object that holds one data source item together with a list of data sources; both come
 * from the constructor and can be replaced through the public setters.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSourceItem;

import java.util.ArrayList;

public class DataSourceItemMappingResult
{
    
    // region DataSourceItem
    
    private BaseDataSourceItem _dataSourceItem;
    
    public BaseDataSourceItem setDataSourceItem(BaseDataSourceItem value)
    {
        _dataSourceItem = value;
        return value;
    }
    
    public BaseDataSourceItem getDataSourceItem()
    {
        return _dataSourceItem;
    }
    
    // endregion
    
    // region DataSources
    
    private ArrayList<BaseDataSource> _dataSources;
    
    public ArrayList<BaseDataSource> setDataSources(ArrayList<BaseDataSource> value)
    {
        // The list reference is stored as given, so later changes to the caller's list show
        // through here.
        _dataSources = value;
        return value;
    }
    
    public ArrayList<BaseDataSource> getDataSources()
    {
        return _dataSources;
    }
    
    // endregion
    
    public DataSourceItemMappingResult(ArrayList<BaseDataSource> dataSources, BaseDataSourceItem dataSourceItem)
    {
        // Neither argument is checked, so null values are stored as they are.
        this.setDataSources(dataSources);
        this.setDataSourceItem(dataSourceItem);
    }
}
