/*
 * Describes an API request that updates document user-notification settings through a PUT to
 * "documentusernotifications/update", and names a mute action string.
 */
package com.lorvotor.controls;

public class DocumentUserNotificationsUpdateRequest extends LorvotorAPIRequestBase
{
    public static String action_MuteNotifications = "muteNotifications";

    public DocumentUserNotificationsUpdateRequest()
    {
        // Passes the request name and two nulls to the base; the action path and HTTP method come
        // from the overrides below.
        super("UpdateDocumentUserNotifications", null, null);
    }

    @Override
    public SessionHTTPMethod resolveHTTPMethod()
    {
        return SessionHTTPMethod.PUT;
    }

    @Override
    public String resolvePostContent()
    {
        // Returns the base class's content unchanged; no body fields are added here.
        String content = super.resolvePostContent();
        return content;
    }

    @Override
    public String resolveAction()
    {
        return "documentusernotifications/update";
    }
}
