/*
 * Carries the user context, data source and data source item that a last-update lookup needs. The
 * data source and item are fixed by the constructor because their setters are private, while the
 * user context can still be replaced afterwards through its public setter.
 */
package com.lorvotor.reportplus.datalayer;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSourceItem;

public class LastUpdateRequest
{
    private IDataLayerUserContext _userContext;
    public IDataLayerUserContext setUserContext(IDataLayerUserContext value)
    {
        _userContext = value;
        return value;
    }
    public IDataLayerUserContext getUserContext()
    {
        return _userContext;
    }

    private BaseDataSource _dataSource;
    private BaseDataSource setDataSource(BaseDataSource value)
    {
        _dataSource = value;
        return value;
    }
    public BaseDataSource getDataSource()
    {
        return _dataSource;
    }

    private BaseDataSourceItem _dataSourceItem;
    private BaseDataSourceItem setDataSourceItem(BaseDataSourceItem value)
    {
        _dataSourceItem = value;
        return value;
    }
    public BaseDataSourceItem getDataSourceItem()
    {
        return _dataSourceItem;
    }

    public LastUpdateRequest(IDataLayerUserContext userContext, BaseDataSource dataSource, BaseDataSourceItem item)
    {
        // No argument is checked, so any of the three may be null.
        setUserContext(userContext);
        setDataSource(dataSource);
        setDataSourceItem(item);
    }
}
