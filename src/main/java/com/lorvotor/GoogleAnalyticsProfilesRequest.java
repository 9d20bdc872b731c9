/*
 * Lists either every profile across all accounts or the web properties of one account, depending
 * on whether an account ID was given.
 */
package com.lorvotor;

import com.lorvotor.controls.RequestErrorBlock;
import com.lorvotor.controls.RequestSuccessBlock;
import com.lorvotor.controls.TokenState;

public class GoogleAnalyticsProfilesRequest extends GoogleAnalyticsRequestBase
{

    String _accId;
    
    public GoogleAnalyticsProfilesRequest(String clientID, String redirect, TokenState ts, String accId, String quotaUser, RequestSuccessBlock success, RequestErrorBlock error)
    {
        super(clientID, redirect, ts, quotaUser, success, error);
        _accId = accId;
    }
    
    public String resolveAction()
    {
        // A null or empty ID selects the all-accounts profiles path. Any other value gives that
        // account's web properties path, not its profiles.
        if (_accId == null || _accId.equals("")) return "management/accounts/~all/webproperties/~all/profiles";
        else return "management/accounts/" + _accId + "/webproperties";
    }
}
