/*
 * Lists the custom metrics of one web property in one account and returns only the response's
 * items entry, cast to ArrayList.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class GoogleAnalyticsCustomMetricsRequest extends GoogleAnalyticsRequestBase
{
    String _accId;
    String _webPropId;
    
    public GoogleAnalyticsCustomMetricsRequest(String name, TokenState tokenState, String accountId, String webPropertyId, String quotaUser, RequestSuccessBlock successBlock, RequestErrorBlock errorBlock)
    {
        super(name, tokenState, quotaUser, successBlock, errorBlock);
        this._accId = accountId;
        this._webPropId = webPropertyId;
    }
    
    @Override
    public String resolveAction()
    {
        // Both ids are joined into the path as given.
        return "management/accounts/" + _accId + "/webproperties/" + _webPropId + "/customMetrics";
    }

    @Override
    public Object processJSONResponse(CPJSONObject jsonObject)
    {
        return (ArrayList) jsonObject.getJSONObject().get("items");
    }

}
