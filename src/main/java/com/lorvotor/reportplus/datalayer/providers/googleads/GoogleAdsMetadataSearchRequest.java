/*
 * Sends a Google Ads field-metadata query. resolveHTTPMethod makes it a POST, and
 * resolvePostContent wraps the query string in a JSON body, with no customer id in the path.
 */
package com.lorvotor.reportplus.datalayer.providers.googleads;

import com.lorvotor.controls.CPJSONObject;
import com.lorvotor.controls.RequestErrorBlock;
import com.lorvotor.controls.RequestSuccessBlock;
import com.lorvotor.controls.SessionHTTPMethod;
import com.lorvotor.controls.TokenState;

public class GoogleAdsMetadataSearchRequest extends GoogleAdsRequestBase {


    private String _query;


    public GoogleAdsMetadataSearchRequest(TokenState tokenState,String query, RequestSuccessBlock successBlock, RequestErrorBlock errorBlock)
    {
        super("GoogleAdsMetadataSearch", tokenState, successBlock, errorBlock);
        _query = query;
    }


    @Override
    public String resolveAction()
    {
        return "googleAdsFields:search";
    }

    @Override
    public SessionHTTPMethod resolveHTTPMethod()
    {
        return SessionHTTPMethod.POST;
    }

    @Override
    public String resolvePostContent()
    {
        CPJSONObject obj = new CPJSONObject();
        obj.setValueForKey("query",_query);

        // The body is a single JSON object with one "query" key holding the stored query.
        return obj.convertToString();
    }

}
