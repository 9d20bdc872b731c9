/*
 * Defines a fixed board column showing who pinned each item: a special string field on the board
 * doc type, read from EMDataCard.createdByKey and placed in the members category. It is a default
 * field that cannot be edited, removed or sorted and has no place in the schema overview. Cells
 * are EMBoardTableViewPinnedByCell in a fixed-width column with the user icon. Backing-store
 * copies are new instances with the same context id; the original JSON object is not read.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

class EMBoardPinnedByField extends EMDocumentField {

    public EMBoardPinnedByField(String contextId) {
        super(contextId, null);
    }

    protected String getFallbackFieldDocType() {
        return DocumentLink.documentTypeBoard;
    }

    protected String getFallbackSpecialFieldKey() {
        // The pinner is stored under the card's created-by key, so no separate key is kept.
        return EMDataCard.createdByKey;
    }

    public String getFieldPropertyType() {
        return EMDocumentField.propertyTypeString;
    }
    
    public String getFieldTypeCatagory() {
        return EMDocumentField.fieldTypeMembers;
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
        return new EMBoardPinnedByField(getContextId());
    }

    protected ActivityTrackingBackingStore createNewBackingStoreObjectWithId(String id) {
        EMBoardPinnedByField ret = new EMBoardPinnedByField(getContextId());
        // The copy keeps the given identifier but otherwise starts as a fresh field.
        ret.setIdentifier(id);
        return ret;
    }

    protected boolean resolveSortable(EMLinkedDocumentProviderViewInfo viewInfo) {
        return false;
    }

    public boolean getIsDefaultField() {
        return true;
    }

    public String getDefaultFiedLocKey() {
        return EMLocalizationKeys.pinnedBy;
    }

    protected String getGALabel() {
        return EMGoogleAnalyticsConstants.labelPinnedBy;
    }

    public CPColumnWidth resolveColWidth(EMLinkedDocumentProviderViewInfo viewInfo) {
        // The fixed width is 120 density-independent units, scaled by densify for the screen.
        return CPColumnWidth.createWithFixedWidth(NativeUIUtility.utility().densify(120));
    }

    protected CreateNewCellWithGuideBlock resolveCreateCellBlock(EMLinkedDocumentProviderViewInfo viewInfo) {
        return new CreateNewCellWithGuideBlock() {
            @Override
            public CPGridViewCellBase invoke(String secondaryIdentifier, String reuseId) {
                return new EMBoardTableViewPinnedByCell(getContextId(), secondaryIdentifier, reuseId);
            }
        };
    }

    public String getFieldTypeDisplayName() {
        return null;
    }

    public PathIcon getFieldIcon() {
        return EMIcons.icons().getUserIcon();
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
