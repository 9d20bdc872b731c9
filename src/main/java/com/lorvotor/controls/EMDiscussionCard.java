/*
 * Document card for a discussion, showing the discussion icon and the full path in its subtitle.
 * It supports soft notifications but does not offer permission requests.
 */
package com.lorvotor.controls;

class EMDiscussionCard extends EMDocumentCard
{
	public EMDiscussionCard(CPJSONObject obj)
	{
		super(obj);
	}
	
	public EMDiscussionCard(String docId, String docType)
	{
		super(docId, docType);
	}
	
	@Override
	protected boolean getCanRequestPermissions()
	{
		return false;
	}
	
	@Override
	protected ActivityTrackingBackingStore createNewBackingStoreObject(CPJSONObject jsonObject)
	{
		return new EMDiscussionCard(jsonObject);
	}
	
	@Override
	protected ActivityTrackingBackingStore createNewBackingStoreObjectWithId(String identifier)
	{
		// Built with null doc id and type, then given only an identifier, as a placeholder to be
		// filled later.
		EMDiscussionCard d = new EMDiscussionCard(null, null);
		d.setIdentifier(identifier);
		return d;
	}
	
	@Override
	public boolean getSupportsSoftNotifications()
	{
		return true;
	}
	
	@Override
	public boolean getSupportsFullPathInSubtitle()
	{
		return true;
	}

	@Override
	public PathIcon getDisplayIcon()
	{
		return EMIcons.icons().getDiscussionsIcon();
	}
}
