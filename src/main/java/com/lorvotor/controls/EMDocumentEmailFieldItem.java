/*
 * Holds one email address as a list item: the address is the item's name, and the item can also be
 * built from JSON or from an address and an identifier.
 */
package com.lorvotor.controls;

class EMDocumentEmailFieldItem extends EMDocumentListFieldItem
{
	public EMDocumentEmailFieldItem(String contextId, CPJSONObject jsonObject)
	{
		super(contextId, jsonObject);
	}
	
	public EMDocumentEmailFieldItem(String contextId, String newEmail, String identifier)
	{
		super(contextId, null);
		
		this.setIdentifier(identifier);
		this.setName(newEmail);
	}
	
	@Override
	protected ActivityTrackingBackingStore createNewBackingStoreObject(CPJSONObject jsonObject)
	{
		return new EMDocumentEmailFieldItem(this.getContextId(), jsonObject);
	}
	
	@Override
	protected ActivityTrackingBackingStore createNewBackingStoreObjectWithId(
			String identifier) 
	{
		// A clone made from an identifier starts with no JSON and gets only the identifier, not
		// the address.
		EMDocumentEmailFieldItem itemClone = new EMDocumentEmailFieldItem(this.getContextId(), null);
		itemClone.setIdentifier(identifier);
		
		return itemClone;
	}
}
