package com.lorvotor.controls;

import java.util.ArrayList;

/**
 * A notification of the user, as the server sends it (JSON). Its field names are the ones that
 * EMNotificationMessage writes; the read and viewed flags are the user's own state, and
 * getUpdateObject hands the changed ones back to the server.
 */
public class EMNotification extends BackingStoreObjectBase
{
	public static String currentVersion = "2";

	public static String parentDocumentKey = "parentDocument",
			parentDocumentIdKey = "id",
			parentDocumentDocTypeKey = "docType",
			parentDocumentNameKey = "name",
			parentDocumentKindKey = "kind",
			pathKey = "path",
			kindKey = "kind",
			versionKey = "version",
			itemNameKey = "itemName",
			fromUserNameKey = "fromUserName",
			// kept in the parameters object, beside the template placeholders
			summaryLocKeyKey = "[SUMMARY_LOC_KEY]",
			summaryParamKeyKey = "[SUMMARY_PARAM]",
			summaryParamLocKeyKey = "[SUMMARY_PARAM_LOC_KEY]",
			summaryDateValueKey = "[SUMMARY_DATE]";

	private static String readKey = "read", viewedKey = "viewed";

	private boolean _stateChanged;
	private String _documentUserNotificationId;

	public EMNotification()
	{
		super();
	}

	public EMNotification(CPJSONObject source)
	{
		super(source);
	}

	/**
	 * The web address of an app path, built as CPNavigatorManager.getCurrentWebUrl builds it.
	 */
	public static String buildWebUrl(String url)
	{
		return LorvotorAPIRequestBase.getBaseServiceFabricURL() + url;
	}

	/**
	 * An activity notification carries the summary of a document activity.
	 */
	public static boolean isActivity(EMNotification notification)
	{
		return notification.getParameters().containsKey(summaryLocKeyKey);
	}

	public String getIdentifier() { return resolveStringForKey("id"); }
	public String getTemplateId() { return resolveStringForKey("notificationTemplateId"); }
	public String getGroupId() { return resolveStringForKey("notificationGroupId"); }
	public String getItemId() { return resolveStringForKey("itemId"); }
	public String getItemName() { return resolveStringForKey(itemNameKey); }
	public String getDocType() { return resolveStringForKey("docType"); }
	public String getURL() { return resolveStringForKey("url"); }
	public String getPath() { return resolveStringForKey(pathKey); }
	public String getKind() { return resolveStringForKey(kindKey); }
	public String getVersion() { return resolveStringForKey(versionKey); }
	public String getFromUserId() { return resolveStringForKey("fromUserId"); }
	public String getFromUserName() { return resolveStringForKey(fromUserNameKey); }
	public String getMessage() { return resolveStringForKey("message"); }
	public String getReaction() { return resolveStringForKey("reaction"); }
	public boolean getHasReaction() { return !CPStringUtility.isNullOrEmpty(getReaction()); }

	/**
	 * Seconds since 1970, UTC.
	 */
	public long getTimeStamp() { return resolveLongForKey("timestamp"); }

	public String getDocumentDocType()
	{
		return containsKey("toDocument") ? new DocumentLink(resolveJSONForKey("toDocument")).getDocumentType() : getDocType();
	}

	public CPJSONObject getParameters()
	{
		CPJSONObject parameters = containsKey("parameters") ? resolveJSONForKey("parameters") : null;
		return parameters != null ? parameters : new CPJSONObject();
	}

	private String resolveParentDocumentValue(String key)
	{
		CPJSONObject parent = containsKey(parentDocumentKey) ? resolveJSONForKey(parentDocumentKey) : null;
		return parent != null ? parent.resolveStringForKey(key) : null;
	}

	public String getParentDocumentId() { return resolveParentDocumentValue(parentDocumentIdKey); }
	public String getParentDocumentDocType() { return resolveParentDocumentValue(parentDocumentDocTypeKey); }
	public String getParentDocumentName() { return resolveParentDocumentValue(parentDocumentNameKey); }

	public boolean getRead() { return resolveBoolForKey(readKey, false); }

	public boolean setRead(boolean value)
	{
		if (value != getRead())
			_stateChanged = true;
		setValueForKey(readKey, value);
		return value;
	}

	public boolean getViewed() { return resolveBoolForKey(viewedKey, false); }

	public boolean setViewed(boolean value)
	{
		if (value != getViewed())
			_stateChanged = true;
		setValueForKey(viewedKey, value);
		return value;
	}

	public void markRead()
	{
		setRead(true);
	}

	/**
	 * The id of the document's notification list that holds this notification (client side only).
	 */
	public String setDocumentUserNotificationId(String value)
	{
		_documentUserNotificationId = value;
		return value;
	}

	public String getDocumentUserNotificationId()
	{
		return _documentUserNotificationId;
	}

