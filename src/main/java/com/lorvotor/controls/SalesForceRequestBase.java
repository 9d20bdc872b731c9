/*
 * Shared base for Salesforce REST requests. It sends and receives JSON, builds its provider from
 * the request factory's SALES_FORCE keys, and forms the base URL from the instance URL plus a
 * fixed API version path. The error handler retries one INVALID_SESSION_ID failure by refreshing
 * the token and reports a second failure as NEEDS_OAUTHORIZE; retry resets that count.
 */
package com.lorvotor.controls;

public abstract class SalesForceRequestBase extends OAuthRequestBase {
    public SalesForceRequestBase(String name, TokenState tokens, RequestSuccessBlock success, RequestErrorBlock error) {
        super(name, tokens, success, error);
        
        if(tokens != null)
        {
            _baseURL = tokens.getToken().resolveStringForKey("instance_url");
        }
    }
    
    public SalesForceRequestBase(String name, TokenState tokens, String baseURL, RequestSuccessBlock success, RequestErrorBlock error)
    {
        super(name, tokens, success, error);
        _baseURL = baseURL;
    }
    
    /**
     * Counts token refreshes caused by invalid-session errors; error keeps it at 0 or 1.
     */
    private int _invalidSessionCount = 0;
    protected String _baseURL;
    
    @Override
    public String resolveBaseURL() {
        return _baseURL + resolveAPIVersionPath();
    }
    
    @Override
    public SessionResponseType resolveResponseType() {
        return SessionResponseType.JSON;
    }
    
    @Override
    public SessionContentType resolveContentType() {
        return SessionContentType.JSON;
    }
    
    @Override
    protected OAuthProvider resolveProvider(TokenState tokens)
    {
        return new SalesForceOAuthProvider(tokens.getRequestFactory().resolveKeys(CloudProviderType.SALES_FORCE));
    }
    
    @Override
    public void error(final CloudError error) {
        // On the first INVALID_SESSION_ID the count goes from 0 to 1 and this request is passed to
        // the token refresh instead of the error block. While the count is 1, any later error is
        // reported as NEEDS_OAUTHORIZE, whatever its message.
        if(_invalidSessionCount < 1 && NativeStringUtility.contains(error.getErrorMessage(), "INVALID_SESSION_ID"))
        {
            _invalidSessionCount++;
            getTokenState().refreshToken(this, false);
        }
        else if (_invalidSessionCount == 1)
        {
            error.setErrorType(CloudErrorType.NEEDS_OAUTHORIZE);
            super.error(error);
        }
        else
        {
            super.error(error);
        }
    }
    
    @Override
    public void retry()
    {
        // Clears the counter so a retried request may refresh the token once more.
        _invalidSessionCount = 0;
        super.retry();
    }
    
    @Override
    public Object processJSONResponse(CPJSONObject result)
    {
        return result;
    }
    
    /**
     * @return The supported API version of the library
     */
    public String resolveAPIVersionPath()
    {
        return "/services/data/v48.0";
    }
}
