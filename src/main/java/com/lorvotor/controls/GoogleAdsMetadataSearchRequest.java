/*
 * Searches Google Ads field metadata by POSTing a JSON body with the query as given to
 * googleAdsFields:search; GoogleAdsRequestBase returns the JSON response unchanged.
 */
package com.lorvotor.controls;

public class GoogleAdsMetadataSearchRequest extends GoogleAdsRequestBase
{
    private String _query;
    public GoogleAdsMetadataSearchRequest(TokenState tokenState, String query, RequestSuccessBlock successBlock, RequestErrorBlock errorBlock)
    {
        super("GoogleAdsMetadataSearch", tokenState, successBlock, errorBlock);
        this._query = query;
    }

    @Override
    public SessionHTTPMethod resolveHTTPMethod()
    {
        return SessionHTTPMethod.POST;
    }
    
    @Override
    public String resolvePostContent()
    {
        CPJSONObject content = new CPJSONObject();
        content.setValueForKey("query", _query);
        return content.convertToString();
    }

    @Override
    public String resolveAction()
    {
        return "googleAdsFields:search";
    }
}
