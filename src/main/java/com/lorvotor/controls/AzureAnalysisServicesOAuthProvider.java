/*
 * Supplies OAuth settings for the Analysis Services provider on top of OAuthProvider: its provider
 * type, extra access-code parameters and the authorization base URL. The static accountId reads a
 * serialized token state from JSON and returns its user id.
 */
package com.lorvotor.controls;

import java.util.HashMap;

public class AzureAnalysisServicesOAuthProvider extends OAuthProvider
{
	public AzureAnalysisServicesOAuthProvider(OAuthKeys oAuthKeys)
	{
		super(oAuthKeys);
	}

	@Override
	public CloudProviderType getCloudProvider()
	{
		return CloudProviderType.AZURE_ANALYSIS_SERVICES;
	}
	
	@Override
	public void addAdditionalAccessCodeParams(HashMap params)
	{
		params.put("resource", getAuthorizeResource());
		params.put("prompt", "refresh_session");
	}
	
	public static String getAuthorizeResource()
	{
		return "https://*.asazure.windows.net";
	}
	
	@Override
	public String getAuthURL()
	{
		return "https://login.windows.net/YOUR_TENANT_ID/oauth2/";
	}
	
	public static String accountId(String accountId)
	{
		CPJSONObject json = CPJSONObject.createFromString(accountId);
		
		// Unparseable input and a state without user info both give null.
		if (json == null)
		{
			return null;
		}
		
		TokenState state = TokenState.loadFromJSON(json);
		
		if (state.getUserInfo() == null)
		{
			return null;
		}
		
		return state.getUserInfo().getUserId();
	}
}
