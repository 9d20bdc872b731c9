/*
 * Defines the location column for dashboard file lists. It cannot be removed, edited or sorted, is
 * drawn in a fixed-width location cell, and adds descriptors only when the view info asks to show
 * location. The base field calls the factory methods to copy it and the resolve methods to build
 * its column.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class RevealFileLocationField extends EMDocumentField
{
    protected String getFallbackSpecialFieldKey()
    {
        return defaultFieldKey;
    }
 
    // properties
    public static String defaultFieldKey = "location";
 
    public RevealFileLocationField(String contextId, CPJSONObject json)
    {
        super(contextId, json);
    }
 
    public RevealFileLocationField(String contextId)
    {
        // Same as the JSON constructor, with null JSON.
        super(contextId, null);
    }
 
    protected String getFallbackFieldDocType()
    {
        return DocumentLink.documentTypeDashboardFile;
    }
 
    public String getFieldTypeDisplayName()
    {
        // The display name is the field's default name.
        return this.getDefaultName();
    }
 
     public String getDefaultFiedLocKey()
     {
        return EMLocalizationKeys.location;
    }
 
    protected ActivityTrackingBackingStore createNewBackingStoreObject(CPJSONObject json)
    {
        return new RevealFileLocationField(this.getContextId(), json);
    }
 
    protected ActivityTrackingBackingStore createNewBackingStoreObjectWithId(String id)
    {
        // The copy is built from null JSON and then given the requested identifier.
        RevealFileLocationField copy = new RevealFileLocationField(this.getContextId(), null);
        copy.setIdentifier(id);
        return copy;
    }
 
    protected boolean resolveSortable(EMLinkedDocumentProviderViewInfo viewInfo)
    {
        return false;
    }
 
    protected CreateNewCellWithGuideBlock resolveCreateCellBlock(EMLinkedDocumentProviderViewInfo viewInfo)
    {
        return new CreateNewCellWithGuideBlock() {
            public CPGridViewCellBase invoke(String itemStyle, String identifier)
            {
                return new RevealDashboardProviderTableLocationCell(RevealFileLocationField.this.getContextId(), itemStyle, identifier, false, false);
            }
        };
    }

    public String getFieldPropertyType()
    {
        return EMDocumentField.propertyTypeString;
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
 
    public CPColumnWidth resolveColWidth(EMLinkedDocumentProviderViewInfo viewInfo)
    {
        // The width is 250 passed through densify, so the final size follows the UI density
        // setting.
        return CPColumnWidth.createWithFixedWidth(NativeUIUtility.utility().densify(250));
    }

    /**
     * Overridden to only add this field if we should show the location column.
     */
    protected void buildDescriptors(ArrayList descriptors, EMLinkedDocumentProviderViewInfo viewInfo)
    {
        // The cast expects a RevealDashboardProviderViewInfo; any other type throws
        // ClassCastException. When getShowLocation is false no descriptor is added, so the column
        // is left out.
        if (((RevealDashboardProviderViewInfo)viewInfo).getShowLocation())
        {
            super.buildDescriptors(descriptors, viewInfo);
        }
    }
 
    public boolean getIsDefaultField()
    {
        return true;
    }
}
