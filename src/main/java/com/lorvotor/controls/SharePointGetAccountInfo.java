/*
 * Answers the account-info request without running the inherited execute: it decodes the ID token
 * held in the token state into JSON and passes it to success as SharePointAccountUserInfo.
 */
package com.lorvotor.controls;

/** @hide*/
public class SharePointGetAccountInfo extends MicrosoftGetAccountInfo
{
    public SharePointGetAccountInfo(TokenState token, RequestSuccessBlock success, RequestErrorBlock error)
    {
        super(token, success, error);
    }

    // @override internal method
    public void execute()
    {
        TokenState tokenState = this.getTokenState();
        CPJSONObject userInfo = TokenState.convertPayloadToJSON(tokenState.getToken().getIDToken());

        this.success(new SharePointAccountUserInfo(userInfo));
    }
}
