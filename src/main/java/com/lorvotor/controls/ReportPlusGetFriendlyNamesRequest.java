/*
 * POST request that sends a list of ids in an ids body field and hands back the JSON reply object
 * unchanged.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class ReportPlusGetFriendlyNamesRequest extends ReportPlusRequestBase {

    ArrayList _ids;
    public ReportPlusGetFriendlyNamesRequest( ArrayList ids, RequestSuccessBlock success, RequestErrorBlock error)
    {
        super("GetFriendlyNames", success, error);
        _ids = ids;
    }

    @Override
    public SessionHTTPMethod resolveHTTPMethod()
    {
        return SessionHTTPMethod.POST;
    }

    @Override
    public String resolveAction()
    {
        // The action is the base action with this request's uniqueKey appended directly; no
        // separator is added here.
        String action = super.resolveAction();
        action += this.uniqueKey;
        return action;
    }

    @Override
    public String resolvePostContent()
    {
        CPJSONObject json = new CPJSONObject();
        json.setValueForKey( "ids", _ids);
        return json.convertToString();
    }

    @Override
    public SessionResponseType resolveResponseType()
    {
        return SessionResponseType.JSON;
    }

    @Override
    public Object processJSONResponse(CPJSONObject json) {
        // Callers receive the CPJSONObject itself and must pick out the names themselves.
        return json;
    }

}
