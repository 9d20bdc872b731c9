/*
 * Base for a named list item held in a JSON-backed store, adding flags for hidden items, default
 * items and read-only names, plus a localization key for default items. Each setter writes its
 * property and returns the value it was given. resolveNameForActivity picks the name reported to
 * activity tracking.
 */
package com.lorvotor.controls;

// each text based list item
abstract class EMDocumentListFieldItem extends ActivityTrackingBackingStore {

    public EMDocumentListFieldItem(String contextId, CPJSONObject backingStore) {
        super(contextId, backingStore);
    }

    /**
     * Builds an item with no backing store, then sets its identifier and name.
     */
    public EMDocumentListFieldItem(String contextId, String name, String itemId) {
        super(contextId, null);

        this.setIdentifier(itemId);
        this.setName(name);
    }

    public boolean setIsHidden(boolean value) {
        this.setBoolProperty("hidden", value, null);
        return value;
    }

    public boolean getIsHidden()
    {
        return this.resolveBoolForKey("hidden");
    }

    // default items with a loc key are reported to activity tracking by their loc key
    public boolean setIsDefaultItem(boolean value) {
        this.setBoolProperty("isdef", value, null);
        return value;
    }

    public boolean getIsDefaultItem()
    {
        return this.resolveBoolForKey("isdef");
    }

    // the loc key for the default item's name
    public String setDefaultLocKey(String value) {
        this.setStringProperty("locKey", value, null);
        return value;
    }

    public String getDefaultLocKey()
    {
        return this.resolveStringForKey("locKey");
    }

    public String resolveNameForActivity() {
        // The prefixed key is used only when the default flag is set and the loc key is non-empty;
        // otherwise the plain name is reported.
        if (this.getIsDefaultItem() && !CPStringUtility.isNullOrEmpty(this.getDefaultLocKey())) {
            return BackingStoreActivity.localizationParameterLocKeyPrefix + this.getDefaultLocKey();
        } else {
            return this.getName();
        }
    }

    public boolean setIsNameReadOnly(boolean value)
    {
        this.setBoolProperty("inro", value, null);
        return value;
    }

    public boolean getIsNameReadOnly()
    {
        return this.resolveBoolForKey("inro");
    }

}
