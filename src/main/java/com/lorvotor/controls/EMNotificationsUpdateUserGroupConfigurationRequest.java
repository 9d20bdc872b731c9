package com.lorvotor.controls;

/**
 *	Updates the user's configuration for a notification group.
 */
public class EMNotificationsUpdateUserGroupConfigurationRequest extends EMNotificationRequestBase
{
	EMNotificationGroup _group;

	/**
	 * Creates a new instance of the EMNotificationsUpdateUserGroupConfigurationRequest class.
	 * @param groupNotifications A new group notification object.
	 * @param success  the success block to be called when the request succeeds.
	 * @param failure the failure block called with a descriptive error.
	 */
	public EMNotificationsUpdateUserGroupConfigurationRequest(EMNotificationGroup groupNotifications, RequestSuccessBlock success, RequestErrorBlock failure)
	{
		super( "UpdateGroupConfig", success, failure);
		_group = groupNotifications;
	}

	/**
	 *	Handles what HTTP method should be used when performing this message.
	 * `SessionHTTPMethod_PUT` for this request.
	 * @return
	 */
	public SessionHTTPMethod resolveHTTPMethod()
	{
		return SessionHTTPMethod.PUT;
	}

	/**
	 * Handles the content type for this message.
	 *`SessionContentType_JSON` for this request.
	 * @return
	 */
	public SessionContentType resolveContentType()
	{
		return SessionContentType.JSON;
	}

	/**
	 * Provides the group notification as the body of the request.
	 * @return
	 */
	public String resolvePostContent()
	{
		// The group is sent as a one-element array under notificationsConfigurationKey, for
		// example { '<key>' : [<group JSON>]}. It is serialized each time the body is resolved.
		return "{ '" + notificationsConfigurationKey + "' : [" + _group.convertToString() + "]}";
	}
}
