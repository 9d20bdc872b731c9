/*
 * Posts a Google purchase receipt string as the body, declared as JSON, to the subscription
 * processGoogleReceipt action. A parsed JSON reply is wrapped in a
 * ProcessInAppPurchaseReceiptResponse.
 */
package com.lorvotor.controls;

public class LorvotorProcessGoogleReceiptRequest extends LorvotorAPIRequestBase
{
    String _receipt;

    public LorvotorProcessGoogleReceiptRequest(String contextId, String receipt, RequestSuccessBlock success, RequestErrorBlock error)
    {
        super(contextId, "LorvotorProcessReceiptRequest", success, error);

        _receipt = receipt;
    }

    @Override
    public String resolveAction()
    {
        return "subscription/processGoogleReceipt";
    }

    @Override
    public SessionHTTPMethod resolveHTTPMethod()
    {
        return SessionHTTPMethod.POST;
    }

    @Override
    public String resolvePostContent()
    {
        return _receipt;
    }

    @Override
    public SessionContentType resolveContentType()
    {
        return SessionContentType.JSON;
    }

    @Override
    public Object processJSONResponse(CPJSONObject json)
    {
        // A null parsed reply gives null rather than an empty response object.
        return json == null ? null : new ProcessInAppPurchaseReceiptResponse(json);
    }
}

//END CLASS
