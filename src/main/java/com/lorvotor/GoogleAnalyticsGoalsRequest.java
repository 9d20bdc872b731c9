/*
 * Fetches the goals of one view through a management path built from the account, web property and
 * profile IDs. It returns only the items list of the response.
 */
package com.lorvotor;

import com.lorvotor.controls.CPJSONObject;
import com.lorvotor.controls.RequestErrorBlock;
import com.lorvotor.controls.RequestSuccessBlock;
import com.lorvotor.controls.TokenState;

import java.util.ArrayList;

public class GoogleAnalyticsGoalsRequest extends GoogleAnalyticsRequestBase
{
    String _accId;
    String _webPropertyId;
    String _profileId;

    public GoogleAnalyticsGoalsRequest(String clientID, String redirect, TokenState ts, String accId, String webPropId, String profileId, String quotaUser, RequestSuccessBlock success, RequestErrorBlock error)
    {
        super(clientID, redirect, ts, quotaUser, success, error);
        _accId = accId;
        _webPropertyId = webPropId;
        _profileId = profileId;
    }

    public String resolveAction()
    {
        return "management/accounts/" + _accId + "/webproperties/" + _webPropertyId + "/profiles/" + _profileId + "/goals";
    }

    /**
     * Returns the value under items, cast to ArrayList. A value of any other type makes the cast
     * throw ClassCastException.
     */
    public Object processJSONResponse(CPJSONObject jsonObject)
    {
        return (ArrayList)jsonObject.getJSONObject().get("items");
    }
}
