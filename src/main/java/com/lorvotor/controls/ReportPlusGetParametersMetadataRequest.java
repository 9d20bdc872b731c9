/*
 * POST request to the getparameters endpoint that lists the parameters declared by a data source
 * or one of its items, returning the values list from the reply.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class ReportPlusGetParametersMetadataRequest extends ReportPlusRequestBase {


    /**
     * Request that resolves parameters of given Dataource or DatasourceItem
     */
    private CPJSONObject _dataSource;
    private CPJSONObject _metadataItem;

    public ReportPlusGetParametersMetadataRequest( CPJSONObject dataSource, CPJSONObject item, RequestSuccessBlock success, RequestErrorBlock error)
    {
        super("GetParametersMetadata", success, error);
        _dataSource = dataSource;
        _metadataItem = item;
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
        // Both objects are held by reference from construction and serialized only here, so
        // changes made to them before sending appear in the body.
        json.setJSONForKey("dataSource", _dataSource);
        json.setJSONForKey("dataSourceMetaDataItem", _metadataItem);
        return json.convertToString();
    }

    @Override
    public Object processJSONResponse(CPJSONObject json) {
        // No error key is checked; the caller gets the list as resolveListForKey returns it.
        ArrayList values = json.resolveListForKey("values");
        return values;
    }

    @Override
    public String resolveAction()
    {
        return "dashboard/editor/datasource/getparameters";
    }
}
