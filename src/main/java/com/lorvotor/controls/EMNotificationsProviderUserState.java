/*
 * Holds the per-user display state for the notifications list: it registers a "none" field and a
 * long-typed last-sent field, offers one list view type, and rebuilds copies of itself either from
 * stored JSON or from a bare identifier.
 */
package com.lorvotor.controls;

class EMNotificationsProviderUserState extends EMLinkedDocumentProviderUserState
{
	public static String KEY_LASTSENT = "lastSent";

	public EMNotificationsProviderUserState()
	{
		//Do nothing else.
	}

	public EMNotificationsProviderUserState(CPJSONObject json)
	{
		super(json);
	}

	/**
	 *  Key under which this user state is stored.
	 */
	public String getUserStateKey()
	{
		return "UN_state";
	}

	protected void registerSupportedFields()
	{
		//Support "None" field.
		registerField(KEY_NONE, "", NativeEMLocalizeUtil.localize(EMLocalizationKeys.none), EMGoogleAnalyticsConstants.labelFieldNone, EMSearchGroupingInfo.GROUPBY_PROPERTY_TYPE_STRING, true);
		// Long-typed field over the document's last-notification-sent value; the notifications
		// provider uses this key as its override sort key.
		registerField(KEY_LASTSENT, EMDocumentUserNotifications.lastNotificationSent_Key, "", null, EMSearchGroupingInfo.GROUPBY_PROPERTY_TYPE_LONG, false);
	}

	protected void registerSupportedViewTypes()
	{
		registerViewType("tvcs", VIEWTYPE_LIST,
				new ObjectExecutionBlock()
				{
					public Object invoke()
					{
						// Each call builds a new table view type bound to this state's document id
						// and type.
						return new EMNotificationsProviderTableViewType(getDocId(), getDocType());
					}
				});
	}

	protected ActivityTrackingBackingStore createNewBackingStoreObject(CPJSONObject json)
	{
		return new EMNotificationsProviderUserState(json);
	}

	protected ActivityTrackingBackingStore createNewBackingStoreObjectWithId(String identifier)
	{
		EMNotificationsProviderUserState storeObj = new EMNotificationsProviderUserState();
		storeObj.setIdentifier(identifier);

		return storeObj;
	}
}
