/*
 * Declares one asynchronous conversion of a widget data request into a tabular data spec for a
 * given extension provider id. The result arrives as an object through successBlock, failures
 * arrive through errorBlock, and a TaskHandle is returned.
 */
package com.lorvotor.reportplus.datalayer.providers;

import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.DataLayerObjectSuccessBlock;
import com.lorvotor.reportplus.datalayer.IDataLayerContext;
import com.lorvotor.reportplus.datalayer.WidgetDataRequest;
import com.lorvotor.reportplus.datalayer.api.TaskHandle;

public interface IXmlaToTabularDataSpecConverter {


    TaskHandle getTabularDataSpecForRequest(IDataLayerContext context,
                                                    WidgetDataRequest widgetDataRequest,
                                                    String extensionProviderId,
                                                    final DataLayerObjectSuccessBlock successBlock,
                                                    final DataLayerErrorBlock errorBlock);
}
