/*
 * Describes the OAuth 2 authorization and token endpoints for the QuickBooks cloud provider and
 * builds the QuickBooks API URLs. One static flag picks the sandbox or the production host for the
 * API base, the realm URL, the user-info URL and the reported environment name, so all four always
 * agree. accountId reads the user ID back out of a stored token JSON.
 */
package com.lorvotor.controls;

import java.util.HashMap;

public class QuickBooksOAuthProvider extends OAuthProvider
{
	/**
	 * Private, and nothing in this class assigns it, so it keeps its initial false: the production
	 * hosts and the production environment name are the ones returned.
	 */
	private static boolean useSandbox = false;
	public static String environmentProperty = "environment";
	public static String environmentSandbox = "sandbox";
	public static String environmentProduction = "production";

    public QuickBooksOAuthProvider (OAuthKeys keys)
    {
        super(keys);
    }

    public String getAuthURL ()
    {
        return "https://appcenter.intuit.com/connect/";
	}

    public String getAuthAction ()
    {
        return "oauth2";
	}

    public String getTokenURL ()
    {
        return "https://oauth.platform.intuit.com/oauth2/v1/tokens/";
	}

    public String getTokenAction ()
    {
        return "bearer";
	}

    public boolean shouldURLEncodeParams ()
    {
        return true;
	}
	
    public void addAdditionalAccessCodeParams (HashMap params)
    {
		super.addAdditionalAccessCodeParams(params);
	}
	
    public CloudProviderType getCloudProvider ()
    {
        return CloudProviderType.QUICK_BOOKS;
	}
	
	/**
	 * Returns null when the string does not parse into JSON or the token carries no user info;
	 * otherwise returns the user ID kept in that user info.
	 */
	public static String accountId (String accessTokenJSON)
	{
		CPJSONObject json = CPJSONObject.createFromString(accessTokenJSON);
		if (json == null) return null;
		
		TokenState tokenState = TokenState.loadFromJSON(json);
		if (tokenState.getUserInfo() == null) return null;
		
		return tokenState.getUserInfo().getUserId();
	}
	
	public static String getBaseUrl ()
	{
		return getBaseUrl(useSandbox);
	}
	
	/**
	 * Realm 123, for example, yields the API base followed by v3/company/123/, ending in a slash
	 * so that entity paths can be appended.
	 */
	public static String getRealmBaseUrl (String realmId)
	{
		return getBaseUrl() + "v3/company/" + realmId + "/";
	}
	
	public static String getBaseUrl (boolean sandbox)
	{
		return (sandbox ? "https://sandbox-quickbooks.api.intuit.com/" : "https://quickbooks.api.intuit.com/");
	}
	
	public static String getEnvironment ()
	{
		return useSandbox ? environmentSandbox : environmentProduction;
	}
	
	public static String getUserInfoUrl ()
	{
		return useSandbox ? "https://sandbox-accounts.platform.intuit.com/v1/openid_connect/userinfo" : "https://accounts.platform.intuit.com/v1/openid_connect/userinfo";
	}
}
