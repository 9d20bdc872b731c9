/*
 * POST request to the getchildren editor endpoint that lists the child metadata items under one
 * item of a data source. The constructor stores the caller's JSON objects as given, and
 * resolvePostContent puts them in the body with the forceRefresh flag. The reply is handed to the
 * base class's parseReportPlusResponse.
 */
package com.lorvotor.controls;

public class ReportPlusGetChildrenMetadataRequest extends ReportPlusRequestBase {

    /**
     * Request that gets data source children items.
     */
    private CPJSONObject _dataSource;
    private CPJSONObject _metadataItem;
    private boolean _forceRefresh;

    public ReportPlusGetChildrenMetadataRequest( CPJSONObject dataSource, CPJSONObject item, boolean forceRefresh, RequestSuccessBlock success, RequestErrorBlock error)
    {
        super("GetChildrenMetadata", success, error);
        _dataSource = dataSource;
        _metadataItem = item;
        _forceRefresh = forceRefresh;
    }

    @Override
    public SessionHTTPMethod resolveHTTPMethod()
    {
        return SessionHTTPMethod.POST;
    }

    @Override
    public String resolvePostContent()
    {
        CPJSONObject json = new CPJSONObject();
        json.setJSONForKey("dataSource", _dataSource);
        json.setJSONForKey("dataSourceMetaDataItem", _metadataItem);
        json.setValueForKey("forceRefresh", _forceRefresh);
        return json.convertToString();
    }

    @Override
    public Object processJSONResponse(CPJSONObject json) {
        // Error and result extraction are left entirely to the base class.
        return parseReportPlusResponse( json);
    }

    @Override
    public String resolveAction()
    {
        return "dashboard/editor/datasource/getchildren";
    }
}
