/*
 * Base for requests built with a token state whose URLs start at the API base URL plus "/api/".
 */
package com.lorvotor.controls;

/** @hidden @internal */
public abstract class LorvotorAuthorizationAPIRequestBase extends LorvotorRequestBase {
    

    public LorvotorAuthorizationAPIRequestBase(String name, TokenState tokenState, RequestSuccessBlock success, RequestErrorBlock error)
    {
        super(name, tokenState, success, error);
    }
    
    @Override
    public String resolveBaseURL()
    {
        // Subclass actions are appended after this trailing slash.
        return LorvotorAPIRequestBase.getBaseAPIUrl() + "/api/";
    }
    
}
