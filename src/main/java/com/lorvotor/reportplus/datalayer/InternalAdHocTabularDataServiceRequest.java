/*
 * Requests tabular data exactly as its TabularDataServiceRequest parent does. The only added
 * behavior is in the second constructor, which derives a request from an existing one with a
 * different data spec and then turns dataset preference off.
 */
package com.lorvotor.reportplus.datalayer;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.dashboardmodel.Field;
import com.lorvotor.reportplus.dashboardmodel.TabularDataSpec;

import java.util.ArrayList;

public class InternalAdHocTabularDataServiceRequest extends TabularDataServiceRequest
{

    public InternalAdHocTabularDataServiceRequest(RequestContext requestContext, String widgetId, BaseDataSource dataSource, TabularDataSpec tabularDataSpec, ITableDataProvider tableDataProvider, RequestCacheSettings requestCacheSettings, ArrayList<Field> bindingFields)
    {
        super(requestContext, widgetId, dataSource, tabularDataSpec, tableDataProvider, requestCacheSettings, bindingFields);
    }

    public InternalAdHocTabularDataServiceRequest(TabularDataServiceRequest request, TabularDataSpec spec)
    {
        super(request, spec);
        // Runs after super, so false is the final state of every request created through this
        // constructor.
        setIsDatasetPreferred(false);
    }

}
