/*
 * Asks the Google Ads API for one customer's details by putting the customer id into the request
 * path.
 */
package com.lorvotor.reportplus.datalayer.providers.googleads;

import com.lorvotor.controls.RequestErrorBlock;
import com.lorvotor.controls.RequestSuccessBlock;
import com.lorvotor.controls.TokenState;

public class GoogleAdsCustomerInfoRequest extends GoogleAdsRequestBase {

    private String _customerId;


    public GoogleAdsCustomerInfoRequest(TokenState tokenState, String customerId, RequestSuccessBlock successBlock, RequestErrorBlock errorBlock)
    {
        super("GoogleAdsCustomerInfo", tokenState,successBlock, errorBlock);
        _customerId = customerId;

    }


    @Override
    public String resolveAction()
    {
        // For example, a customer id 123 gives "customers/123".
        return "customers/" + _customerId;
    }
}
