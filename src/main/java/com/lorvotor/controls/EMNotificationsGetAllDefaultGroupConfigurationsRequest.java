package com.lorvotor.controls;

import java.util.ArrayList;

/**
 * GET request for the default notification group configurations. Success receives an ArrayList of
 * EMNotificationGroup.
 */
public class EMNotificationsGetAllDefaultGroupConfigurationsRequest extends LorvotorAPIRequestBase
{
    /**
     * Creates a new instance of the EMNotificationsGetAllDefaultGroupConfigurationsRequest class.
     * @param success  the success block to be called with the list of EMNotificationGroup objects resolved from the response.
     * @param failure the failure block called with a descriptive error.
     */
    public EMNotificationsGetAllDefaultGroupConfigurationsRequest(RequestSuccessBlock success, RequestErrorBlock failure)
    {
        super( "GetGroupDefaultsNotifications", success, failure);
    }

    /**
     *  Defines the HTTP method to use when making the request.
     * @return
     */
    public SessionHTTPMethod resolveHTTPMethod()
    {
        return SessionHTTPMethod.GET;
    }

    /**
     * Converts the response into a list of EMNotificationGroup objects.
     */
    public Object processJSONResponse(CPJSONObject json)
    {
        ArrayList groups = new ArrayList();
        // Each entry of "items" becomes one EMNotificationGroup, in the same order. An empty
        // "items" list gives an empty result.
        ArrayList items = json.resolveListForKey("items");

        for(int i = 0; i < items.size(); i++)
        {
            EMNotificationGroup configuration = new EMNotificationGroup(CPJSONObject.createFromJSONObject(items.get(i)));
            groups.add(configuration);

        }
        return groups;
    }

    /**
     * Defines the `action` within the GET request to perform.
     * @return
     */
    public String resolveAction()
    {
        return "usernotifications/groupConfiguration/defaults/";
    }
}
