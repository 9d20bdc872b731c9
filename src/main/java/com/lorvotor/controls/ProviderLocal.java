/*
 * Provider record for on-device storage. It always tags its store with the Local type and creates
 * new store objects as ProviderLocal.
 */
package com.lorvotor.controls;

public class ProviderLocal extends ProviderBase {
    public static String typeName = "Local";

    public ProviderLocal() {
        super();

        this.setValueForKey("type", ProviderLocal.typeName);
    }

    public ProviderLocal(CPJSONObject json) {
        super(json);

        // Set after loading, so any other type in the JSON is overwritten.
        this.setValueForKey("type", ProviderLocal.typeName);
    }

    @Override
    protected ActivityTrackingBackingStore createNewBackingStoreObject(CPJSONObject json) {
        return new ProviderLocal(json);
    }

    @Override
    protected ActivityTrackingBackingStore createNewBackingStoreObjectWithId(String id) {
        ProviderLocal obj = new ProviderLocal();
        obj.setIdentifier(id);
        return obj;
    }
}
