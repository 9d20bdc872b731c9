/*
 * Builds a PUT to usernotifications/v2 that applies one action to the current user's notification
 * record. The factories choose the action: mark all read, mark all read for one document, or send
 * a given list of notifications. The body always carries the record id and the action. The
 * document id and type are added only for the per-document action, and the notifications only for
 * other actions when the list is non-empty.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class UserNotificationsUpdateRequest extends LorvotorAPIRequestBase
{
	public static String action_ClearAll = "deleteAll";
	public static String action_MarkAllRead = "markAllRead";
	public static String action_MarkAllReadDocument = "markAllReadDoc";
	public static String action_UpdateNotifications = "updateNotifications";


	private static String userDocumentNotificationsDocumentId_Key = "udnDocId";
	/**
	 * Borrows the key from EMDocumentUserNotifications, so both sides use the same field name for
	 * the document type.
	 */
	private static String userDocumentNotificationsDocumentType_Key = EMDocumentUserNotifications.documentDocType_Key;

	public static UserNotificationsUpdateRequest createMarkAllReadRequest(RequestSuccessBlock successBlock, RequestErrorBlock errorBlock)
	{
		return new UserNotificationsUpdateRequest(action_MarkAllRead, null, successBlock, errorBlock);
	}

	public static UserNotificationsUpdateRequest createMarkAllReadDocumentRequest(String docId, String docType, RequestSuccessBlock successBlock, RequestErrorBlock errorBlock)
	{
		// This factory always passes false for the muted state.
		return new UserNotificationsUpdateRequest(docId, docType, action_MarkAllReadDocument, false, successBlock, errorBlock);
	}

	public static UserNotificationsUpdateRequest createUpdateNotificationsRequest(ArrayList notifications, RequestSuccessBlock successBlock, RequestErrorBlock errorBlock)
	{
		return new UserNotificationsUpdateRequest(action_UpdateNotifications, notifications, successBlock, errorBlock);
	}

	String _docId;
	boolean _mutedState;
	String _action;
	String _docType;
	ArrayList _notifications;

	private UserNotificationsUpdateRequest(String action, ArrayList notifications, RequestSuccessBlock successBlock, RequestErrorBlock errorBlock)
	{
		super("UpdateDocumentUserNotifications", successBlock, errorBlock);
		_action = action;
		_notifications = notifications;
	}

	private UserNotificationsUpdateRequest(String docId, String docType, String action, boolean mutedState, RequestSuccessBlock successBlock, RequestErrorBlock errorBlock)
	{
		super("UpdateDocumentUserNotifications", successBlock, errorBlock);
		_mutedState = mutedState;
		_action = action;
		_docId = docId;
		_docType = docType;
	}

	private UserNotificationsUpdateRequest(String docId, RequestSuccessBlock successBlock, RequestErrorBlock errorBlock)
	{
		super("UpdateDocumentUserNotifications", successBlock, errorBlock);
		_docId = docId;
	}

	public SessionHTTPMethod resolveHTTPMethod()
	{
		return SessionHTTPMethod.PUT;
	}

	public String resolvePostContent()
	{
		CPJSONObject json = new CPJSONObject();
		// The record id is the user id plus a suffix; for example, user "u1" gives
		// "u1_notifications".
		json.setValueForKey("id", EMUserFileManager.getUserId() + "_notifications");
		json.setValueForKey("action", _action);
		// equals is called on _action, so every request reaching here needs a non-null action.
		if (_action.equals(action_MarkAllReadDocument))
		{
			json.setValueForKey(userDocumentNotificationsDocumentId_Key, _docId);
			json.setValueForKey(userDocumentNotificationsDocumentType_Key, _docType);
		}
		else if (_notifications != null && _notifications.size() > 0)
		{
			ArrayList notificationsJson = new ArrayList();
			for (int i = 0; i < _notifications.size(); i++)
			{
				// Each element must be an EMNotification, or the cast throws ClassCastException.
				EMNotification notification = (EMNotification)_notifications.get(i);
				notificationsJson.add(notification.getJSONObject());
			}
			json.setValueForKey("notifications", notificationsJson);
		}
		return json.convertToString();
	}

	public String resolveAction()
	{
		return "usernotifications/v2";
	}
}
