/*
 * POST request to the getroot endpoint that lists the top-level metadata items of one data source.
 * The data source is sent as the only body field, and the values list from the reply is returned.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class ReportPlusGetRootMetadataRequest extends ReportPlusRequestBase {


    private CPJSONObject _dataSource;
    public ReportPlusGetRootMetadataRequest( CPJSONObject dataSource, RequestSuccessBlock success, RequestErrorBlock error)
    {
        super("GetRootMetadata", success, error);
        _dataSource = dataSource;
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
        return json.convertToString();
    }

    @Override
    public Object processJSONResponse(CPJSONObject json) {
        // No error key is checked; the list is returned as resolveListForKey gives it.
        ArrayList values = json.resolveListForKey("values");
        return values;
    }

    @Override
    public String resolveAction()
    {
        return "dashboard/editor/datasource/getroot";
    }

}
