/*
 * Chooses the data client for a widget wrapper, a document and widget, a data source, or a
 * provider name. Every overload funnels into the provider-name version, which returns the shared
 * remote client when RPDatasourceHelper says the provider should use the server engine, and the
 * shared local client otherwise.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.dashboardmodel.Widget;

public class DataClientFactory
{
    public static IDataClient dataClient(WidgetWrapper ww)
    {
        return dataClient(ww.getMainDataSource());
    }

    public static IDataClient dataClient(DashboardDocument document, Widget widget)
    {
        return dataClient(document.getMainDataSource(widget));
    }

    public static IDataClient dataClient(BaseDataSource dataSource)
    {
        // A null data source gets the local client without any provider check.
        if(dataSource == null)
        {
            return localClient;
        }
        return dataClient(dataSource.getProvider());
    }

    public static IDataClient dataClient(String dataSourceProvider){
        IDataClient retVal = null;
        
        if(RPDatasourceHelper.dataSourceShouldUseServerEngine(dataSourceProvider)){
            retVal = remoteClient;
        }else{
            retVal = localClient;
        }
        
        return retVal;
    }
    
    /**
     * One instance of each client is created when the class initializes and shared by all callers.
     */
    private static IDataClient localClient = new DataClientLocal();
    private static IDataClient remoteClient = new DataClientRemote();
}
