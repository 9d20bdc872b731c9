/*
 * Holds one label of a labels field: its name, id and colour index, built either from JSON or from
 * those values directly. The factory overrides make copies created through the backing store label
 * items as well. An id-only copy is built without JSON and then given its identifier.
 */
package com.lorvotor.controls;

class EMDocumentLabelsFieldItem extends EMDocumentItemsTypeFieldItem
{
	public EMDocumentLabelsFieldItem(String contextId, CPJSONObject json)
	{
		super(contextId, json);
	}
	
	public EMDocumentLabelsFieldItem(String contextId, String name, String id, int colorIndex)
	{
		super(contextId, name, id, colorIndex);
	}
	
	@Override
	protected ActivityTrackingBackingStore createNewBackingStoreObject(CPJSONObject jsonObject)
	{
		return new EMDocumentLabelsFieldItem(this.getContextId(), jsonObject);
	}
	
	@Override
	protected ActivityTrackingBackingStore createNewBackingStoreObjectWithId(String itemId)
	{
		EMDocumentLabelsFieldItem createId = new EMDocumentLabelsFieldItem(this.getContextId(), null);
		createId.setIdentifier(itemId);
		return createId;
	}
}
