/*
 * Account metadata for an OAuth account. It carries the token and the client settings (client id
 * and secret, endpoint URLs, scope, resource, extra parameters and redirect URI) needed to rebuild
 * a ProviderGenericOAuth. Conversion runs both ways: the constructor that takes a provider copies
 * its settings in, and toProviderGenericOAuth copies them back out into a new provider. Static
 * helpers add, test and strip the "rplus_oauth:" prefix on account ids, and the JSON factory
 * methods build an instance from provider JSON, deriving the name from the prefixed account id.
 */
package com.lorvotor.controls;

import java.util.HashMap;

public class OAuthAccountMetadata extends AccountMetadata{
    /**
     * Leaves the token and every client setting null.
     */
    public OAuthAccountMetadata(String id, String name) {
        super( id, name );
    }

    public OAuthAccountMetadata(String id, String name, TokenObject tokenObject) {
        super( id, name );
        this.setToken( tokenObject );
    }

    /**
     * A null oAuth leaves every setting unset. The token is copied only when the provider has a
     * token state, while all other settings are copied as they are, nulls included.
     */
    public OAuthAccountMetadata(String id, String name, ProviderGenericOAuth oAuth) {
        super( id, name );
        if( oAuth != null ) {
            if( oAuth.getTokenState() != null ) {
                this.setToken( oAuth.getTokenState().getToken() );
            }
            this.setClientId( oAuth.getClientId() );
            this.setClientSecret( oAuth.getClientSecret() );
            this.setAuthenticateUrl( oAuth.getAuthenticateUrl() );
            this.setTokenUrl( oAuth.getTokenUrl() );
            this.setLogoutUrl( oAuth.getLogoutUrl() );
            this.setScope( oAuth.getScope() );
            this.setResource( oAuth.getResource() );
            this.setAdditionalParameters( oAuth.getAdditionalParameters() );
            this.setRedirectUri( oAuth.getRedirectUri() );
        }
    }

    @Override
    public AccountType getAccountType() {
        return AccountType.OAUTH;
    }

    @Override
    public String getAccountDescription() {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.oAuth);
    }

    // token object
    private TokenObject _token;

    /**
     * Like every setter in this class, stores the value and returns it.
     */
    public TokenObject setToken(TokenObject token) {
        return _token = token;
    }

    public TokenObject getToken(){ return _token; }

    // Client ID
    private String _clientId;

    public String setClientId(String clientId) { return _clientId = clientId; }

    public String getClientId(){ return _clientId; }

    // Client Secret
    private String _clientSecret;

    public String setClientSecret(String clientSecret) { return _clientSecret = clientSecret; }

    public String getClientSecret(){ return _clientSecret; }

    // Authenticate URL
    private String _authenticateUrl;

    public String setAuthenticateUrl(String authenticateUrl) { return _authenticateUrl = authenticateUrl; }

    public String getAuthenticateUrl(){ return _authenticateUrl; }

    // Token URL
    private String _tokenUrl;

    public String setTokenUrl(String tokenUrl) { return _tokenUrl = tokenUrl; }

    public String getTokenUrl(){ return _tokenUrl; }

    // Logout URL
    private String _logoutUrl;

    public String setLogoutUrl(String logoutUrl) { return _logoutUrl = logoutUrl; }

    public String getLogoutUrl(){ return _logoutUrl; }

    // Scope
    private String _scope;

    public String setScope(String scope) { return _scope = scope; }

    public String getScope(){ return _scope; }

    // Resource
    private String _resource;

    public String setResource(String resource) { return _resource = resource; }

    public String getResource(){ return _resource; }

    // Additional Parameters
    private String _additionalParameters;

    public String setAdditionalParameters(String additionalParameters) { return _additionalParameters = additionalParameters; }

    public String getAdditionalParameters(){ return _additionalParameters; }

    // Redirect URI
    private String _redirectUri;

    public String setRedirectUri(String redirectUri) { return _redirectUri = redirectUri; }

    public String getRedirectUri(){ return _redirectUri; }

    /**
     * Builds a new token state that points back to this account id, then a provider holding the
     * same settings. generateUniquieID runs on each call, so two conversions of one instance give
     * providers with different identifiers.
     */
    public ProviderGenericOAuth toProviderGenericOAuth() {
        GenericOAuthTokenState tokenState = new GenericOAuthTokenState();
        tokenState.setToken( getToken() );
        tokenState.setRelatedAccountId( getId() );

        ProviderGenericOAuth obj = new ProviderGenericOAuth(tokenState);

        obj.setIdentifier( CPStringUtility.generateUniquieID() );
        obj.setAccountId( getId() );
        obj.setAccountName( getName() );

        obj.setClientId( getClientId() );
        obj.setClientSecret( getClientSecret() );
        obj.setAuthenticateUrl( getAuthenticateUrl() );
        obj.setTokenUrl( getTokenUrl() );
        obj.setLogoutUrl( getLogoutUrl() );
        obj.setScope( getScope() );
        obj.setResource( getResource() );
        obj.setAdditionalParameters( getAdditionalParameters() );
        obj.setRedirectUri( getRedirectUri() );

        return obj;
    }

    /**
     * Wraps the raw map in a CPJSONObject and delegates, so both entry points give the same
     * result.
     */
    public static OAuthAccountMetadata fromProviderGenericOAuthJson(HashMap source) {
        CPJSONObject cpJson = new CPJSONObject(source);
        return fromProviderGenericOAuthJsonObject(cpJson);
    }

    public static OAuthAccountMetadata fromProviderGenericOAuthJsonObject(CPJSONObject cpjsonObject) {
        ProviderGenericOAuth oAuth = new ProviderGenericOAuth(cpjsonObject);
        String id = oAuth.getAccountId();
        // Cuts off the first rPlusOAuthAccountPrefix.length() characters, which is 12, without
        // checking that the prefix is there. For "rplus_oauth:abc" (15 characters) the call
        // receives 12 and 3.
        String name = NativeStringUtility.substring(id, rPlusOAuthAccountPrefix.length(), id.length()  - rPlusOAuthAccountPrefix.length());

        OAuthAccountMetadata obj = new OAuthAccountMetadata(id, name, oAuth);
        // Keeps the source JSON on the metadata alongside the fields parsed from it.
        obj.setJson( cpjsonObject );
        return obj;
    }

    // Handle "rplus_oauth:" prefix
    private static String rPlusOAuthAccountPrefix = "rplus_oauth:";

    /**
     * Does not check for an existing prefix, so "abc" becomes "rplus_oauth:abc", and applying it
     * twice doubles the prefix.
     */
    public static String applyOAuthPrefix(String value) {
        return rPlusOAuthAccountPrefix + value;
    }

    public static boolean hasOAuthPrefix(String value) {
        return NativeStringUtility.startsWith(value, rPlusOAuthAccountPrefix);
    }

    public static String removeOAuthPrefix(String value) {
        // Uses the same offsets as the name derivation above, with no check that value actually
        // starts with the prefix.
        return NativeStringUtility.substring(value, rPlusOAuthAccountPrefix.length(), value.length()  - rPlusOAuthAccountPrefix.length());
    }

}
