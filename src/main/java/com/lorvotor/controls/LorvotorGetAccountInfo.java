package com.lorvotor.controls;

/**
 * Uses the authorization base with an explicit token; fetches userfile/get and wraps the JSON in
 * LorvotorAccountUserInfo.
 */
public class LorvotorGetAccountInfo extends LorvotorAuthorizationAPIRequestBase
{
	public LorvotorGetAccountInfo(TokenState token,
			RequestSuccessBlock success,
			RequestErrorBlock error)
	{
		super("IG_GetAccount", token, success, error);
	}

	@Override
	public SessionHTTPMethod resolveHTTPMethod() {
		return SessionHTTPMethod.GET;
	}

	@Override
	public String resolveAction() {;
		return "userfile/get";
	}

	@Override
	public Object processJSONResponse(CPJSONObject json) {
		LorvotorAccountUserInfo info = new LorvotorAccountUserInfo(json);
		return info;
	}

	@Override
	public void error(CloudError error)
	{
		super.error(error);
	} 	
}
