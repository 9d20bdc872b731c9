/*
 * Key-value backed record of a cloud provider account, storing the organisation, account name,
 * provider type and a child collection of SharePoint subsites. The type is stored as an integer
 * through CloudProviderTypeUtility. The factory overrides let the base store create new objects of
 * this same class. Subsites are registered as a collection property so the store manages them as
 * child items, filled by addSubsite or by loadJSON.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class ProviderBase extends ActivityTrackingBackingStore {
    public ProviderBase() {
        super();
    }

    public ProviderBase(CPJSONObject json) {
        super(json);
    }

    @Override
    protected ActivityTrackingBackingStore createNewBackingStoreObject(CPJSONObject json) {
        return new ProviderBase(json);
    }

    @Override
    protected ActivityTrackingBackingStore createNewBackingStoreObjectWithId(String id) {
        ProviderBase obj = new ProviderBase();
        obj.setIdentifier(id);
        return obj;
    }

    private static String organizationIdKey = "organizationId";

    public String setOrganizationId(String value) {
        this.setValueForKey(organizationIdKey, value);
        return value;
    }

    public String getOrganizationId() {
        return this.resolveStringForKey(organizationIdKey);
    }

    private static String accountNameKey = "accountName";
    private static String providerKey = "provider";

    public String getSubTitle() {
        String accountName = this.resolveStringForKey(accountNameKey);

        return accountName;
    }

    public CloudProviderType setProvider(CloudProviderType value) {
        // Stored as its integer code, so getProvider returns whatever type that code maps back to.
        this.setValueForKey(providerKey, CloudProviderTypeUtility.convertTypeToInt(value));

        return value;
    }

    public CloudProviderType getProvider() {
        int intVal = this.resolveIntegerForKey(providerKey);

        return CloudProviderTypeUtility.convertIntToType(intVal);
    }

    /**
     * Same as getProvider here; ProviderLorvotorWebProxy overrides it to expose the type of the
     * file it wraps.
     */
    public CloudProviderType getActualProvider(){
        return getProvider();
    }

    public boolean getIsLocal() {
        return getProvider() == CloudProviderType.LOCAL;
    }


    public boolean getIsSharePointTokenState() {
        return getProvider() == CloudProviderType.SHARE_POINT;
    }

    private static String collectionPropertyName = "subsites";

    @Override
    protected ActivityTrackingBackingStore createChildItemForProperty(String propertyName, CPJSONObject json) {
        // Every child the store builds becomes a SharePointSubsite, whatever the property name.
        return new SharePointSubsite(json);
    }

    @Override
    protected ArrayList registerCollectionProperties() {
        // Extends the inherited list so the base collection properties stay registered.
        ArrayList collectionProperties = super.registerCollectionProperties();
        collectionProperties.add(collectionPropertyName);

        return collectionProperties;
    }

    public ArrayList getSubsiteIds() {
        return this.resolveChildListIds(collectionPropertyName);
    }

    public void addSubsite(SharePointSubsite item, BackingStoreActivity activity) {
        // Change tracking is requested only when an activity is given; removeSubsite always
        // requests it.
        this.addChildItemForProperty(collectionPropertyName, item, activity != null, activity);
    }

    public void removeSubsite(SharePointSubsite item, BackingStoreActivity activity) {
        this.removeChildItemForProperty(collectionPropertyName, item, true, activity);
    }

    public SharePointSubsite getSubsiteById(String followId) {
        return (SharePointSubsite)this.resolveChildListItembyId(collectionPropertyName, followId);
    }

    public void loadJSON(CPJSONObject json) {
        // Without a subsites key nothing changes. Otherwise each entry is wrapped as JSON and
        // added with a null activity.
        if (json.containsKey(collectionPropertyName)) {
            ArrayList arraylist = json.resolveListForKey(collectionPropertyName);
            for(int i = 0; i < arraylist.size(); i++) {
                Object obj = arraylist.get(i);
                CPJSONObject jList = CPJSONObject.createFromJSONObject(obj);

                this.addSubsite(new SharePointSubsite(jList), null);
            }

        }

    }

    protected String getNameKey() { return "title"; }
}
