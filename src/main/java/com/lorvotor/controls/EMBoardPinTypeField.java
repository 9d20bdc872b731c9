/*
 * Defines a fixed board column for the type of each pin: a special string field on the board doc
 * type, keyed by EMBoardProviderUserState.KEY_TYPE, which also serves as its sort-and-group key.
 * It is a default field that cannot be edited, removed or sorted and has no place in the schema
 * overview. Cells are EMCardProviderTableTypeCell in a fixed-width column. Backing-store copies
 * are new instances with the same context id; the original JSON object is not read.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

class EMBoardPinTypeField extends EMDocumentField {

    public EMBoardPinTypeField(String contextId) {
        super(contextId, null);
    }

    protected String getFallbackFieldDocType() {
        return DocumentLink.documentTypeBoard;
    }

    protected String getFallbackSpecialFieldKey() {
        return EMBoardProviderUserState.KEY_TYPE;
    }

    public String getFieldPropertyType() {
        return EMDocumentField.propertyTypeString;
    }

    protected String getFallbackFieldType() {
        return fieldTypeSpecial;
    }

    protected void buildDescriptors(ArrayList descriptors, EMLinkedDocumentProviderViewInfo viewInfo) {
        // Template views get no descriptors; all other views use the parent's descriptors.
        if(!viewInfo.isTemplate) {
            super.buildDescriptors(descriptors, viewInfo);
        }
    }

    protected ActivityTrackingBackingStore createNewBackingStoreObject(CPJSONObject originalObject) {
        return new EMBoardPinTypeField(getContextId());
    }

    protected ActivityTrackingBackingStore createNewBackingStoreObjectWithId(String id) {
        EMBoardPinTypeField ret = new EMBoardPinTypeField(getContextId());
        // The copy keeps the given identifier but otherwise starts as a fresh field.
        ret.setIdentifier(id);
        return ret;
    }

    public boolean getIsDefaultField() {
        return true;
    }

    protected String getSortAndGroupFieldKey() {
        return EMBoardProviderUserState.KEY_TYPE;
    }
    
    public String getDefaultFiedLocKey() {
        return EMLocalizationKeys.type;
    }
    
    protected String getGALabel() {
        return EMGoogleAnalyticsConstants.labelFieldType;
    }

    protected boolean resolveSortable(EMLinkedDocumentProviderViewInfo viewInfo) {
        return false;
    }

    public CPColumnWidth resolveColWidth(EMLinkedDocumentProviderViewInfo viewInfo) {
        // The fixed width is 120 density-independent units, scaled by densify for the screen.
        return CPColumnWidth.createWithFixedWidth(NativeUIUtility.utility().densify(120));
    }

    protected CreateNewCellWithGuideBlock resolveCreateCellBlock(EMLinkedDocumentProviderViewInfo viewInfo) {
        return new CreateNewCellWithGuideBlock() {
            @Override
            public CPGridViewCellBase invoke(String secondaryIdentifier, String reuseId) {
                return new EMCardProviderTableTypeCell(getContextId(), secondaryIdentifier, reuseId);
            }
        };
    }

    public String getFieldTypeDisplayName() {
        // No type display name or icon is given for this column.
        return null;
    }

    public PathIcon getFieldIcon() {
        return null;
    }

    public String getOverviewLocation() {
        return EMDocumentSchemaOverviewCard.fieldLocationNotSupported;
    }

    public boolean getCanBeEdited() {
        return false;
    }

    public boolean getCanBeRemoved() {
        return false;
    }
}
