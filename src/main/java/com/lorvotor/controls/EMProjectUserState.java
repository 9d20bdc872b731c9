/*
 * Provides project user state on top of EMWorkspaceBaseUserState. Its two factory overrides make
 * the base store build EMProjectUserState objects, either from JSON with no linked document or
 * empty with only an identifier set.
 */
package com.lorvotor.controls;

/** @hide */
 class EMProjectUserState  extends EMWorkspaceBaseUserState
{
	public EMProjectUserState(CPJSONObject jsonObject, LinkedDocument doc)
	{
		super(jsonObject,doc);
	}
	
	public EMProjectUserState()
	{
		super();
	}
	
	protected ActivityTrackingBackingStore createNewBackingStoreObject(CPJSONObject jsonObject)
	{
		return new EMProjectUserState(jsonObject, null);
	}
	
	protected ActivityTrackingBackingStore createNewBackingStoreObjectWithId(String identifier)
	{
		EMProjectUserState trackingObject = new EMProjectUserState();
		trackingObject.setIdentifier(identifier);
		return trackingObject;
	}
	
	
}
