/*
 * Base for notification API requests. It holds the response key names shared by subclasses and
 * sets the action path to "usernotifications/v2" unless a subclass overrides resolveAction; the
 * constructor passes the tag and callbacks to the base request.
 */
package com.lorvotor.controls;

public abstract class EMNotificationRequestBase extends LorvotorAPIRequestBase
{
    public static String
            // shared keys
            notificationsConfigurationKey = "notificationsConfiguration",
            notificationsKey = "notifications",
            softNotificationsKey = "softNotifications",
            unreadDocumentIds_Key = "ud",
            mutedDocumentIds_Key = "md",
            emilyNotificationsKey = "emilyNotifications",
            unreadChatsKey = "unreadChats";

    public EMNotificationRequestBase (String requestTag, RequestSuccessBlock successBlock, RequestErrorBlock errorBlock)
    {
        super(requestTag, successBlock, errorBlock);
    }

    @Override
    public String resolveAction(){
        return "usernotifications/v2";
    }

}
