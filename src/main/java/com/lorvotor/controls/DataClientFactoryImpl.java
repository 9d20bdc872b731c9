/*
 * Implements IDataClientFactory by handing each request, for a data source or a widget wrapper,
 * straight to the matching static DataClientFactory method and returning its client unchanged.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;

public class DataClientFactoryImpl implements IDataClientFactory{
    
    private String contextId;
    public DataClientFactoryImpl(String contextId) {
        this.contextId = contextId;
    }

    @Override
    public IDataClient dataClient(BaseDataSource dataSource) {
        return DataClientFactory.dataClient(dataSource);
    }

    @Override
    public IDataClient dataClient(WidgetWrapper widget) {
        return DataClientFactory.dataClient(widget);
    }
}
