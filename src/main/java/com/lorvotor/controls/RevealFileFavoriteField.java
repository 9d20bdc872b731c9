/*
 * Describes the built-in favorite column of dashboard-file listings: a special string field with
 * no header title, a fixed narrow width and a dedicated favorite cell, which cannot be edited,
 * removed or sorted. Copies are rebuilt in the same context from JSON or with just an identifier.
 * Unlike the certification field, it registers no filter descriptors.
 */
package com.lorvotor.controls;

public class RevealFileFavoriteField extends EMDocumentField {

    /**
     * Returned by getFallbackSpecialFieldKey; a non-final public static shared by all instances.
     */
    public static String defaultFieldKey = "favorite";

    public RevealFileFavoriteField(String contextId) {
        super(contextId, null);
    }

    public RevealFileFavoriteField(String contextId, CPJSONObject json) {
        super(contextId, json);
    }

    @Override
    protected String getFallbackSpecialFieldKey() {
        return RevealFileFavoriteField.defaultFieldKey;
    }

    @Override
    protected String getFallbackFieldDocType() {
        return DocumentLink.documentTypeDashboardFile;
    }

    @Override
    public String getFieldTypeDisplayName() {
        return getDefaultName();
    }

    @Override
    public String getDefaultFiedLocKey() {
        return EMLocalizationKeys.favorite;
    }

    @Override
    protected ActivityTrackingBackingStore createNewBackingStoreObject(CPJSONObject json) {
        return new RevealFileFavoriteField(getContextId(), json);
    }

    @Override
    protected ActivityTrackingBackingStore createNewBackingStoreObjectWithId(String id) {
        // Identifier-only copy: built without JSON, then given the id.
        RevealFileFavoriteField source = new RevealFileFavoriteField(getContextId());
        source.setIdentifier(id);
        return source;
    }

    @Override
    protected CreateNewCellWithGuideBlock resolveCreateCellBlock(EMLinkedDocumentProviderViewInfo info) {
        // Each call creates a new favorite cell for the given style and identifier.
        return new CreateNewCellWithGuideBlock() {
            @Override
            public CPGridViewCellBase invoke(String itemStyle, String identifier) {
                return new RevealDashboardProviderTableFavoriteCell(getContextId(), itemStyle, identifier);
            }
        };
    }

    @Override
    public String getFieldPropertyType() {
        return EMDocumentField.propertyTypeString;
    }

    @Override
    protected String getFallbackFieldType() {
        return EMDocumentField.fieldTypeSpecial;
    }

    @Override
    public CPColumnWidth resolveColWidth(EMLinkedDocumentProviderViewInfo providerInfo) {
        // Fixed width of 44 passed through densify, much narrower than the 100 used for the
        // certification column.
        return CPColumnWidth.createWithFixedWidth(NativeUIUtility.utility().densify(44));
    }

    @Override
    public boolean getCanBeEdited() {
        return false;
    }

    @Override
    public boolean getCanBeRemoved() {
        return false;
    }

    // this item has no header title.
    @Override
    protected String getFieldHeaderName(){
        return "";
    }

    @Override
    protected boolean resolveSortable(EMLinkedDocumentProviderViewInfo providerInfo) {
        return false;
    }


    @Override
    public boolean getIsDefaultField() {
        return true;
    }

}
