/*
 * Fetches a single Google Ads customer: the action is customers/ followed by the given id as it
 * is, and GoogleAdsRequestBase supplies the URL, authentication and headers.
 */
package com.lorvotor.controls;

public class GoogleAdsCustomerInfoRequest extends GoogleAdsRequestBase
{
    private String _customerId;
    public GoogleAdsCustomerInfoRequest(TokenState tokenState, String customerId, RequestSuccessBlock successBlock, RequestErrorBlock errorBlock)
    {
        super("GoogleAdsCustomerInfo", tokenState, successBlock, errorBlock);
        this._customerId = customerId;
    }

    @Override
    public String resolveAction()
    {
        return "customers/" + _customerId;
    }
}
