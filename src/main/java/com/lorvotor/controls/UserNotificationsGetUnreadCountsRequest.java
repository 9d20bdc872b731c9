/*
 * Describes a GET request to the usernotifications/unreadCounts action whose response body is
 * discarded. Only the request's success or failure matters to callers.
 */
package com.lorvotor.controls;

public class UserNotificationsGetUnreadCountsRequest extends LorvotorAPIRequestBase
{

	public UserNotificationsGetUnreadCountsRequest(RequestSuccessBlock successBlock, RequestErrorBlock errorBlock)
	{
		super("UserNotificationsGetUnreadCountsRequest", successBlock, errorBlock);
	}

	public SessionHTTPMethod resolveHTTPMethod()
	{
		return SessionHTTPMethod.GET;
	}


	public Object processJSONResponse(CPJSONObject jsonResponse)
	{
		// response data is not used
		return null;
	}

	public String resolveAction()
	{
		return "usernotifications/unreadCounts";
	}
}
