/*
 * Board user-state record whose factory overrides make the base class create more
 * SPEvoBoardUserState objects, either from JSON with no linked document or empty with only an
 * identifier set.
 */
package com.lorvotor.controls;

class SPEvoBoardUserState extends EMUserStateBase
{

	public SPEvoBoardUserState(CPJSONObject json, LinkedDocument doc)
	{
		super(json, doc);

	}

	public SPEvoBoardUserState()
	{
	}

	@Override
	protected ActivityTrackingBackingStore createNewBackingStoreObject(CPJSONObject json)
	{
		SPEvoBoardUserState newObj = new SPEvoBoardUserState(json, null);
		return newObj;
	}

	@Override
	protected ActivityTrackingBackingStore createNewBackingStoreObjectWithId(String identifier)
	{
		SPEvoBoardUserState newObj = new SPEvoBoardUserState();
		newObj.setIdentifier(identifier);
		return newObj;
	}

}
