/*
 * Document card for workspace documents: it shows the workspace icon, supports the full path in
 * its subtitle and soft notifications, and turns off permission requests. Both factory methods
 * return new cards of this same type, built either from JSON or from an identifier alone.
 */
package com.lorvotor.controls;

class EMTeamCard extends EMDocumentCard
{
	public EMTeamCard(CPJSONObject jsonObject)
	{
		super(jsonObject);
	}
	
	public EMTeamCard(String docId, String docType)
	{
		super(docId, docType);
	}

	protected ActivityTrackingBackingStore createNewBackingStoreObject(CPJSONObject jsonObject)
	{
		return new EMTeamCard(jsonObject);
	}

	protected ActivityTrackingBackingStore createNewBackingStoreObjectWithId(String identifier)
	{
		EMTeamCard card = new EMTeamCard(null, null);
		card.setIdentifier(identifier);
		return card;
	}

	protected boolean getCanRequestPermissions()
	{
		return false;
	}

	public boolean getSupportsFullPathInSubtitle()
	{
		return true;
	}

	public PathIcon getDisplayIcon()
	{
		return EMIcons.icons().getWorkspaceIcon();
	}

	public boolean getSupportsSoftNotifications()
	{
		return true;
	}
}
