/*
 * A document card for task filters that shows the system task-filter icon and asks for the full
 * path in its subtitle. Its two copy factories build new cards of the same type, one from JSON and
 * one from an identifier alone.
 */
package com.lorvotor.controls;

/*package*/ class SPEvoTaskFilterCard extends EMDocumentCard
{
	public SPEvoTaskFilterCard(CPJSONObject jsonObject)
	{
		super(jsonObject);
	}
	
	public SPEvoTaskFilterCard(String identifier, String name)
	{
		super(identifier, name);
	}
	
	/* override */ public PathIcon getDisplayIcon()
	{
		return EMIcons.icons().getSystemTaskFilterIcon();
	}
	
	/* override */ protected ActivityTrackingBackingStore createNewBackingStoreObject(CPJSONObject jsonObject)
	{
		return new SPEvoTaskFilterCard(jsonObject);
	}
	
	/* override */ protected ActivityTrackingBackingStore createNewBackingStoreObjectWithId(String identifier)
	{
		// The card starts with a null identifier and name; the identifier is set afterwards.
		SPEvoTaskFilterCard card = new SPEvoTaskFilterCard(null, null);
		card.setIdentifier(identifier);
		return card;
	}
	/* override */ public boolean getSupportsFullPathInSubtitle()
	{
		return true;
	}
}
