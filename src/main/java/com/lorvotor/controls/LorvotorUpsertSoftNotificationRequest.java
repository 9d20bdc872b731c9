/*
 * Upserts one soft notification by posting its JSON form to usernotifications/softNotifications.
 * The parsed JSON reply goes to the success callback, and the error override only hands off to the
 * base class.
 */
package com.lorvotor.controls;

public class LorvotorUpsertSoftNotificationRequest extends LorvotorAPIRequestBase
{
    //Variables
    EMSoftNotification _softNotification;

    //Methods
    public LorvotorUpsertSoftNotificationRequest(String contextId, EMSoftNotification softNotification, RequestSuccessBlock success, RequestErrorBlock error)
    {
        super(contextId, "SoftNotificationsUpsert", success, error);

        _softNotification = softNotification;
    }

    @Override
    public String resolveAction()
    {
        return "usernotifications/softNotifications";
    }

    @Override
    public SessionHTTPMethod resolveHTTPMethod()
    {
        return SessionHTTPMethod.POST;
    }

    @Override
    public String resolvePostContent()
    {
        // The notification's JSON object is wrapped in a new CPJSONObject before it is turned into
        // the body text. A null notification throws here.
        return new CPJSONObject(_softNotification.getJSONObject()).convertToString();
    }

    @Override
    public void error(CloudError error)
    {
        super.error(error);
    }

    @Override
    public Object processJSONResponse(CPJSONObject json)
    {
        return json;
    }
}

//END CLASS