	/**
	 * The id and the read/viewed flags when one of them changed since the notification came from
	 * the server, else null.
	 */
	public Object getUpdateObject()
	{
		if (!_stateChanged)
			return null;
		CPJSONObject update = new CPJSONObject();
		update.setValueForKey("id", getIdentifier());
		update.setValueForKey(readKey, getRead());
		update.setValueForKey(viewedKey, getViewed());
		return update.getJSONObject();
	}

	private EMLinkedDocumentManager getManager()
	{
		return EMManager.managerForDocType(getDocType());
	}

	/**
	 * The document the notification is about: its parent document where its manager says so.
	 */
	public String resolveDocId()
	{
		EMLinkedDocumentManager manager = getManager();
		return manager != null && manager.notificationShouldUseParentDocument(this) ? getParentDocumentId() : getItemId();
	}

	public String resolveKind()
	{
		EMLinkedDocumentManager manager = getManager();
		return manager != null && manager.notificationUsesParentDocType(this) ? getParentDocumentDocType() : getDocType();
	}

	/**
	 * The name of the item, else the localized name of its kind of document.
	 */
	public String resolveName()
	{
		String name = getItemName();
		EMLinkedDocumentManager manager = getManager();
		if (!CPStringUtility.isNullOrEmpty(name) || manager == null)
			return name;
		return manager.getLocalizedNameForDocument(resolveKind(), resolveDocId());
	}

	/**
	 * The title of the document's header: its path and name, as its manager builds it.
	 */
	public String resolveHeaderTitle()
	{
		EMLinkedDocumentManager manager = getManager();
		return manager != null ? manager.notificationResolveTitle(this) : getItemName();
	}

	public String resolveMessage()
	{
		EMLinkedDocumentManager manager = getManager();
		return manager != null ? manager.getNotificationPreview(this) : null;
	}

	/**
	 * An activity's summary: its localized text with its one parameter (a plain value, a
	 * localization key or a date). Otherwise the sender's name.
	 */
	public String resolveSummary()
	{
		CPJSONObject parameters = getParameters();
		if (!parameters.containsKey(summaryLocKeyKey))
			return EMNotificationGrouping.getFromUserName(this);
		String param = parameters.resolveStringForKey(summaryParamKeyKey);
		if (parameters.containsKey(summaryParamLocKeyKey))
			param = NativeEMLocalizeUtil.localize(parameters.resolveStringForKey(summaryParamLocKeyKey));
		else if (parameters.containsKey(summaryDateValueKey))
			param = EMNotificationMessage.stringifyDate(parameters.resolveLongForKey(summaryDateValueKey), true);
		return CPStringUtility.updateStringWithParams(NativeEMLocalizeUtil.localize(parameters.resolveStringForKey(summaryLocKeyKey)), param);
	}

	/**
	 * The text of a toast or popup: the message where there is one, else the summary.
	 */
	public String resolveMessageText()
	{
		String message = getMessage();
		return !CPStringUtility.isNullOrEmpty(message) ? message : resolveSummary();
	}

	public String getDateOrTime()
	{
		return CPDateTime.createFromUTCSeconds(getTimeStamp()).getDisplayDateOrTime();
	}

	public PathIcon resolveBadgeIcon()
	{
		EMLinkedDocumentManager manager = getManager();
		return manager != null ? manager.notificationResolveBadgeIcon(this) : null;
	}

	public PathIcon resolveIcon()
	{
		EMLinkedDocumentManager manager = getManager();
		return manager != null ? manager.resolveIconForDocumentId(resolveDocId()) : null;
	}

	/**
	 * Opens the notification's address, closing the bell that lists it, and marks it read.
	 */
	public void navigateTo()
	{
		EMNotificationsViewBase.navigateToNotification(this, !getRead());
	}

	public void resolveOverflowItems(ArrayList items)
	{
		createMuteDocumentPopupListItem(items, false);
		addReadUnreadItems(items);
	}

	/**
	 * The item that mutes or unmutes the notifications of the document (the document of all the
	 * notifications of the list when allNotifications).
	 */
	public void createMuteDocumentPopupListItem(ArrayList items, boolean allNotifications)
	{
		EMLinkedDocumentManager manager = getManager();
		CPPopupListItem item = manager != null ? manager.createMuteNotificationsItem(resolveDocId()) : null;
		if (item != null)
			items.add(item);
	}

	/**
	 * A read notification can be marked unread again; an unread one is marked read by opening it.
	 */
	public void addReadUnreadItems(ArrayList items)
	{
		if (!getRead())
			return;
		items.add(new CPPopupListItem(null, NativeEMLocalizeUtil.localize(EMLocalizationKeys.unread), null, new CancellableObjectBlock()
		{
			public boolean invoke(Object parameter)
			{
				setRead(false);
				EMNotificationManager.updateNotification(EMNotification.this);
				return true;
			}
		}));
	}
}
