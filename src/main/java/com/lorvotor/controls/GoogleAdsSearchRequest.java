/*
 * Runs a query against one customer's Google Ads data by POSTing a JSON body containing the query
 * to customers/{customerId}/googleAds:search; every other setting comes from GoogleAdsRequestBase.
 */
package com.lorvotor.controls;

public class GoogleAdsSearchRequest extends GoogleAdsRequestBase
{
    private String _customerId;
    private String _query;
    public GoogleAdsSearchRequest(TokenState tokenState, String customerId, String query, RequestSuccessBlock successBlock, RequestErrorBlock errorBlock)
    {
        super("GoogleAdsSearch", tokenState, successBlock, errorBlock);
        this._customerId = customerId;
        this._query = query;
    }

    @Override
    public String resolveAction()
    {
        return "customers/" + _customerId + "/googleAds:search";
    }
    
    @Override
    public SessionHTTPMethod resolveHTTPMethod()
    {
        return SessionHTTPMethod.POST;
    }
    
    @Override
    public String resolvePostContent()
    {
        // The body is rebuilt from the stored query on each call.
        CPJSONObject content = new CPJSONObject();
        content.setValueForKey("query", _query);
        return content.convertToString();
    }
}
