/*
 * Requests the signed-in account with a GET on the "me" action and turns the JSON response into a
 * FacebookAccountUserInfo. Errors are passed unchanged to the base handling.
 */
package com.lorvotor.controls;

public class FacebookGetAccountInfo extends FacebookRequestBase {
    public FacebookGetAccountInfo(TokenState tokenState, RequestSuccessBlock successBlock, RequestErrorBlock errorBlock) {
        super("Facebook_GetAccountInfo", tokenState, successBlock, errorBlock);
    }

    public SessionHTTPMethod resolveHTTPMethod() {
        return SessionHTTPMethod.GET;
    }

    public Object processJSONResponse(CPJSONObject json) {
        return new FacebookAccountUserInfo(json);
    }

    public void error(CloudError error) {
        super.error(error);
    }

    public String resolveAction() {
        return "me";
    }
}
