/*
 * Fetches the signed-in Box user's account with a GET on the users/me action and wraps the JSON
 * reply in a BoxAccountUserInfo. Errors go straight to the base class handler.
 */
package com.lorvotor.controls;

public class BoxGetAccountInfo extends BoxRequestBase {
	public BoxGetAccountInfo(TokenState tokenState, RequestSuccessBlock completionBlock, RequestErrorBlock errorBlock) {
		super("Box_GetAccountInfo", tokenState, completionBlock, errorBlock);
	}
	
	@Override
    public SessionHTTPMethod resolveHTTPMethod() {
        return SessionHTTPMethod.GET;
    }

	@Override
    public String resolveAction() {
        return "users/me";
    }
	
	@Override
	public Object processJSONResponse(CPJSONObject responseJson) {
		BoxAccountUserInfo userInfo = new BoxAccountUserInfo(responseJson);
		return userInfo;
	}
	
	@Override
	public void error(CloudError error) {
		super.error(error);
	}
}
