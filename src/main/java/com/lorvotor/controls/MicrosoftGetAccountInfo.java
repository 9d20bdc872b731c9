/*
 * Fetches the signed-in user's account information and returns it as a MicrosoftAccountUserInfo.
 * Normally a GET to the service base is sent, and if the response lacks an email, the email claim
 * from the token's id_token payload is filled in. With useOnlyIdToken set, execute skips the
 * network and builds the user info from the id_token's sub and email claims. It reports an error
 * when no usable id_token exists.
 */
package com.lorvotor.controls;

/**
 *  Makes request to get info about account
 
 */
public class MicrosoftGetAccountInfo extends MicrosoftRequestBase {
    private boolean _useOnlyIdToken;

    public boolean getIsBeta() {
        return false;
    }

    public MicrosoftGetAccountInfo(TokenState token, RequestSuccessBlock success, RequestErrorBlock error) {
        this(token, false, success, error);
    }

    public MicrosoftGetAccountInfo(TokenState token, boolean useOnlyIdToken, RequestSuccessBlock success, RequestErrorBlock error) {
        super("MS_GetAccount", token, success, error);
        this._useOnlyIdToken = useOnlyIdToken;
    }

    public String resolveAction() {
        return "";
    }

    public SessionHTTPMethod resolveHTTPMethod() {
        return SessionHTTPMethod.GET;
    }

    public SessionContentType resolveContentType() {
        return SessionContentType.NONE;
    }

    public Object processJSONResponse(CPJSONObject json) {
        MicrosoftAccountUserInfo userInfo = new MicrosoftAccountUserInfo(json);
        // The id_token email is copied under the mail key only when the response gave no email.
        if (userInfo.getEmail() == null) {
            CPJSONObject idTokenData = decodeIdTokenData();
            if (idTokenData != null && idTokenData.containsKey("email")) {
                userInfo.setValueForKey("mail", idTokenData.resolveObjectForKey("email"));
            }
        }
        return userInfo;
    }

    public void error(CloudError error) {
        super.error(error);
    }

    public void execute() {
        // This branch calls success or error directly and returns, so super.execute is never
        // reached.
        if (this._useOnlyIdToken) {
            CPJSONObject idTokenObj = decodeIdTokenData();
            if (idTokenObj == null) {
                error(new CloudError("Cannot get user information since id_token is missing or invalid", null));
                return;
            } else {
                success(new MicrosoftAccountUserInfo(idTokenObj.resolveStringForKey("sub"), idTokenObj.resolveStringForKey("email")));
                return;
            }
        }
        super.execute();
    }

    private CPJSONObject decodeIdTokenData() {
        String idToken = getTokenState().getToken().getIDToken();
        // A missing id_token yields null, which both callers treat as having no id_token data.
        if (idToken == null) {
            return null;
        }
        return TokenState.convertPayloadToJSON(idToken);
    }
}
