/*
 * POSTs the grouping info, serialized as JSON, to "<api>/aggregate" and returns the JSON reply
 * unchanged.
 */
package com.lorvotor.controls;

public class LorvotorGropuByLinkedDocumentsRequest extends LorvotorAPIRequestBase
{
    EMSearchGroupingInfo _pagingInfo;
    String _api;
    
    public LorvotorGropuByLinkedDocumentsRequest(String api, EMSearchGroupingInfo pagingInfo, RequestSuccessBlock success, RequestErrorBlock error)
    {
        super("groupByDocuments", success, error);
        _api = api;
        _pagingInfo = pagingInfo;
    }
    
    public String resolveAction()
    {
        return _api + "/aggregate";
    }
    
    public String resolvePostContent()
    {
        // _pagingInfo is used directly here, so it must be non-null by the time the body is built.
        return _pagingInfo.resolveJson().convertToString();
    }
    
    public SessionHTTPMethod resolveHTTPMethod()
    {
        return SessionHTTPMethod.POST;
    }
    
    public Object processJSONResponse(CPJSONObject json)
    {
        return json;
    }
}
