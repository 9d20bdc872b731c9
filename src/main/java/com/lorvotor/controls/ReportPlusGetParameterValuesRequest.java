/*
 * POST request to the parametervalues endpoint that asks for the values of one named parameter of
 * a data source item. It sends the caller's JSON objects as given and returns the values list from
 * the reply.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class ReportPlusGetParameterValuesRequest extends ReportPlusRequestBase {

   private CPJSONObject _dataSource;
   private CPJSONObject _metadataItem;
   private String _paramName;

    public ReportPlusGetParameterValuesRequest( CPJSONObject dataSource, CPJSONObject item, String paramName, RequestSuccessBlock success, RequestErrorBlock error)
    {
        super("GetParameterValuesMetadata", success, error);
        _dataSource = dataSource;
        _metadataItem = item;
        _paramName = paramName;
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
        // Unlike the metadata requests, the body names the single parameter whose values are
        // wanted.
        json.setValueForKey("paramName", _paramName);
        return json.convertToString();
    }

    @Override
    public Object processJSONResponse(CPJSONObject json) {
        // Returns the values list without checking for an error key; whatever resolveListForKey
        // yields for a missing key is passed on.
        ArrayList values = json.resolveListForKey("values");
        return values;
    }

    @Override
    public String resolveAction()
    {
        return "dashboard/editor/datasource/parametervalues";
    }

}
