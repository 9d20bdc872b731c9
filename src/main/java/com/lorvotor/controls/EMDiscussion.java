/*
 * Linked document for a discussion, with a chat count and a pager over its chat collection. The
 * factory overrides make copies and id-only placeholders EMDiscussion instances. A rename is
 * recorded as a discussion-name-changed activity.
 */
package com.lorvotor.controls;

class EMDiscussion extends EMLinkedDocument
{
	public EMDiscussion(CPJSONObject backingObject)
	{
		super(backingObject);
	}
	
	public EMDiscussion()
	{
		super();
	}
	
	@Override
	protected ActivityTrackingBackingStore createNewBackingStoreObject(CPJSONObject jsonObject)
	{
		// Overridden so backing-store copies keep the EMDiscussion type and its chat accessors.
		return new EMDiscussion(jsonObject);
	}
	
	@Override
	protected ActivityTrackingBackingStore createNewBackingStoreObjectWithId(String identifier)
	{
		EMDiscussion d = new EMDiscussion();
		d.setIdentifier(identifier);
		return d;
	}

	@Override
	protected String getFallbackDocType()
	{
		return DocumentLink.documentTypeDiscussion;
	}
	
	@Override
	protected BackingStoreActivity resolveNameChangedActivity(String oldName, String newName)
	{
		return new BackingStoreActivity(EMGoogleAnalyticsConstants.labelRenamed, EMLocalizationKeys.activityDiscussionNameChanged, newName);
	}
	
	public int getChatCount()
	{
		// Read from the "chatCount" key of the backing object.
		return resolveIntegerForKey("chatCount");
	}

	public LinkedDocumentChildPagingInfo getChatPager()
	{
		return collectionPagingInfoForKey(DocumentLink.chatCollectionKey);
	}
	
	@Override
	protected LinkedDocumentChildPagingInfo createLinkedDocumentPager(String managerId, String collectionKey, String childDocType)
	{
		// Only the chat collection gets an EMLinkedDocumentChildPagingInfo; every other child type
		// uses the base pager.
		if (childDocType.equals(DocumentLink.chatCollectionKey))
		{
			return new EMLinkedDocumentChildPagingInfo(managerId, collectionKey, childDocType, true, true);
		}
		
		return super.createLinkedDocumentPager(managerId, collectionKey, childDocType);
	}
}
