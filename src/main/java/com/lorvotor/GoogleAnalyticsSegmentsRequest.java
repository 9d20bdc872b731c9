/*
 * Lists the segments available through the management segments path. It returns only the items
 * list of the response, cast to ArrayList, and that cast throws ClassCastException if the value
 * has another type.
 */
package com.lorvotor;

import com.lorvotor.controls.CPJSONObject;
import com.lorvotor.controls.RequestErrorBlock;
import com.lorvotor.controls.RequestSuccessBlock;
import com.lorvotor.controls.TokenState;

import java.util.ArrayList;

public class GoogleAnalyticsSegmentsRequest extends GoogleAnalyticsRequestBase
{

    public GoogleAnalyticsSegmentsRequest(String clientID, String redirect, TokenState ts, String quotaUser, RequestSuccessBlock success, RequestErrorBlock error)
    {
        super(clientID, redirect, ts, quotaUser, success, error);
    }
    
    public String resolveAction() { return "management/segments"; }

    public Object processJSONResponse(CPJSONObject jsonObject)
    {
        return (ArrayList)jsonObject.getJSONObject().get("items");
    }
}
