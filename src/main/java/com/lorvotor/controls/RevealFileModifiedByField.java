/*
 * Describes the modified-by member field of dashboard files. It sorts and groups on
 * RevealFile.lastModifiedByKey, is hidden from display views and supplies no grid cell. It
 * registers one filter descriptor through two factory blocks that the base calls later: one
 * rebuilds RevealFileFilterItemModifiedBy items from JSON, and the other builds a
 * RevealFileBasicFilterModifiedByCell bound to the value callback.
 */
package com.lorvotor.controls;

public class RevealFileModifiedByField extends EMDocumentField
{
    protected String getFallbackSpecialFieldKey()
    {
        return defaultFieldKey;
    }

    // properties
    public static String defaultFieldKey = "modifiedBy";

    public RevealFileModifiedByField(String contextId)
    {
        super(contextId, null);
    }

    // Instance Methods
    protected String getFallbackFieldDocType()
    {
        return DocumentLink.documentTypeDashboardFile;
    }

    public String getFieldTypeCatagory()
    {
        return EMDocumentField.fieldTypeMembers;
    }

    public String getFieldTypeDisplayName()
    {
        // No display name is given for this field type.
        return null;
    }

    protected ActivityTrackingBackingStore createNewBackingStoreObject(CPJSONObject json)
    {
        // The JSON is ignored; the new instance is built from the context alone.
        return new RevealFileModifiedByField(this.getContextId());
    }

    protected ActivityTrackingBackingStore createNewBackingStoreObjectWithId(String id)
    {
        RevealFileModifiedByField copy = new RevealFileModifiedByField(this.getContextId());
        copy.setIdentifier(id);
        return copy;
    }
    
    protected String getSortAndGroupFieldKey()
    {
        return RevealFile.lastModifiedByKey;
    }

    public String getDefaultFiedLocKey()
    {
        return EMLocalizationKeys.modifiedBy;
    }

    protected CreateNewCellWithGuideBlock resolveCreateCellBlock(EMLinkedDocumentProviderViewInfo viewInfo)
    {
        // No cell factory, which fits the field never being visible in display views.
        return null;
    }

    public String getFieldPropertyType()
    {
        return EMDocumentField.propertyTypeString;
    }
    
    protected String getFallbackFieldType()
    {
        return EMDocumentField.fieldTypeSpecial;
    }

    public PathIcon getFieldIcon()
    {
        return EMIcons.icons().getUserIcon();
    }
    
    public boolean getCanBeVisibleInDisplayViews()
    {
        return false;
    }
    
    public int getFilterDescriptorSection()
    {
        return EMDocumentFieldFilterDescriptor.fieldSectionSecondaryDefault;
    }
    
    public boolean getIsDefaultField()
    {
        return true;
    }

    public void registerFilterDescriptors(EMDocumentFieldFiltersProvider fieldFiltersProvider, EMDocumentSchema schema)
    {
        // The descriptor uses the filter item's field name, so items rebuilt from JSON and the
        // descriptor refer to the same field.
        registerFilterDescriptor(false,
            RevealFileFilterItemModifiedBy.fieldName,
            null,
            NativeEMLocalizeUtil.localize(EMLocalizationKeys.modifiedBy),
            fieldFiltersProvider,
            schema,
            new CreateFilterItemBlock()
            {
                public EMFilterItemBase invoke(CPJSONObject json)
                {
                    return new RevealFileFilterItemModifiedBy(RevealFileModifiedByField.this.getContextId(), json);
                }
            }, new CreateBasicFilterDescriptorBlock() {
                public EMBasicFilterDescriptor invoke(ExecutionBlock onValueCallback)
                {
                    RevealFileBasicFilterModifiedByCell destination = new RevealFileBasicFilterModifiedByCell(RevealFileModifiedByField.this.getContextId(), onValueCallback);
                    // The cell's background does not follow its button state.
                    destination.setAdjustBackgroundColorBasedOnButtonState(false);
                    return destination;
                }
            }, null);
    }
}
