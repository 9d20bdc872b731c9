/*
 * Base for SOAP requests that adds a 2005 flag to the NTLM credential handling and fixes the
 * transport: SOAP_XML request content, an XML response, and response handlers that pass the raw
 * string or XML document through unchanged for subclasses or callers to interpret.
 */
package com.lorvotor.controls;

public abstract class SSRSSoapRequestBase extends SSRSNTLMAuthenticationBase {
    /**
     * Set by both constructors; it is package-private, so classes in this package can read it.
     */
    boolean _is2005;

    public SSRSSoapRequestBase(String action, String baseURL, String userName, String password, String domain, boolean is2005, RequestSuccessBlock success, RequestErrorBlock failure) {
        super(action, baseURL, userName, password, domain, success, failure);

        _is2005 = is2005;
    }

    public SSRSSoapRequestBase(String action, String baseURL, String userName, String password, String domain, boolean is2005, RequestSuccessBlock success, RequestErrorBlock failure, SessionRequestProgressUpdateBlock progressBlock, SessionRequestFileDownloadedBlock downloadedBlock) {
        super(action, baseURL, userName, password, domain, success, failure, progressBlock, downloadedBlock);

        _is2005 = is2005;
    }

    public String resolveBaseURL() {
        return _url;
    }

    /**
     * Unlike SSRSRenderRequest and SSRSSetExecutionParametersRequest, which send XML, requests
     * built on this base declare SOAP_XML content.
     */
    public SessionContentType resolveContentType() {
        return SessionContentType.SOAP_XML;
    }

    public SessionResponseType resolveResponseType() {
        return SessionResponseType.XML;
    }

    public Object processStringResponse(String res) {
        return res;
    }

    public Object processXMLResponse(NativeXmlProxy xml) {
        return xml;
    }

    public void error(CloudError error) {
        super.error(error);
    }

}
