/*
 * Provider-side request for a global filter's values over XMLA. It extends ProviderBaseDataRequest
 * directly and passes the filter's id where XmlaDataRequest passes a widget id. Unlike the
 * data-service variant, it takes the data source item as a separate argument rather than reading
 * it from the filter. Search options, a list of other global filters and XMLA metadata are
 * attached through setters after construction.
 */
package com.lorvotor.reportplus.datalayer;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSourceItem;
import com.lorvotor.reportplus.dashboardmodel.GlobalFilter;
import com.lorvotor.reportplus.dashboardmodel.XmlaGlobalFilter;
import com.lorvotor.reportplus.datalayer.engine.xmla.XmlaMetadata;

import java.util.ArrayList;

public class XmlaGlobalFilterDataRequest extends ProviderBaseDataRequest {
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

    /**
     * Null until setGlobalFilters is called. The list is stored by reference, so later changes the
     * caller makes to it are visible here.
     */
    private ArrayList<GlobalFilter> _globalFilters;
    public ArrayList<GlobalFilter> setGlobalFilters(ArrayList<GlobalFilter> value) {
        return _globalFilters = value;
    }
    public ArrayList<GlobalFilter> getGlobalFilters() {
        return _globalFilters;
    }

    /**
     * Stays null until setMetadata is called.
     */
    private XmlaMetadata _metadata;
    public XmlaMetadata setMetadata(XmlaMetadata value) {
        return _metadata = value;
    }
    public XmlaMetadata getMetadata() {
        return _metadata;
    }


    public XmlaGlobalFilterDataRequest(RequestContext requestContext, XmlaGlobalFilter globalFilter, BaseDataSource dataSource, BaseDataSourceItem dataSourceItem, RequestCacheSettings cacheSettings)
    {
        // The filter is dereferenced while the super arguments are evaluated, so a null
        // globalFilter throws NullPointerException before anything is stored.
        super(requestContext, globalFilter.getId(), dataSource, dataSourceItem, cacheSettings);
        setGlobalFilter(globalFilter);
    }
}
