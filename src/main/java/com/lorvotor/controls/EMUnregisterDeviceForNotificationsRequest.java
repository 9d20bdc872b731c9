/*
 * Request that unregisters a device from notifications. It passes the operation name, platform and
 * device id to the base request and is sent with HTTP DELETE.
 */
package com.lorvotor.controls;

public class EMUnregisterDeviceForNotificationsRequest extends
    EMRegisterNotificationsRequestBase
{
    public EMUnregisterDeviceForNotificationsRequest(
        String platformType,
        String deviceIdentifier,
        RequestSuccessBlock successBlock,
        RequestErrorBlock errorBlock)
    {
        super("UnregisterDeviceForNotifications", platformType, deviceIdentifier, successBlock, errorBlock);
    }

    public SessionHTTPMethod resolveHTTPMethod()
    {
        return SessionHTTPMethod.DELETE;
    }
}
