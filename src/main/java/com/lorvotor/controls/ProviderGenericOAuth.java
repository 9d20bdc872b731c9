/*
 * Provider record for a configured OAuth connection. It holds client credentials, endpoint URLs,
 * scope, resource, extra parameters, a redirect URI and the ids of the data sources that use it.
 * Each value lives in the key-value store under a fixed key, read and written through paired
 * getters and setters that return the value they set. The JSON constructor copies these fields,
 * then builds a GenericOAuthTokenState from the same JSON and merges it in through the inherited
 * initProvider, which copies the token state's keys onto this record.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class ProviderGenericOAuth extends ProviderTokenState {
    public static String typeName = "GenericOAuth";

    public ProviderGenericOAuth() {
        // The inherited constructor writes the TokenState type; this line overwrites it.
        super();

        this.setValueForKey("type", ProviderGenericOAuth.typeName);
    }

    public ProviderGenericOAuth(CPJSONObject obj) {
        // Uses super() rather than super(json), because each field is copied explicitly below.
        super();

        this.setValueForKey("type", ProviderGenericOAuth.typeName);

        // Identity and account are set first so the token state below can be linked to the account
        // id.
        this.setIdentifier(obj.resolveStringForKey("id"));
        this.setAccountId(obj.resolveStringForKey("accountId"));

        this.setClientId(obj.resolveStringForKey("clientId"));
        this.setClientSecret(obj.resolveStringForKey("clientSecret"));

        this.setAuthenticateUrl(obj.resolveStringForKey("authenticateUrl"));
        this.setTokenUrl(obj.resolveStringForKey("tokenUrl"));
        this.setLogoutUrl(obj.resolveStringForKey("logoutUrl"));

        this.setScope(obj.resolveStringForKey("scope"));
        this.setResource(obj.resolveStringForKey("resource"));
        this.setAdditionalParameters(obj.resolveStringForKey("additionalParameters"));

        this.setRedirectUri(obj.resolveStringForKey("redirectUri"));

        this.setAssociatedDataSourceIds(obj.resolveListForKey("associatedDataSourceIds"));

        // Runs last, so any token-state keys that match the fields set above overwrite them. The
        // token state is tied to this record's account id before the merge.
        GenericOAuthTokenState tokenState = new GenericOAuthTokenState(obj);
        tokenState.setRelatedAccountId(this.getAccountId());
        this.updateWithGenericOAuthTokenState(tokenState);
    }

    public ProviderGenericOAuth(GenericOAuthTokenState tokenState) {
        super(tokenState);

        this.setValueForKey("type", ProviderGenericOAuth.typeName);
    }

    /**
     * Replaces the token state and copies its keys onto this record, as the JSON constructor does.
     */
    public void updateWithGenericOAuthTokenState(GenericOAuthTokenState newTokenState) {
        this.initProvider(newTokenState);
    }

    /**
     * Writes the id key directly. getIdentifier below reads the same key, not the token state's
     * additional identifier that the parent class returns.
     */
    public String setIdentifier(String value) {
        this.setValueForKey("id", value);

        return value;
    }

    public String getIdentifier() {
        return this.resolveStringForKey("id");
    }

    private static String accountIdKey = "accountId";
    private static String accountNameKey = "accountName";

    public String setAccountId(String value) {
        this.setValueForKey(accountIdKey, value);

        return value;
    }

    public String getAccountId() {
        return this.resolveStringForKey(accountIdKey);
    }

    public String setAccountName(String value) {
        this.setValueForKey(accountNameKey, value);

        return value;
    }

    public String getAccountName() {
        return this.resolveStringForKey(accountNameKey);
    }

    private static String clientIdKey = "clientId";

    public String setClientId(String value) {
        this.setValueForKey(clientIdKey, value);

        return value;
    }

    public String getClientId() {
        return this.resolveStringForKey(clientIdKey);
    }

    private static String clientSecretKey = "clientSecret";

    public String setClientSecret(String value) {
        this.setValueForKey(clientSecretKey, value);

        return value;
    }

    public String getClientSecret() {
        return this.resolveStringForKey(clientSecretKey);
    }

    private static String authenticateUrlKey = "authenticateUrl";

    public String setAuthenticateUrl(String value) {
        this.setValueForKey(authenticateUrlKey, value);

        return value;
    }

    public String getAuthenticateUrl() {
        return this.resolveStringForKey(authenticateUrlKey);
    }

    private static String tokenUrlKey = "tokenUrl";

    public String setTokenUrl(String value) {
        this.setValueForKey(tokenUrlKey, value);

        return value;
    }

    public String getTokenUrl() {
        return this.resolveStringForKey(tokenUrlKey);
    }

    private static String logoutUrlKey = "logoutUrl";

    public String setLogoutUrl(String value) {
        this.setValueForKey(logoutUrlKey, value);

        return value;
    }

    public String getLogoutUrl() {
        return this.resolveStringForKey(logoutUrlKey);
    }

    private static String scopeKey = "scope";

    public String setScope(String value) {
        this.setValueForKey(scopeKey, value);

        return value;
    }

    public String getScope() {
        return this.resolveStringForKey(scopeKey);
    }

    private static String resourceKey = "resource";

    public String setResource(String value) {
        this.setValueForKey(resourceKey, value);

        return value;
    }

    public String getResource() {
        return this.resolveStringForKey(resourceKey);
    }

    private static String additionalParametersKey = "additionalParameters";

    public String setAdditionalParameters(String value) {
        this.setValueForKey(additionalParametersKey, value);

        return value;
    }

    public String getAdditionalParameters() {
        return this.resolveStringForKey(additionalParametersKey);
    }

    private static String redirectUriKey = "redirectUri";

    public String setRedirectUri(String value) {
        this.setValueForKey(redirectUriKey, value);

        return value;
    }

    public String getRedirectUri() {
        return this.resolveStringForKey(redirectUriKey);
    }

    private static String associatedDataSourceIdsKey = "associatedDataSourceIds";

    /**
     * A null list is handled later by associateDataSourceId, which replaces it with an empty one.
     */
    public ArrayList setAssociatedDataSourceIds(ArrayList value) {
        this.setValueForKey(associatedDataSourceIdsKey, value);

        return value;
    }

    public ArrayList getAssociatedDataSourceIds() {
        return this.resolveListForKey(associatedDataSourceIdsKey);
    }

    public void associateDataSourceId(String dataSourceId) {
        // Creates the list on first use so the addition below has a list to go into.
        if (this.getAssociatedDataSourceIds() == null)
        {
            this.setAssociatedDataSourceIds(new ArrayList());
        }

        // Keeps ids unique: associating the same id a second time is ignored.
        if (!this.getAssociatedDataSourceIds().contains(dataSourceId))
        {
            this.getAssociatedDataSourceIds().add(dataSourceId);
        }
    }

    public void removeDataSourceAssociation(String dataSourceId){
        ArrayList ids = this.getAssociatedDataSourceIds();
        if (ids != null)
        {
            // Removes the first matching id only; an absent id or a missing list leaves things
            // unchanged.
            ids.remove(dataSourceId);
        }
    }
}
