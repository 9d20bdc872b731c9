/*
 * Supplies the Box OAuth endpoints and provider type to the shared OAuthProvider. The logout URL
 * is also exposed statically, so it can be read without an instance.
 */
package com.lorvotor.controls;

public class BoxOAuthProvider extends OAuthProvider
{
	public BoxOAuthProvider(OAuthKeys providerKeys)
	{
		super(providerKeys);
	}

	@Override
	public String getLogoutUrl()
	{
		return getProviderLogoutUrl();
	}

	@Override
	public CloudProviderType getCloudProvider()
	{
		return CloudProviderType.BOX;
	}

	public static String getProviderLogoutUrl()
	{
		return "https://accounts.box.com/logout";
	}

	@Override
	public String getAuthURL()
	{
		return "https://account.box.com/api/oauth2/";
	}

	@Override
	public String getTokenURL()
	{
		return "https://api.box.com/oauth2/";
	}
}
