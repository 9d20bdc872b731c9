/*
 * Backing store known only by an id string; it reports itself as a simple object, creates copies
 * from an id, and returns null when asked to build from JSON.
 */
package com.lorvotor.controls;

public class SimpleIDItemBackingStore extends ActivityTrackingBackingStore {
    public SimpleIDItemBackingStore(String id)
    {
        this.setIdentifier(id);
    }

    @Override
    protected ActivityTrackingBackingStore createNewBackingStoreObjectWithId(String id) {
        return new SimpleIDItemBackingStore(id);
    }

    @Override
    protected ActivityTrackingBackingStore createNewBackingStoreObject(CPJSONObject json) {
        return null;
    }

    @Override
    protected boolean getIsSimpleObj() {
        return true;
    }
}
