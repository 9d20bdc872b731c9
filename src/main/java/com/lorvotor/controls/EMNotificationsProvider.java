package com.lorvotor.controls;

/**
 * Provider that lists notifications documents. It has no parent document and is sorted by the time
 * the last notification was sent.
 */
class EMNotificationsProvider extends EMLinkedDocumentProvider
{
	/**
	 * Filter keys accepted by setFilterKey.
	 */
	public static String filterByUnread = "unread";
	public static String filterByMentions = "mentions";
	public static String filterByNone = "none";

	String _filterKey;

	public EMNotificationsProvider()
	{
		//This provider is for notifications only.
		super(null, null, null);

		setOverrideSortKey(EMNotificationsProviderUserState.KEY_LASTSENT);
		setOverrideSortOrderValue(1);
	}

	/**
	 * Returns null when no filter key is set or the key is "none", meaning no filter query.
	 */
	protected LinkedDocumentFilterQueryBuilder resolveBuilder(EMFilter onFilter)
	{
		LinkedDocumentFilterQueryBuilder builder = null;

		//Add filter if not 'None' filter.
		if((_filterKey != null) && ( ! CPStringUtility.areStringsEqual(_filterKey, filterByNone)))
		{
			DocumentUserNotificationsFilterQueryBuilder filterBuilder = (DocumentUserNotificationsFilterQueryBuilder)
					(getChildManager().createQueryBuilder());
			EMNotificationFilterQuery notificationsFilter = new EMNotificationFilterQuery(new CPJSONObject());

			// A key other than the three known ones still gets a builder, with an empty
			// notifications filter.
			if (_filterKey.equals(filterByUnread))
			{
				//Add unread filter.
				BooleanQueryOperator op = new BooleanQueryOperator();
				// Matches notifications whose read flag is false.
				op.setEqual(false);
				notificationsFilter.setRead(op);
			}
			else if (_filterKey.equals(filterByMentions))
			{
				//Add mentions filter.
				StringQueryOperator op = new StringQueryOperator();
				// Matches notifications created from the mention template.
				op.setEqual(EMNotificationManager.chatMessage_MentionedItemId);
				notificationsFilter.setTemplateId(op);
			}

			//Set filter.
			filterBuilder.setNotifications(notificationsFilter);
			builder = filterBuilder;
		}

		return builder;
	}

	/**
	 * Read only by resolveBuilder, so it applies the next time the query is built.
	 */
	public void setFilterKey(String filterKey)
	{
		_filterKey = filterKey;
	}

	/**
	 *	All notifications documents have this doc type.
	 */
	public String getChildDocType()
	{
		return EMDocumentUserNotificationsManager.docType;
	}

	/**
	 *	This provider is for Notifications only.
	 *	It will not have a parent document.
	 *	Therefore returning `null`.
	 */
	public String getParentDocumentType()
	{
		return null;
	}

	/**
	 *	This provider is for Notifications only.
	 *	It will not have a parent document.
	 *	Therefore returning `null`.
	 */
	public String getParentDocumentId()
	{
		return null;
	}

	/**
	 *	Returning false disables calculating the display height from the total aggregate.
	 */
	public boolean getUseTotalAggregateToCalculateDisplayHeight()
	{
		return false;
	}

	protected EMLinkedDocumentProviderUserState createEmptyUserStateObject()
	{
		return new EMNotificationsProviderUserState();
	}

	/**
	 * No property values are resolved for notifications documents.
	 */
	protected String resolvePropertyValueForDocument(LinkedDocument onLinkedDocument, String inKey)
	{
		return null;
	}
}
