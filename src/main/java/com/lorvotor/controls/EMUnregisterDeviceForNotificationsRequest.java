package com.lorvotor.controls;

public class EMUnregisterDeviceForNotificationsRequest extends
    EMRegisterNotificationsRequestBase
{
    public EMUnregisterDeviceForNotificationsRequest(
        String userId,
        String deviceToken,
        RequestSuccessBlock success,
        RequestErrorBlock failure)
    {
        // The request differs from registration only in the operation name passed here and the
        // DELETE method.
        super("UnregisterDeviceForNotifications", userId, deviceToken, success, failure);
    }

    public SessionHTTPMethod resolveHTTPMethod()
    {
        return SessionHTTPMethod.DELETE;
    }
}
