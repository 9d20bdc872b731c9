package com.lorvotor.controls;

import java.util.ArrayList;

/**
 * POST request for the user's notifications. The response is wrapped in an
 * EMNotificationCollection, and the body can restrict which fields are returned.
 */
public class EMNotificationsGetAllRequest extends EMNotificationRequestBase
{
    ArrayList _selectKeys;

    /**
     * Creates a new instance of the EMNotificationsGetAllRequest class.
     * @param selectKeys Keys that are used to 'select' the proper data that needs to be fetched or `null `for all data.
     * @param success  the success block to be called with the EMNotificationCollection object resolved from the response.
     * @param failure the failure block called with a descriptive error.
     */
    public EMNotificationsGetAllRequest(ArrayList selectKeys, RequestSuccessBlock success, RequestErrorBlock failure)
    {
        super( "GetAllNotifications", success, failure);

        _selectKeys = selectKeys;
    }

    /**
     * Post content data.
     * @return
     */
    public String resolvePostContent()
    {
        // Only null falls back to the base content. An empty list still sends a select object,
        // just with no keys.
        if (_selectKeys == null)
        {
            //We aren't selecting specific properties, return the default post content.
            return super.resolvePostContent();
        }
        else
        {
            //Create the select object.
            CPJSONObject selectObj = new CPJSONObject();

            //Go through and add key:value object for each select key.
            for (int i = 0; i < _selectKeys.size(); i++)
            {
                // Each entry must be a String, or the cast throws. Example: ["a", "b"] builds
                // {<selectKey>: {"a": {}, "b": {}}}.
                String key = (String) (_selectKeys.get(i));
                selectObj.setJSONForKey(key, new CPJSONObject());
            }

            CPJSONObject obj = new CPJSONObject();
            obj.setJSONForKey(DocumentLink.selectKey, selectObj);

            return obj.convertToString();
        }
    }

    /**
     *  Defines the HTTP method to use when making the request.
     * @return
     */
    public SessionHTTPMethod resolveHTTPMethod()
    {
        return SessionHTTPMethod.POST;
    }

    /**
     * Converts the response into an EMNotificationCollection.
     */
    public Object processJSONResponse(CPJSONObject json)
    {
        return new EMNotificationCollection(json);
    }

    /**
     * Defines the `action` within the request to perform.
     * @return
     */
    public String resolveAction()
    {
        return "usernotifications/v3";
    }
}
