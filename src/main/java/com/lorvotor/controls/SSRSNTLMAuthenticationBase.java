/*
 * Base for report-server requests that carry NTLM credentials: each constructor passes the action
 * and callbacks to SessionRequestBase, makes the base URL end in a slash, and stores domain, user
 * name and password for the resolve methods to hand out. Subclasses read the protected _url
 * directly and override resolveAction with their own endpoint.
 */
package com.lorvotor.controls;

import java.util.HashMap;

public abstract class SSRSNTLMAuthenticationBase extends SessionRequestBase {
    protected String _url;

    protected String _domain;

    protected String _username;

    protected String _password;

    public SSRSNTLMAuthenticationBase(String baseUrl, String userName, String password, String domain, RequestSuccessBlock success, RequestErrorBlock failure) {
        // Without an explicit action, "Authorization" is passed up as the action.
        super("Authorization", success, failure);

        _url = baseUrlSantizr(baseUrl);

        _domain = domain;

        _username = userName;
        _password = password;
    }

    public SSRSNTLMAuthenticationBase(String action, String baseUrl, String userName, String password, String domain, RequestSuccessBlock success, RequestErrorBlock failure) {
        super(action, success, failure);

        _url = baseUrlSantizr(baseUrl);

        _domain = domain;

        _username = userName;
        _password = password;
    }

    public SSRSNTLMAuthenticationBase(String action, String baseUrl, String userName, String password, String domain, RequestSuccessBlock success, RequestErrorBlock failure, SessionRequestProgressUpdateBlock progressBlock, SessionRequestFileDownloadedBlock downloadedBlock) {
        super(action, success, failure, progressBlock, downloadedBlock);

        _url = baseUrlSantizr(baseUrl);

        _domain = domain;

        _username = userName;
        _password = password;
    }

    // Ensures the base URL ends with a trailing slash.
    private String baseUrlSantizr(String url) {
        String baseUrl = url;

        if (!NativeStringUtility.endsWith(baseUrl, "/")) {
            HashMap map = new HashMap();

            map.put("{0:s}", baseUrl);

            baseUrl = NativeStringUtility.format("{0:s}/", map);
        }

        return baseUrl;
    }

    public String resolveBaseURL() {
        return _url;
    }

    public String resolveDomain() {
        return _domain;
    }

    public String resolveUserName() {
        return _username;
    }

    public String resolvePassword() {
        return _password;
    }

    /**
     * Returns an empty action here; SSRSRenderRequest and SSRSSetExecutionParametersRequest
     * override it with their endpoint path.
     */
    public String resolveAction() {
        return "";
    }
}
