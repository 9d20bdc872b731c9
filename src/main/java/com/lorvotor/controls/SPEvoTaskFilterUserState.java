/*
 * User-state backing store for task filters. Its factory overrides make the base class create
 * instances of this subclass, either from a JSON dictionary with no parent or empty with only an
 * identifier set.
 */
package com.lorvotor.controls;

class SPEvoTaskFilterUserState extends EMUserStateBase {
	
	public SPEvoTaskFilterUserState()
	{
		super();
	}
	
	public SPEvoTaskFilterUserState(CPJSONObject dictionary, LinkedDocument parent) {
		super(dictionary, parent);
	}
	
	public SPEvoTaskFilterUserState(CPJSONObject dictionary, String name, String identifier) {
		super(dictionary, name, identifier);
	}
	
	@Override
	protected ActivityTrackingBackingStore createNewBackingStoreObject(CPJSONObject dictionary) {
		return new SPEvoTaskFilterUserState(dictionary, null);
	}

	@Override
	protected ActivityTrackingBackingStore createNewBackingStoreObjectWithId(String identifier) {
		SPEvoTaskFilterUserState taskGroupState = new SPEvoTaskFilterUserState();
		// The no-argument constructor leaves the identifier unset, so it is assigned here.
		taskGroupState.setIdentifier(identifier);
		return taskGroupState;
	}
}
