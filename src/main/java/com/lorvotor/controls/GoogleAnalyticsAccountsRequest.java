/*
 * Calls the management/accounts action of the Google Analytics API, passing the name, token state
 * and quota user unchanged to GoogleAnalyticsRequestBase.
 */
package com.lorvotor.controls;

public class GoogleAnalyticsAccountsRequest extends GoogleAnalyticsRequestBase
{
    public GoogleAnalyticsAccountsRequest(String name, TokenState tokenState, String quotaUser, RequestSuccessBlock successBlock, RequestErrorBlock errorBlock)
    {
        super(name, tokenState, quotaUser, successBlock, errorBlock);
    }
    
    @Override
    public String resolveAction()
    {
        return "management/accounts";
    }
}
