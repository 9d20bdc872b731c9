/*
 * Adds SOAP handling to the Marketing Cloud base. The endpoint is the token's soap_instance_url
 * followed by Service.asmx, the request body and reply are both XML, and the parsed XML reply is
 * returned unchanged as the result.
 */
package com.lorvotor.controls;

public abstract class SalesForceMarketingCloudSoapRequestBase extends SalesForceMarketingCloudRequestBase {
    public SalesForceMarketingCloudSoapRequestBase(String name, GenericOAuthProvider authProvider, TokenState tokens, RequestSuccessBlock success, RequestErrorBlock error)
    {
        super(name, authProvider, tokens, success, error);
        if(tokens != null)
        {
            _baseURL = tokens.getToken().resolveStringForKey("soap_instance_url");
        }
    }

    @Override
    public String resolveBaseURL() {
        // Joined by plain concatenation, so the stored URL must carry its own trailing slash.
        return super.resolveBaseURL() + "Service.asmx";
    }
    
    @Override
    public SessionResponseType resolveResponseType() {
        return SessionResponseType.XML;
    }
    
    @Override
    public SessionContentType resolveContentType() {
        return SessionContentType.XML;
    }
    
    @Override
    public Object processXMLResponse(NativeXmlProxy xmlResponse)
    {
        return xmlResponse;
    }
}
