/*
 * Fetches Google Analytics column metadata, using the fields parameter to limit the response to
 * attributeNames, etag, items, kind and totalResults.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class GoogleAnalyticsColumnsRequest extends GoogleAnalyticsRequestBase
{
    public GoogleAnalyticsColumnsRequest(String name, TokenState tokenState, String quotaUser, RequestSuccessBlock successBlock, RequestErrorBlock errorBlock)
    {
        super(name, tokenState, quotaUser, successBlock, errorBlock);
    }
    
    @Override
    public String resolveAction()
    {
        return "metadata/ga/columns?fields=attributeNames%2Cetag%2Citems%2Ckind%2CtotalResults";
    }
    
    @Override
    public Object processJSONResponse(CPJSONObject jsonObject)
    {
        // Only the items entry of the response is returned, cast to ArrayList.
        return (ArrayList) jsonObject.getJSONObject().get("items");
    }

}
