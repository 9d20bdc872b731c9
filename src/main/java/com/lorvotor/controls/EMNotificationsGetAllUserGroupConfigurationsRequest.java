package com.lorvotor.controls;

/**
 * GET request for the current user's group configurations. Success receives whatever the base
 * class builds from the response.
 */
public class EMNotificationsGetAllUserGroupConfigurationsRequest extends LorvotorAPIRequestBase
{
    /**
     * Creates a new instance of the EMNotificationsGetAllUserGroupConfigurationsRequest class.
     * @param success  the success block to be called with the processed response.
     * @param failure the failure block called with a descriptive error.
     */
    public EMNotificationsGetAllUserGroupConfigurationsRequest(RequestSuccessBlock success, RequestErrorBlock failure)
    {
        super( "GetAllUserGroupNotifications", success, failure);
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
     * Delegates response processing to the parent class.
     */
    public Object processJSONResponse(CPJSONObject json)
    {
        // Only forwards to the base class, so behaviour matches the base class.
        return super.processJSONResponse(json);
    }

    /**
     * Handles an error for this request.
     * @param error Cloud error that relates to this request.
     */
    public void error(CloudError error)
    {
        // Only forwards to the base class.
        super.error(error);
    }

    /**
     * Defines the `action` within the GET request to perform.
     * @return
     */
    public String resolveAction()
    {
        return "usernotifications/groupConfiguration/";
    }
}
