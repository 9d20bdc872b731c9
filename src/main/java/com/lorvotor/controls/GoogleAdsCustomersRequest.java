/*
 * Calls the customers:listAccessibleCustomers action of the Google Ads API; the base URL, OAuth
 * provider, developer-token header and raw JSON result come from GoogleAdsRequestBase.
 */
package com.lorvotor.controls;

public class GoogleAdsCustomersRequest extends GoogleAdsRequestBase
{

    public GoogleAdsCustomersRequest(TokenState tokenState, RequestSuccessBlock successBlock, RequestErrorBlock errorBlock)
    {
        super("GoogleAdsCustomers", tokenState, successBlock, errorBlock);
    }

    @Override
    public String resolveAction()
    {
        return "customers:listAccessibleCustomers";
    }
}
