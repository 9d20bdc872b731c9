/*
 * Lists the profiles under one web property of one account by inserting both stored IDs into the
 * management path. The stored _profileId fills the web property position, and a null ID is
 * concatenated as the text null.
 */
package com.lorvotor;

import com.lorvotor.controls.RequestErrorBlock;
import com.lorvotor.controls.RequestSuccessBlock;
import com.lorvotor.controls.TokenState;

public class GoogleAnalyticsViewsRequest extends GoogleAnalyticsRequestBase
{
    String _accId;
    String _profileId;
    
    public GoogleAnalyticsViewsRequest(String clientID, String redirect, TokenState ts, String accId, String profileId, String quotaUser, RequestSuccessBlock success, RequestErrorBlock error)
    {
        super(clientID, redirect, ts, quotaUser, success, error);
        _accId = accId;
        _profileId = profileId;
    }
    
    public String resolveAction()
    {
        return "management/accounts/" + _accId + "/webproperties/" + _profileId + "/profiles";
    }
}
