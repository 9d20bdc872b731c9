/*
 * GETs the "status" action and gives the parsed JSON object to the success callback as it is.
 */
package com.lorvotor.controls;

/** @hidden @internal */
public class LorvotorAppStatusRequest extends LorvotorAPIRequestBase {
    
    public LorvotorAppStatusRequest(RequestSuccessBlock successBlock, RequestErrorBlock errorBlock)
    {
        super("LorvotorAppStatusRequest", successBlock, errorBlock);
    }
    
    @Override
    public SessionHTTPMethod resolveHTTPMethod()
    {
        return SessionHTTPMethod.GET;
    }
    
    @Override
    public Object processJSONResponse(final CPJSONObject object)
    {
        return object;
    }
    
    @Override
    public String resolveAction()
    {
        return "status";
    }
}
