/*
 * Supplies the Google endpoints and the extra authorization parameters that the OAuth flow in
 * OAuthProvider uses. The one-argument constructor reports the GOOGLE provider type. The
 * two-argument constructor carries another type through, and GoogleRequestBase uses it to pass on
 * the token state's provider.
 */
package com.lorvotor.controls;

import java.util.HashMap;

public class GoogleOAuthProvider extends OAuthProvider
{
	public static String authAction = "auth";

	public static String authURL = "https://accounts.google.com/o/oauth2/v2/";

	public static String tokenUrl = "https://www.googleapis.com/oauth2/v4/";

	CloudProviderType _subProviderType;
	public GoogleOAuthProvider(OAuthKeys providerKeys)
	{
		super(providerKeys);
		_subProviderType = CloudProviderType.GOOGLE;
	}
	public GoogleOAuthProvider(OAuthKeys providerKeys, CloudProviderType providerType)
	{
		super(providerKeys);
		_subProviderType = providerType;
	}

	public String getAuthAction()
	{
		return authAction;
	}

	public String getAuthURL()
	{
		return authURL;
	}

	public String getTokenURL()
	{
		return tokenUrl;
	}

	public String getLogoutUrl()
	{
		return getProviderLogoutUrl();
	}

	static public void addAdditionalAccessCodeParamsStatic(HashMap dic)
	{
		// access_type offline makes Google issue a refresh token. prompt consent forces the
		// consent screen, so a refresh token is returned again even when the account has already
		// granted access.
		dic.put("access_type", "offline");
		dic.put("prompt", "consent" );
	}
	public void addAdditionalAccessCodeParams(HashMap dic)
	{
		GoogleOAuthProvider.addAdditionalAccessCodeParamsStatic(dic);
	}

	public CloudProviderType getCloudProvider()
	{
		return _subProviderType;
	}

	static public String getProviderLogoutUrl()
	{
		return "https://accounts.google.com/logout";
	}
}
