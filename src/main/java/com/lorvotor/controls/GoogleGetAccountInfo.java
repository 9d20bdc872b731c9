/*
 * Fetches the signed-in user's profile with a GET to oauth2/v3/userinfo, and wraps the parsed JSON
 * in a GoogleAccountUserInfo that becomes the request's result.
 */
package com.lorvotor.controls;

public class GoogleGetAccountInfo extends GoogleRequestBase
{
	
	public GoogleGetAccountInfo(TokenState tokenState, RequestSuccessBlock success, RequestErrorBlock error)
	{
		super("Google_GetAccountInfo", tokenState, success, error);
	}

	public SessionHTTPMethod resolveHTTPMethod()
	{
		return SessionHTTPMethod.GET;
	}
	
	// Google Account
	public Object processJSONResponse(CPJSONObject object)
	{
		GoogleAccountUserInfo accountInfo = new GoogleAccountUserInfo(object);
		return accountInfo;
	}
	  
	public void error(CloudError error)
	{
		super.error(error);
	}
	
	@Override
	public String resolveAction()
	{
		return "oauth2/v3/userinfo";
	}
}
