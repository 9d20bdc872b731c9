/*
 * Extends the data-service request with a widget's XMLA data spec and the widget's id, and answers
 * getDataSourceItem from that spec. The link to the owning widget data request is optional and is
 * set separately.
 */
package com.lorvotor.reportplus.datalayer;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSourceItem;
import com.lorvotor.reportplus.dashboardmodel.XmlaDataSpec;

public class XmlaDataServiceDataRequest extends XmlaDataServiceBaseRequest {
    private XmlaDataSpec _dataSpec;
    private XmlaDataSpec setDataSpec(XmlaDataSpec value) {
        return _dataSpec = value;
    }
    public XmlaDataSpec getDataSpec() {
        return _dataSpec;
    }

    private String _widgetId;
    private String setWidgetId(String value) {
        return _widgetId = value;
    }
    public String getWidgetId() {
        return _widgetId;
    }

    /**
     * Not assigned by the constructor, so it stays null until setWidgetRequest is called.
     */
    private WidgetDataRequest _widgetRequest;
    public WidgetDataRequest setWidgetRequest(WidgetDataRequest value) {
        return _widgetRequest = value;
    }
    public WidgetDataRequest getWidgetRequest() {
        return _widgetRequest;
    }
    
    public XmlaDataServiceDataRequest (DashboardContext requestContext,
                                String widgetId,
	                                BaseDataSource dataSource, 
	                                XmlaDataSpec dataSpec, 
	                                IXmlaDataProvider dataProvider, 
	                                RequestCacheSettings cacheSettings)
    {
        super(requestContext, dataSource, dataProvider, cacheSettings);
        setDataSpec(dataSpec);
        setWidgetId(widgetId);
    }

    /**
     * Reads through the spec on every call, so a null spec makes this throw NullPointerException.
     * The spec's setter is private, so the item always comes from the spec given at construction.
     */
    public BaseDataSourceItem getDataSourceItem() {
        return getDataSpec().getDataSourceItem();
    }

}
