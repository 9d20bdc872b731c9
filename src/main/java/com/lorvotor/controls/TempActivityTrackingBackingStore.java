/*
 * Overrides both factory methods so stores built from a JSON object or from a new identifier are
 * also of this subtype and share this instance's context ID.
 */
package com.lorvotor.controls;

public class TempActivityTrackingBackingStore extends ActivityTrackingBackingStore {

	public TempActivityTrackingBackingStore(String contextId, CPJSONObject incomingSchema) {
		super(contextId, incomingSchema);
	}

	@Override
	protected ActivityTrackingBackingStore createNewBackingStoreObject(CPJSONObject object) {
		return new TempActivityTrackingBackingStore(this.getContextId(), object);
	}

	@Override
	protected ActivityTrackingBackingStore createNewBackingStoreObjectWithId(String newId) {
		// Starts with a null schema and only then receives the identifier.
		TempActivityTrackingBackingStore backingStore = new TempActivityTrackingBackingStore(this.getContextId(), null);
		backingStore.setIdentifier(newId);
		return backingStore;
	}
	
}
