/*
 * Defines the phone number document field as a text field with its own icon, display name, fixed
 * column width and a default limit of 25 characters. It serves as a factory for the phone-specific
 * editor, form provider, table cell provider and overview card provider, each built with this
 * field's context id. Both backing store factories produce new phone number fields, so copies keep
 * this type.
 */
package com.lorvotor.controls;

class EMDocumentPhoneNumberField extends EMDocumentTextField {
    /**
     * Unscaled width; resolveColWidth densifies it, and the form editor provider also uses it to
     * cap its editor width.
     */
    public static int defaultFieldWidth = 220;

    public EMDocumentPhoneNumberField(String contextId, CPJSONObject backingStore) {
        super(contextId, backingStore);
    }

    @Override
    public PathIcon getFieldIcon() {
        return EMIcons.icons().getCallIcon();
    }
    @Override
    public String getFieldTypeDisplayName() {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.phoneNumber);
    }
    @Override
    public String getFieldPropertyType() {
        return EMDocumentField.propertyTypeString;
    }

    @Override
    protected String getFallbackFieldType() {
        return EMDocumentField.fieldTypePhoneNumber;
    }

    @Override
    protected ActivityTrackingBackingStore createNewBackingStoreObject(CPJSONObject backingStoreObj) {
        return new EMDocumentPhoneNumberField(this.getContextId(), backingStoreObj);
    }

    @Override
    protected ActivityTrackingBackingStore createNewBackingStoreObjectWithId(String identifier) {
        // Starts with no backing store and, besides the new identifier, copies only the doc type
        // from this field.
        EMDocumentPhoneNumberField field = new EMDocumentPhoneNumberField(this.getContextId(), null);
        field.setIdentifier(identifier);
        field.setFieldDocType(this.getFieldDocType());
        return field;
    }

    @Override
    public CPColumnWidth resolveColWidth(EMLinkedDocumentProviderViewInfo viewInfo) {
        // The width is fixed regardless of the view info passed in.
        return CPColumnWidth.createWithFixedWidth(NativeUIUtility.utility().densify(defaultFieldWidth));
    }

    @Override
    public EMDocumentFieldEditorBase createFieldEditor(EMDocumentFieldViewMode viewMode, ObjectBlock changeBlock) {
        return new EMDocumentPhoneNumberFieldEditor(this.getContextId(), this, viewMode, changeBlock);
    }

    @Override
    public EMFieldEditorViewProvider createFormViewProvider(EMDocumentSchema schema, String docType, String layoutId, boolean isEditSchemaMode, final ObjectExecutionBlock resolveDocumentBlock, final ExecutionBlock updatedBlock) {
        // The form provider receives this field's lookup key as its field id.
        return new EMDocumentPhoneNumberFieldEditorProvider(this.getContextId(), schema, docType, this.getLookupKey(), layoutId, isEditSchemaMode, resolveDocumentBlock, updatedBlock);
    }

    @Override
    public EMDocumentFieldTableViewCellEditorProvider createTableViewCellProvider(String docType, String fieldId) {
        return new EMDocumentPhoneNumberFieldTableViewCellEditorProvider(this.getContextId(), docType, fieldId);
    }

    @Override
    public EMDocumentSchemaOverviewCardFieldViewProvider createOverviewCardViewProvider(String location) {
        return new EMDocumentSchemaOverviewCardPhoneNumberFieldViewProvider(this.getContextId(), location);
    }
    
    @Override
    public String getOverviewLocation() {
        return EMDocumentSchemaOverviewCard.fieldLocationMiddle;
    }

    @Override
    public int getDefaultCharacterLimit() {
        return 25;
    }

    @Override
    public boolean getUseLargeSizeEditor() {
        return false;
    }
}
