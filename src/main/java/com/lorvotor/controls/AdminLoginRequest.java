/*
 * Turns an OAuth login into a Microsoft admin consent request by replacing the action, the base
 * URL and the query parameters.
 */
package com.lorvotor.controls;

import java.util.HashMap;

public class AdminLoginRequest extends OAuthLoginRequest
	implements OAuthLoginWebRequestDelegate {

	public AdminLoginRequest(String resource, Object resourceObject,
			OAuthProvider provider,
			RequestSuccessBlock requestSuccess,
			RequestErrorBlock requestError) {
		super(resource, resourceObject, provider, requestSuccess, requestError);
	}
	public String resolveAction()
	{
		return "adminconsent";
	}
	public String resolveBaseURL()
	{
		// The cast requires a MicrosoftOAuthProvider; any other provider throws ClassCastException
		// here.
		MicrosoftOAuthProvider provider = (MicrosoftOAuthProvider) getAuthProvider();
		return provider.getAdminLoginUrl();
	}
	@Override
	public HashMap resolveParams()
	{
		HashMap p = new HashMap();
		OAuthProvider provider = getAuthProvider();
		p.put("client_id", provider.getClientID());
		p.put("redirect_uri", provider.getRedirectURI());
		// state is sent only when the provider has one.
		if (provider.getState() != null) {
			p.put("state", provider.getState());
		}
		return p;
	}
}
