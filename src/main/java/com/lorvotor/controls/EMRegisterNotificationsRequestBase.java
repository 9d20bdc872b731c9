/*
 * Base for notification-registration requests. It keeps a platform type and a device id, and sends
 * them as a JSON body with the keys "platform" and "handle". Subclasses pass their action name to
 * the constructor and choose the HTTP method.
 */
package com.lorvotor.controls;

public abstract class EMRegisterNotificationsRequestBase extends LorvotorAPIRequestBase
{
	String _platformType;
	String _deviceId;
	
	public EMRegisterNotificationsRequestBase(String action,  String platformType, String deviceIdentifier, RequestSuccessBlock successBlock, RequestErrorBlock errorBlock)
	{
		super(action, successBlock, errorBlock);
		_platformType = platformType;
		_deviceId = deviceIdentifier;
	}

	public String resolvePostContent()
	{
		CPJSONObject requestContent = new CPJSONObject();

		requestContent.setValueForKey("platform", _platformType);
		requestContent.setValueForKey("handle", _deviceId);

		return requestContent.convertToString();
	}
	
	/**
	 * Every subclass shares this path; they differ by action name and HTTP method.
	 */
	public String resolveAction()
	{
		return "usernotifications/device/";
	}
	
	
}
