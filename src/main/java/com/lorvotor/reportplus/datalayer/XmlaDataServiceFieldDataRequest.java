/*
 * Narrows the data-service data request to one XMLA dimension element and adds search, expansion
 * and selected-values options, plus the quick filter request this one stands for. The constructor
 * only forwards to its parent. Every extra field starts null or false and must be assigned through
 * its setter after construction.
 */
package com.lorvotor.reportplus.datalayer;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.dashboardmodel.XmlaDataSpec;
import com.lorvotor.reportplus.dashboardmodel.XmlaDimensionElement;

public class XmlaDataServiceFieldDataRequest extends XmlaDataServiceDataRequest {
    /**
     * Not a constructor argument, so it stays null until setXmlaElement is called.
     */
    private XmlaDimensionElement _xmlaElement;
    public XmlaDimensionElement setXmlaElement(XmlaDimensionElement value) {
        return _xmlaElement = value;
    }
    public XmlaDimensionElement getXmlaElement() {
        return _xmlaElement;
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
    /**
     * False unless set, so selected values are not requested by default.
     */
    private boolean _returnSelectedValues;
    public boolean setReturnSelectedValues(boolean value) {
        return _returnSelectedValues = value;
    }
    public boolean getReturnSelectedValues() {
        return _returnSelectedValues;
    }

    /**
     * Links back to the quick filter request this one was derived from. This class itself never
     * reads it.
     */
    private QuickFilterDataRequest _originalRequest;
    public QuickFilterDataRequest setOriginalRequest(QuickFilterDataRequest value) {
        return _originalRequest = value;
    }

    public QuickFilterDataRequest getOriginalRequest() {
        return _originalRequest;
    }

 
    public XmlaDataServiceFieldDataRequest(DashboardContext requestContext,
                                        String widgetId,
	                                    BaseDataSource dataSource, 
	                                    XmlaDataSpec dataSpec, 
	                                    IXmlaDataProvider dataProvider, 
	                                    RequestCacheSettings cacheSettings)
    {
        // None of the added fields are taken here, so callers must set the element and the search
        // options before using the request.
        super(requestContext, widgetId, dataSource, dataSpec, dataProvider, cacheSettings);
    }
}
