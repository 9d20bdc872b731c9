/*
 * Builds the POST request to an OAuth token endpoint as a URL-encoded form. Most parameters come
 * from the OAuthProvider, and the authorization code and code verifier are set after construction.
 * Two-legged providers get the parameters in the URL instead of the body. The JSON response is
 * handed back unchanged as the request result. resolveCodeKey and resolveGrantType are public and
 * overridable, so other grants can reuse the same parameter set.
 */
package com.lorvotor.controls;

import java.util.HashMap;

public class OAuthGetTokenRequest extends SessionRequestBase {
    private OAuthProvider _provider;
    private String _code;
    private String _codeVerifier;
    /**
     * Per-request redirect URI; when null, the provider's own redirect URI is used.
     */
    private String _redirectUri;

    public OAuthGetTokenRequest(String name, OAuthProvider provider, String redirectUri, RequestSuccessBlock successBlock, RequestErrorBlock errorBlock) {
        super(name, successBlock, errorBlock);
        _provider = provider;
        _redirectUri = redirectUri;
    }

    public OAuthProvider getProvider() {
        return _provider;
    }

    @Override
    public boolean uRLEncodeParams() {
        return _provider.shouldURLEncodeParams();
    }

    /**
     * Returns the value just stored.
     */
    public String setCode(String newCode) {
        _code = newCode;
        return _code;
    }

    public String getCode() {
        return _code;
    }

    public String setCodeVerifier(String newCodeVerifier) {
        _codeVerifier = newCodeVerifier;
        return _codeVerifier;
    }

    public String getCodeVerifier() {
        return _codeVerifier;
    }

    public boolean shouldIncludeScope() {
        return _provider.shouldIncludeScopeInGetTokenRequest();
    }



    @Override
    public SessionHTTPMethod resolveHTTPMethod() {
        return SessionHTTPMethod.POST;
    }

    @Override
    public SessionContentType resolveContentType() {
        return SessionContentType.URLENCODE_FORM;
    }

    /**
     * Two-legged providers send the parameters in the request URL instead of the form body.
     */
    @Override
    public boolean paramsInRequestURL() {
        return getProvider().isTwoLegged();
    }

    @Override
    public String resolveBaseURL() {
        return _provider.getTokenURL();
    }

    @Override
    public String resolveAction() {
        return _provider.getTokenAction();
    }

    @Override
    public HashMap resolveParams() {
        // client_id and grant_type are always present; scope follows shouldIncludeScope; code,
        // code_verifier, redirect_uri, resource and client_secret are added only when their value
        // is non-null.
        HashMap params = new HashMap();
        OAuthProvider provider = _provider;

        if (getCode() != null) {
            // The key comes from resolveCodeKey, "code" here, so a subclass can rename it.
            params.put(resolveCodeKey(), getCode());
        }

        if (getCodeVerifier() != null) {
            params.put("code_verifier", getCodeVerifier());
        }

        params.put("client_id", provider.getClientID());

        // Example: with _redirectUri null and a provider redirect URI set, the provider's value is
        // sent; if both are null, redirect_uri is left out.
        String uri = _redirectUri != null ? _redirectUri : provider.getRedirectURI();
        if (uri != null) {
            params.put("redirect_uri", uri);
        }

        params.put("grant_type", resolveGrantType());

        if (provider.getResource() != null) {
            params.put("resource", provider.getResource());
        }

        if (shouldIncludeScope()) {
            params.put("scope", provider.getScope());
        }

        if (provider.getClientSecret() != null) {
            params.put("client_secret", provider.getClientSecret());
        }

        return params;
    }

    @Override
    public Object processJSONResponse(CPJSONObject json) {
        // The parsed JSON itself becomes the result given to the success block.
        return json;
    }

    public String resolveCodeKey() {
        return "code";
    }

    public String resolveGrantType() {
        return "authorization_code";
    }
}
