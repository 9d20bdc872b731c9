/*
 * Provider-side request for the values of one XMLA dimension element. It builds on XmlaDataRequest
 * and adds a search term, a unique name to expand, the element itself and a selected-values flag.
 * These extras have public setters and start null or false, and the constructor passes everything
 * else to the parent.
 */
package com.lorvotor.reportplus.datalayer;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.dashboardmodel.XmlaDataSpec;
import com.lorvotor.reportplus.dashboardmodel.XmlaDimensionElement;

public class XmlaFieldDataRequest extends XmlaDataRequest {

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

    private XmlaDimensionElement _xmlaElement;
    public XmlaDimensionElement setXmlaElement(XmlaDimensionElement value) {
        return _xmlaElement = value;
    }
    public XmlaDimensionElement getXmlaElement() {
        return _xmlaElement;
    }


    private boolean _returnSelectedValues;
    public boolean setReturnSelectedValues(boolean value) {
        return _returnSelectedValues = value;
    }
    public boolean getReturnSelectedValues() {
        return _returnSelectedValues;
    }

    /**
     * requestId fills the parent's widgetId parameter, so getWidgetId on the parent returns this
     * value.
     */
    public XmlaFieldDataRequest(RequestContext requestContext, String requestId, BaseDataSource dataSource, XmlaDataSpec dataSpec, RequestCacheSettings cacheSettings) {
        super(requestContext, requestId, dataSource, dataSpec, cacheSettings);
    }
}
