/*
 * Provider record standing in for a file reached through the web proxy. create copies the file's
 * name, owner, provider id, path and provider type into plain fields. The record always reports
 * LORVOTOR as its provider, while getActualProvider exposes the file's own type.
 */
package com.lorvotor.controls;

public class ProviderLorvotorWebProxy extends ProviderBase {
    public static String typeName = "LorvotorWebProxy";

    /**
     * These fields are filled only by create. Records built from JSON or by id leave them null,
     * and the getters below then return null.
     */
    String _ownerUserId;
    String _providerId;
    String _mainPath;
    CloudProviderType _fileProviderType;
    String _title;

    public ProviderLorvotorWebProxy() {
        super();
    }

    public ProviderLorvotorWebProxy(CPJSONObject json) {
        super(json);
    }

    public static ProviderLorvotorWebProxy create(CloudFile file) {
        ProviderLorvotorWebProxy obj = new ProviderLorvotorWebProxy();
        obj._title = file.getName();

        obj.setValueForKey("type", ProviderLorvotorWebProxy.typeName);

        obj._ownerUserId = file.getUserId();
        obj._providerId = file.getProviderId();
        obj._mainPath = file.getPathIdentifier();
        obj._fileProviderType = file.getProviderType();

        return obj;
    }

    @Override
    protected ActivityTrackingBackingStore createNewBackingStoreObject(CPJSONObject json) {
        return new ProviderLorvotorWebProxy(json);
    }

    @Override
    protected ActivityTrackingBackingStore createNewBackingStoreObjectWithId(String id) {
        ProviderLorvotorWebProxy obj = new ProviderLorvotorWebProxy();
        obj.setIdentifier(id);
        return obj;
    }

    public String getProviderId(){
        return this._providerId;
    }

    public String getOwnerUserId(){
        return this._ownerUserId;
    }

    public String getMainPath() { return this._mainPath; }

    /**
     * getProvider always reports LORVOTOR; this returns the provider type of the wrapped file.
     */
    public CloudProviderType getActualProvider() { return this._fileProviderType; }

    public CloudProviderType setProvider(CloudProviderType value) {
        // The value reaches the store, but getProvider ignores it.
        super.setProvider(value);

        return value;
    }

    public CloudProviderType getProvider() {
        return CloudProviderType.LORVOTOR;
    }

    public String setName(String value) {
        // Stored through the parent, but getName returns the title that create took from the file.
        super.setName(value);

        return value;
    }

    public String getName() {
        return this._title;
    }
}
