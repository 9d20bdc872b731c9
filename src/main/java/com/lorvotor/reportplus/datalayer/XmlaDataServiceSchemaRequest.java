/*
 * Describes a request for schema information about one data source item on behalf of a user
 * context. All four values come only through the constructor because every setter is private, so
 * an instance cannot change after it is built.
 */
package com.lorvotor.reportplus.datalayer;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSourceItem;

public class XmlaDataServiceSchemaRequest {
    private IDataLayerUserContext _userContext;
    private IDataLayerUserContext setUserContext(IDataLayerUserContext value) {
        return _userContext = value;
    }
    public IDataLayerUserContext getUserContext() {
        return _userContext;
    }
    private BaseDataSource _dataSource;
    private BaseDataSource setDataSource(BaseDataSource value) {
        return _dataSource = value;
    }
    public BaseDataSource getDataSource() {
        return _dataSource;
    }
    private BaseDataSourceItem _dataSourceItem;
    private BaseDataSourceItem setDataSourceItem(BaseDataSourceItem value) {
        return _dataSourceItem = value;
    }
    public BaseDataSourceItem getDataSourceItem() {
        return _dataSourceItem;
    }

    /**
     * A plain flag here, where the data requests carry a RequestCacheSettings object instead.
     */
    private boolean _skipCache;
    private boolean setSkipCache(boolean value) {
        return _skipCache = value;
    }
    public boolean getSkipCache() {
        return _skipCache;
    }


    /**
     * Values are stored as given, with no null checks.
     */
    public XmlaDataServiceSchemaRequest(IDataLayerUserContext userContext, BaseDataSource dataSource, BaseDataSourceItem dataSourceItem, boolean skipCache)
    {
        setUserContext(userContext);
        setDataSource(dataSource);
        setDataSourceItem(dataSourceItem);
        setSkipCache(skipCache);
    }
}
