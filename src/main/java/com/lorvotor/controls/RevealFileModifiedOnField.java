/*
 * Date field for the last-modified time of dashboard files. Its values are typed as long, it sorts
 * and groups on DocumentLink.timeStampKey and it is drawn with the last-modified table cell. It
 * cannot be removed or edited, is a default field placed in the secondary filter section, and
 * registers a filter descriptor whose items are RevealFileFilterItemModifiedDate and whose basic
 * UI is a RevealFileBasicFilterModifiedOnCell.
 */
package com.lorvotor.controls;

public class RevealFileModifiedOnField extends EMDocumentDateFieldBase
{
    protected String getFallbackSpecialFieldKey()
    {
        return defaultFieldKey;
    }

    // properties
    public static String defaultFieldKey = "lastModified";

    public RevealFileModifiedOnField(String contextId)
    {
        super(contextId, null);
    }

    // Instance Methods
    protected String getFallbackFieldDocType()
    {
        return DocumentLink.documentTypeDashboardFile;
    }

    protected ActivityTrackingBackingStore createNewBackingStoreObject(CPJSONObject json)
    {
        // The JSON is ignored; the new instance is built from the context alone.
        return new RevealFileModifiedOnField(this.getContextId());
    }

    protected ActivityTrackingBackingStore createNewBackingStoreObjectWithId(String id)
    {
        RevealFileModifiedOnField copy = new RevealFileModifiedOnField(this.getContextId());
        copy.setIdentifier(id);
        return copy;
    }
    
    protected String getSortAndGroupFieldKey()
    {
        // Sorting and grouping use the document link timestamp key rather than the "lastModified"
        // field key.
        return DocumentLink.timeStampKey;
    }

    public String getDefaultFiedLocKey()
    {
        return EMLocalizationKeys.lastModified;
    }

    public void registerFilterDescriptors(EMDocumentFieldFiltersProvider fieldFiltersProvider, EMDocumentSchema schema)
    {
        // The descriptor uses the date item's field name, so items rebuilt from JSON by the first
        // block match it.
        registerFilterDescriptor(false,
            RevealFileFilterItemModifiedDate.fieldName,
            null,
            NativeEMLocalizeUtil.localize(EMLocalizationKeys.lastModified),
            fieldFiltersProvider,
            schema,
            new CreateFilterItemBlock()
            {
                public EMFilterItemBase invoke(CPJSONObject json)
                {
                    return new RevealFileFilterItemModifiedDate(RevealFileModifiedOnField.this.getContextId(), json);
                }
            }, new CreateBasicFilterDescriptorBlock() {
                public EMBasicFilterDescriptor invoke(ExecutionBlock onValueCallback)
                {
                    RevealFileBasicFilterModifiedOnCell destination = new RevealFileBasicFilterModifiedOnCell(RevealFileModifiedOnField.this.getContextId(), onValueCallback);
                    // The cell's background does not follow its button state.
                    destination.setAdjustBackgroundColorBasedOnButtonState(false);
                    return destination;
                }
            }, null);
    }
    
    public String getFieldTypeDisplayName()
    {
        // No display name is given for this field type.
        return null;
    }

    protected CreateNewCellWithGuideBlock resolveCreateCellBlock(EMLinkedDocumentProviderViewInfo viewInfo)
    {
        return new CreateNewCellWithGuideBlock() {
            public CPGridViewCellBase invoke(String itemStyle, String identifier)
            {
                // Each row shows the last-modified cell bound to the item style and identifier.
                return new RevealDashboardProviderTableLastModifiedCell(RevealFileModifiedOnField.this.getContextId(), itemStyle, identifier);
            }
        };
    }

    public String getFieldPropertyType()
    {
        // Values are handled as long numbers, not strings.
        return EMDocumentField.propertyTypeLong;
    }
    
    protected String getFallbackFieldType()
    {
        return EMDocumentField.fieldTypeSpecial;
    }
    
    public boolean getCanBeRemoved()
    {
        return false;
    }
    
    public boolean getCanBeEdited()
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
}
