/*
 * Requests the signed-in user's thumbnail photo from the Admin Directory API. The user is
 * addressed by an email read from the token state's user info when the request is constructed.
 */
package com.lorvotor.controls;

public class GoogleGetPersonalPhotoRequest extends GoogleRequestBase {

    String _userKey;
    public GoogleGetPersonalPhotoRequest(TokenState state, RequestSuccessBlock success, RequestErrorBlock error)
    {
        super("GooglePhotoRequest", state, success, error);
        // The cast requires the user info to be a GoogleAccountUserInfo. The email is read only
        // once, here, so later changes to the user info do not reach this request.
        _userKey = ((GoogleAccountUserInfo)state.getUserInfo()).resolveStringForKey("email");
    }

    public SessionHTTPMethod resolveHTTPMethod()
    {
        return SessionHTTPMethod.GET;
    }

    public String resolveAction()
    {
        return "admin/directory/v1/users/" + _userKey + "/photos/thumbnail";
    }

    public Object processJSONResponse(CPJSONObject json)
    {
        return new GoogleTeamMember(json);
    }

    public String resolveBaseURL()
    {
        return "https://www.googleapis.com";
    }
}
