/*
 * Shared base for requests sent to an XMLA data service. Context, data source, provider and cache
 * settings are fixed at construction, because their setters are private. Row and cell limits and
 * connection info are set later through public setters. Subclasses decide where the data source
 * item comes from by implementing getDataSourceItem.
 */
package com.lorvotor.reportplus.datalayer;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSourceItem;

public abstract class XmlaDataServiceBaseRequest {

    private DashboardContext _requestContext;
    private DashboardContext setRequestContext(DashboardContext value) {
        return _requestContext = value;
    }

    public DashboardContext getRequestContext() {
        return _requestContext;
    }

    private BaseDataSource _dataSource;
    private BaseDataSource setDataSource(BaseDataSource value) {
        return _dataSource = value;
    }

    public BaseDataSource getDataSource() {
        return _dataSource;
    }

    /**
     * The data request subclass reads this from its data spec, and the global filter subclass
     * reads it from its filter.
     */
    public abstract BaseDataSourceItem getDataSourceItem();

    private RequestCacheSettings _cacheSettings;
    private RequestCacheSettings setCacheSettings(RequestCacheSettings value) {
        return _cacheSettings = value;
    }

    public RequestCacheSettings getCacheSettings() {
        return _cacheSettings;
    }

    /**
     * Boxed as Number, so it is null until setMaxRows is called. Readers must handle that null.
     */
    private Number _maxRows;
    public Number setMaxRows(Number value) {
        return _maxRows = value;
    }

    public Number getMaxRows() {
        return _maxRows;
    }

    /**
     * Like the row limit, it stays null unless set.
     */
    private Number _maxCells;
    public Number setMaxCells(Number value) {
        return _maxCells = value;
    }

    public Number getMaxCells() {
        return _maxCells;
    }

    private IXmlaDataProvider _dataProvider;
    private IXmlaDataProvider setDataProvider(IXmlaDataProvider value) {
        return _dataProvider = value;
    }

    public IXmlaDataProvider getDataProvider() {
        return _dataProvider;
    }



    public DataSourceConnectionInfo setConnectionInfo(DataSourceConnectionInfo value) {
        return _connectionInfo = value;
    }

    public DataSourceConnectionInfo getConnectionInfo() {
        return _connectionInfo;
    }

    /**
     * Declared below its accessors, which Java allows. It starts null.
     */
    private DataSourceConnectionInfo _connectionInfo;
 
    /**
     * The arguments are stored as given, with no null checks. Because these setters are private,
     * the values cannot be replaced after construction.
     */
    public XmlaDataServiceBaseRequest(DashboardContext requestContext, 
	                                BaseDataSource dataSource, 
	                                IXmlaDataProvider dataProvider, 
	                                RequestCacheSettings cacheSettings)
    {
        
        
        setRequestContext(requestContext);
        setDataSource(dataSource);
        
        setDataProvider(dataProvider);


        setCacheSettings(cacheSettings);
    }
}
