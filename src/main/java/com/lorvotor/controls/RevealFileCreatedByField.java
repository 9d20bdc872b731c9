/*
 * Describes the built-in created-by field of dashboard files: a special string field in the
 * members category that is hidden from display views and supplies no grid cell. Sorting and
 * grouping use the file's created-by key. Its filter descriptor pairs a created-by filter item,
 * rebuilt from JSON, with a basic created-by filter cell placed in the secondary default section.
 */
package com.lorvotor.controls;

public class RevealFileCreatedByField extends EMDocumentField {

    /**
     * Holds the same value as RevealFileFilterItemCreatedBy.fieldName, the key the filter
     * descriptor registers under.
     */
    public static String defaultFieldKey = "createdByUser";

    public RevealFileCreatedByField(String contextId) {
        // Only a JSON-less constructor exists, so every copy, including those made from JSON,
        // starts without stored data.
        super(contextId, null);
    }

    @Override
    protected String getFallbackFieldDocType() {
        return DocumentLink.documentTypeDashboardFile;
    }

    @Override
    public String getFieldTypeCatagory() {
        return EMDocumentField.fieldTypeMembers;
    }

    @Override
    protected String getFallbackSpecialFieldKey() {
        return RevealFileCreatedByField.defaultFieldKey;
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
    public boolean getCanBeVisibleInDisplayViews() {
        return false;
    }

    @Override
    protected ActivityTrackingBackingStore createNewBackingStoreObject(CPJSONObject json) {
        // the json is ignored; this field is never built from serialized data.
        return new RevealFileCreatedByField(getContextId());
    }

    @Override
    protected ActivityTrackingBackingStore createNewBackingStoreObjectWithId(String id) {
        // The copy keeps the context and sets only the identifier.
        RevealFileCreatedByField source = new RevealFileCreatedByField(getContextId());
        source.setIdentifier(id);
        return source;
    }

    @Override
    protected String getSortAndGroupFieldKey(){
        // Sorting and grouping read RevealFile's created-by key.
        return  RevealFile.createdByKey;
    }

    @Override
    public String getDefaultFiedLocKey() {
        return EMLocalizationKeys.createdBy;
    }

    @Override
    public String getFieldTypeDisplayName() {
        // No type display name is given, unlike the certification and favorite fields, which
        // return getDefaultName().
        return null;
    }

    @Override
    public PathIcon getFieldIcon() {
        return EMIcons.icons().getUserIcon();
    }

    @Override
    protected CreateNewCellWithGuideBlock resolveCreateCellBlock(EMLinkedDocumentProviderViewInfo info) {
        // No cell-creation block is returned; the field is also kept out of display views.
        return null;
    }

    @Override
    public void registerFilterDescriptors(EMDocumentFieldFiltersProvider currentSearchFieldProvider, EMDocumentSchema schema) {
        // Registers under the filter item's field name; the second block builds the basic
        // created-by cell with background adjustment for button state turned off.
        registerFilterDescriptor(false, RevealFileFilterItemCreatedBy.fieldName, null, NativeEMLocalizeUtil.localize(EMLocalizationKeys.createdBy), currentSearchFieldProvider, schema,
                new CreateFilterItemBlock() {
                    @Override
                    public EMFilterItemBase invoke(CPJSONObject json) {
                        return new RevealFileFilterItemCreatedBy(getContextId(), json);
                    }
                }, new CreateBasicFilterDescriptorBlock() {
                    @Override
                    public EMBasicFilterDescriptor invoke(ExecutionBlock invokeOnSelect) {
                        RevealFileBasicFilterCreatedByCell descriptor = new RevealFileBasicFilterCreatedByCell(getContextId(), invokeOnSelect);
                        descriptor.setAdjustBackgroundColorBasedOnButtonState(false);
                        return descriptor;
                    }
                }, null);
    }

    @Override
    public int getFilterDescriptorSection() {
        // Places this field's filter in the secondary default section.
        return EMDocumentFieldFilterDescriptor.fieldSectionSecondaryDefault;
    }

    @Override
    public boolean getIsDefaultField() {
        return true;
    }
}
