/*
 * Data-service request for a global filter's values over XMLA. The filter supplies the data source
 * item. The context passed in is a GlobalFilterContext, kept by the base class typed as
 * DashboardContext and recovered by getGlobalFilterContext. Search term, expansion target,
 * selected-values flag and the originating request are optional and are set after construction.
 */
package com.lorvotor.reportplus.datalayer;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSourceItem;
import com.lorvotor.reportplus.dashboardmodel.XmlaGlobalFilter;

public class XmlaDataServiceGlobalFilterDataRequest extends XmlaDataServiceBaseRequest {
    private XmlaGlobalFilter _globalFilter;
    private XmlaGlobalFilter setGlobalFilter(XmlaGlobalFilter value) {
        return _globalFilter = value;
    }
    public XmlaGlobalFilter getGlobalFilter() {
        return _globalFilter;
    }

    private String _searchTerm;
    public String setSearchTerm(String value) {
        return _searchTerm = value;
    }

    public String getSearchTerm() {
        return _searchTerm;
    }

    private String _uniqueNameToExpand;
    public String setUniqueNameToExpand(String value) {
        return _uniqueNameToExpand = value;
    }
    public String getUniqueNameToExpand() {
        return _uniqueNameToExpand;
    }


    private boolean _returnSelectedValues;
    public boolean setReturnSelectedValues(boolean value) {
        return _returnSelectedValues = value;
    }
    public boolean getReturnSelectedValues() {
        return _returnSelectedValues;
    }

    private GlobalFilterDataRequest _originalRequest;
    public GlobalFilterDataRequest setOriginalRequest(GlobalFilterDataRequest value) {
        return _originalRequest = value;
    }

    public GlobalFilterDataRequest getOriginalRequest() {
        return _originalRequest;
    }


    /**
     * Only the filter is stored here. The context goes to the base class, which keeps it typed as
     * DashboardContext.
     */
    public XmlaDataServiceGlobalFilterDataRequest(GlobalFilterContext context, XmlaGlobalFilter globalFilter, BaseDataSource dataSource, IXmlaDataProvider dataProvider, RequestCacheSettings cacheSettings)
    {
        super(context, dataSource, dataProvider, cacheSettings);
        setGlobalFilter(globalFilter);
    }

    /**
     * The cast holds because the only constructor takes a GlobalFilterContext and the base class's
     * setter is private, so no other kind of context can be stored.
     */
    public GlobalFilterContext getGlobalFilterContext() {
        return (GlobalFilterContext)getRequestContext();
    }

    /**
     * A null filter makes this throw NullPointerException.
     */
    public BaseDataSourceItem getDataSourceItem() {
        return getGlobalFilter().getDataSourceItem();
    }
}
