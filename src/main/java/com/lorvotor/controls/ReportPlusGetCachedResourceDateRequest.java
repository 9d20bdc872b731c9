/*
 * Builds a POST request to the getresourcedate endpoint that asks for the cached date of one data
 * source item. The constructor turns the data source and the item into JSON objects,
 * resolvePostContent wraps both in the body, and processJSONResponse turns the reply into a
 * ReportPlusResponse that carries either an error or the raw reply map.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSourceItem;

public class ReportPlusGetCachedResourceDateRequest extends LorvotorAPIRequestBase  {

private CPJSONObject _dataSource;
private CPJSONObject _dataSourceItem;

public ReportPlusGetCachedResourceDateRequest( BaseDataSource dataSource, BaseDataSourceItem dataSourceItem, RequestSuccessBlock success, RequestErrorBlock error)
{
    super("GetCachedResourceDate", success, error);
    _dataSource = new CPJSONObject( dataSource.toJson());
    _dataSourceItem = new CPJSONObject( dataSourceItem.toJson());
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
    json.setJSONForKey("dataSourceItem", _dataSourceItem);
    return json.convertToString();
}

@Override
public Object processJSONResponse(CPJSONObject json) {
    ReportPlusResponse response = new ReportPlusResponse();
    // An error key takes precedence over any date: its nested errorMessage becomes a CloudError,
    // and no result is set.
    boolean error = json.containsKey("error");
    if( error )
    {
        json = CPJSONObject.createFromJSONObject(json.resolveObjectForKey("error"));
        response.setError(new CloudError(json.resolveStringForKey("errorMessage"), null));
        return response;
    }
    // Without a date key, the response carries neither a result nor an error.
    boolean hasDate = json.containsKey("date");
    if( hasDate )
        response.setResult(json.getJSONObject());
    return response;
}

@Override
public String resolveAction()
{
    return "dashboard/datasource/getresourcedate";
}
}
