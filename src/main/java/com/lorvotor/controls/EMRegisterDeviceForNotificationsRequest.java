/*
 * Sends the platform and device id from the base class under the action
 * "RegisterDeviceForNotifications", using POST.
 */
package com.lorvotor.controls;

public class EMRegisterDeviceForNotificationsRequest extends EMRegisterNotificationsRequestBase
{
	public EMRegisterDeviceForNotificationsRequest(String platformType,  String deviceIdentifier, RequestSuccessBlock successBlock, RequestErrorBlock errorBlock)
	{
		super("RegisterDeviceForNotifications", platformType, deviceIdentifier, successBlock, errorBlock);
	}

	public SessionHTTPMethod resolveHTTPMethod()
	{
		return SessionHTTPMethod.POST;
	}
}
