package com.lorvotor.controls;

/**
 The user state for a Reveal file.
 */
public class EMRevealFileUserState extends EMUserStateBase
{

	public EMRevealFileUserState(CPJSONObject json, LinkedDocument backingStore)
	{
		super(json, backingStore);
	}

	/**
		Create an instance from existing json.
	*/
	protected ActivityTrackingBackingStore createNewBackingStoreObject(CPJSONObject json)
	{
		// Instances rebuilt from JSON get no backing store.
		return new EMRevealFileUserState(json, null);
	}


	/**
		Creates a new (empty) object with the given identifier.
	*/
	protected ActivityTrackingBackingStore createNewBackingStoreObjectWithId(String identifier)
	{
		// Starts from the empty constructor, so the new store has only its identifier.
		EMRevealFileUserState newStore = new EMRevealFileUserState();
		newStore.setIdentifier(identifier);
		return newStore;
	}


	/**
		Release all held resources so that this instance may be gc'd.
	*/
	protected void cleanup()
	{
		// Adds nothing to the base cleanup.
		super.cleanup();
	}

	
	public EMRevealFileUserState()
	{
	}
	
	
}
