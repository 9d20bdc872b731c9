/*
 * Runs a Google Ads query against one customer. It POSTs to that customer's googleAds:search
 * action with the query in a JSON body.
 */
package com.lorvotor.reportplus.datalayer.providers.googleads;

import com.lorvotor.controls.CPJSONObject;
import com.lorvotor.controls.RequestErrorBlock;
import com.lorvotor.controls.RequestSuccessBlock;
import com.lorvotor.controls.SessionHTTPMethod;
import com.lorvotor.controls.TokenState;

public class GoogleAdsSearchRequest extends GoogleAdsRequestBase {

    private String _query;
    private String _customerId;

    public GoogleAdsSearchRequest(TokenState tokenState,String customerId, String query, RequestSuccessBlock successBlock, RequestErrorBlock errorBlock)
    {
        super("GoogleAdsSearch", tokenState,successBlock, errorBlock);
        _customerId = customerId;
        _query = query;
    }


    @Override
    public String resolveAction()
    {
        // For example, a customer id 123 gives "customers/123/googleAds:search"; a null id would
        // be written as "null".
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

        // The body holds only the "query" key.
        CPJSONObject obj = new CPJSONObject();
        obj.setValueForKey("query",_query);

        return obj.convertToString();
    }
}
