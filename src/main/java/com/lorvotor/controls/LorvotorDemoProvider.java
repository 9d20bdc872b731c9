/*
 * Login provider for demo sessions: both the auth and the token endpoint are the service's
 * /token/demo address, and logout goes to its endsession path.
 */
package com.lorvotor.controls;

public class LorvotorDemoProvider extends OAuthProvider
{
	/**
	 * Starts as DEMO because the constructor reads it from getCloudProvider, which here always
	 * returns DEMO; setLoginProviderType can replace it later.
	 */
	CloudProviderType _loginProvider;
	public LorvotorDemoProvider(OAuthKeys keys)
	{
		super(keys);
		_loginProvider = getCloudProvider();
	}
	
	public void setLoginProviderType(CloudProviderType provider)
	{
		_loginProvider = provider;
	}

	@Override 
	public String getAuthURL()
	{
		return LorvotorAPIRequestBase.getBaseServiceFabricURL() + "/token/demo";
	}
	
	@Override
	public String getTokenURL()
	{
		// Reuses the auth URL, so a token request goes to the same /token/demo endpoint.
		return getAuthURL();
	}
	
	@Override
	public String getLogoutUrl()
	{
		return LorvotorAPIRequestBase.getBaseServiceFabricURL() + "/token/demo/endsession";
	}

	@Override
	public CloudProviderType getCloudProvider()
	{
		return CloudProviderType.DEMO;
	}	
}
