/*
 * Adds an XMLA data spec and optional metadata to the base provider request. The constructor takes
 * the data source item from the spec itself, so the spec must be non-null. Metadata is not set at
 * construction and stays null until setMetadata is called.
 */
package com.lorvotor.reportplus.datalayer;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.dashboardmodel.XmlaDataSpec;
import com.lorvotor.reportplus.datalayer.engine.xmla.XmlaMetadata;

public class XmlaDataRequest extends ProviderBaseDataRequest {
    private XmlaDataSpec _dataSpec;
    private XmlaDataSpec setDataSpec(XmlaDataSpec value) {
        return _dataSpec = value;
    }
    public XmlaDataSpec getDataSpec() {
        return _dataSpec;
    }

    private XmlaMetadata _metadata;
    public XmlaMetadata setMetadata(XmlaMetadata value) {
        return _metadata = value;
    }
    public XmlaMetadata getMetadata() {
        return _metadata;
    }
    
    public XmlaDataRequest (RequestContext requestContext, 
		                                String widgetId, 
		                                BaseDataSource dataSource, 
		                                XmlaDataSpec dataSpec, 
		                                RequestCacheSettings cacheSettings)
    {
        // The spec is dereferenced while the arguments to super are evaluated, so a null dataSpec
        // throws NullPointerException before this object stores anything.
        super(requestContext, widgetId, dataSource, dataSpec.getDataSourceItem(), cacheSettings);
        
        setDataSpec(dataSpec);
    }
}
