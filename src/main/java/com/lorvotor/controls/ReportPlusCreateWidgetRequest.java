/*
 * POSTs the pieces needed to create a widget to the createwidget endpoint. These are a list of
 * data sources, a data source item, a data spec and an expiration value. A successful JSON
 * response is reduced to its "value" member.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class ReportPlusCreateWidgetRequest extends ReportPlusRequestBase {

    private ArrayList _dataSources;
    private CPJSONObject _dataSourceItem;
    private CPJSONObject _dataSpec;
    private int _expiration;

    public ReportPlusCreateWidgetRequest(
        ArrayList dataSources,
        CPJSONObject dataSourceItem,
        CPJSONObject dataSpec,
        int expiration,
        RequestSuccessBlock success,
        RequestErrorBlock error)
    {
        super("CreateWidget", success, error);

        _dataSources = dataSources;
        _dataSourceItem = dataSourceItem;
        _dataSpec = dataSpec;
        _expiration = expiration;


    }

    @Override
    public SessionHTTPMethod resolveHTTPMethod() {
        return SessionHTTPMethod.POST;
    }

    @Override
    public String resolvePostContent() {
        CPJSONObject obj = new CPJSONObject();

        // The data source list and the expiration integer are stored as plain values, while the
        // item and spec are nested with setJSONForKey.
        obj.setValueForKey("dataSources", _dataSources);
        obj.setJSONForKey("dataSourceItem", _dataSourceItem);
        obj.setJSONForKey("dataSpec", _dataSpec);
        obj.setValueForKey("expiration", _expiration);

        return obj.convertToString();

    }

    /**
     * This overrides processJSONSuccessfulResponse rather than processJSONResponse, so only
     * successful responses are reduced to "value".
     */
    @Override
    protected Object processJSONSuccessfulResponse(CPJSONObject json) {
        return json.resolveObjectForKey("value");
    }

    @Override
    public String resolveAction() {
        return "dashboard/editor/datasource/createwidget";
    }
}
