/*
 * Requests the list of customers the OAuth token can access, using only the fixed
 * listAccessibleCustomers action and the base class defaults.
 */
package com.lorvotor.reportplus.datalayer.providers.googleads;

import com.lorvotor.controls.RequestErrorBlock;
import com.lorvotor.controls.RequestSuccessBlock;
import com.lorvotor.controls.TokenState;

public class GoogleAdsCustomersRequest extends GoogleAdsRequestBase {

    public GoogleAdsCustomersRequest(TokenState tokenState, RequestSuccessBlock successBlock, RequestErrorBlock errorBlock)
    {
        super("GoogleAdsCustomers", tokenState,successBlock, errorBlock);
    }


    @Override
    public String resolveAction()
    {
        return "customers:listAccessibleCustomers";
    }
}
