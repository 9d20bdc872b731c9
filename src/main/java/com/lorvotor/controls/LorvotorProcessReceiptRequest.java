/*
 * Posts raw Apple receipt bytes as an octet stream to the subscription processAppleReceipt action.
 * A parsed JSON reply is wrapped in a ProcessInAppPurchaseReceiptResponse; with no reply the
 * result is null.
 */
package com.lorvotor.controls;

import java.util.HashMap;

public class LorvotorProcessReceiptRequest extends LorvotorAPIRequestBase
{
    //Variables
    byte[] _data;

    //Methods
    public LorvotorProcessReceiptRequest(String contextId, byte[] data, RequestSuccessBlock success, RequestErrorBlock error)
    {
        super(contextId, "LorvotorProcessReceiptRequest", success, error);

        _data = data;
    }

    @Override
    public String resolveAction()
    {
        return "subscription/processAppleReceipt";
    }

    @Override
    public SessionHTTPMethod resolveHTTPMethod()
    {
        return SessionHTTPMethod.POST;
    }

    @Override
    public SessionContentType resolveContentType()
    {
        return SessionContentType.OCTET_STREAM;
    }

    @Override
    public HashMap resolveAdditionalHeaderFields()
    {
        HashMap fields = new HashMap();
        // Content-Type is also sent as an explicit header, taking its value from
        // getContentTypeString.
        fields.put("Content-Type", getContentTypeString());
        return fields;
    }

    @Override
    public byte[] resolvePostContentData()
    {
        // The body is the byte array given to the constructor, not a string body.
        return _data;
    }

    @Override
    public Object processJSONResponse(CPJSONObject json)
    {
        return json == null ? null : new ProcessInAppPurchaseReceiptResponse(json);
    }
}

//END CLASS
