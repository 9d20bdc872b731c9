/*
 * Builds an IDataClient either for a widget wrapper or for a bare data source.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;

public interface IDataClientFactory
{
    IDataClient dataClient(WidgetWrapper requestWidget);

    IDataClient dataClient(BaseDataSource requestDS);
}

//END INTERFACE
