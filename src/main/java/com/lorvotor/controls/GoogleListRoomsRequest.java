/*
 * Lists calendar resources such as rooms for the caller's own account through the Admin Directory
 * API. No processJSONResponse is defined here, so the response is handled by the inherited code.
 */
package com.lorvotor.controls;

public class GoogleListRoomsRequest extends GoogleRequestBase
{
    public GoogleListRoomsRequest(TokenState state, RequestSuccessBlock success, RequestErrorBlock error)
    {
        super("Google_GetRooms",state, success, error);
    }

    public SessionHTTPMethod resolveHTTPMethod()
    {
        return SessionHTTPMethod.GET;
    }

    public String resolveAction()
    {
        return "admin/directory/v1/customer/my_customer/resources/calendars";
    }
}
