/*
 * Describes how one field can be filtered: the list section it appears in, its display name and
 * icon, and factory blocks for a filter item and for a basic and an alternate basic filter
 * descriptor. Four constructors each lead to the full one; the shorter ones default the title flag
 * to false, the alternate id and icon to null, and the section to the primary default. The schema
 * id is not set by any constructor, only through registerSchemaId.
 */
package com.lorvotor.controls;

class EMDocumentFieldFilterDescriptor
{
    /**
     * Section numbers 0 to 4 stored in _fieldListSection.
     */
    public static int fieldSectionPrimaryDefault = 0;
    public static int fieldSectionCustom = 1;
    public static int fieldSectionSecondaryDefault = 2;
    public static int fieldSectionOther = 3;
    public static int fieldSectionTopMost = 4;

    String _schemaId;
    int _fieldListSection;
    boolean _isTitleDescriptor;
    String _fieldIdKey;
    String _alternateFilterId;
    PathIcon _displayIcon;
    String _displayName;
    CreateFilterItemBlock _createFilterItemBlock;
    /**
     * Its presence alone decides getSupportsBasicFiltering.
     */
    CreateBasicFilterDescriptorBlock _createBascFilterDescriptor;
    CreateBasicFilterDescriptorBlock _alternateBasicFilterDescriptor;

    public EMDocumentFieldFilterDescriptor(String fieldIdKey, String displayName, CreateFilterItemBlock createFilterItem, CreateBasicFilterDescriptorBlock basicFilterDescriptorBlock, CreateBasicFilterDescriptorBlock alternateBasicFilterDescriptorBlock)
    {
        // Shortest form: no icon, primary default section, not a title descriptor.
        this(false, fieldIdKey, displayName, null, fieldSectionPrimaryDefault, createFilterItem, basicFilterDescriptorBlock, alternateBasicFilterDescriptorBlock);
    }
    public EMDocumentFieldFilterDescriptor(String fieldIdKey, String displayName, PathIcon displayIcon, int fieldListSection, CreateFilterItemBlock createFilterItem, CreateBasicFilterDescriptorBlock basicFilterDescriptorBlock, CreateBasicFilterDescriptorBlock alternateBasicFilterDescriptorBlock)
    {
        this(false, fieldIdKey, displayName, displayIcon, fieldListSection, createFilterItem, basicFilterDescriptorBlock, alternateBasicFilterDescriptorBlock);
    }
    public EMDocumentFieldFilterDescriptor(boolean isTitleDescriptor, String fieldIdKey, String displayName, PathIcon displayIcon, int fieldListSection, CreateFilterItemBlock createFilterItem, CreateBasicFilterDescriptorBlock basicFilterDescriptorBlock, CreateBasicFilterDescriptorBlock alternateBasicFilterDescriptorBlock)
    {
        this(isTitleDescriptor, fieldIdKey, null, displayName, displayIcon, fieldListSection, createFilterItem, basicFilterDescriptorBlock, alternateBasicFilterDescriptorBlock);
    }
    public EMDocumentFieldFilterDescriptor(boolean isTitleDescriptor, String fieldIdKey, String alternateFilterId, String displayName, PathIcon displayIcon, int fieldListSection, CreateFilterItemBlock createFilterItem, CreateBasicFilterDescriptorBlock basicFilterDescriptorBlock, CreateBasicFilterDescriptorBlock alternateBasicFilterDescriptorBlock)
    {
        _fieldListSection = fieldListSection;
        _isTitleDescriptor = isTitleDescriptor;
        _fieldIdKey = fieldIdKey;
        _alternateFilterId = alternateFilterId;
        _displayName = displayName;
        _displayIcon = displayIcon;
        _createFilterItemBlock = createFilterItem;
        _createBascFilterDescriptor = basicFilterDescriptorBlock;
        _alternateBasicFilterDescriptor = alternateBasicFilterDescriptorBlock;
    }

    public int getFieldListSection()
    {
        return _fieldListSection;
    }

    public String getAlternateFilterId()
    {
        return _alternateFilterId;
    }

    public boolean getIsTitleDescriptor()
    {
        return _isTitleDescriptor;
    }

    public String getFieldIdKey()
    {
        return _fieldIdKey;
    }

    public String getDisplayName()
    {
        return _displayName;
    }

    private String _fieldDescription;
    public String setFieldDescription(String fieldDescription)
    {
        _fieldDescription = fieldDescription;
        return fieldDescription;
    }
    public String getFieldDescription()
    {
        return _fieldDescription;
    }

    public PathIcon getDisplayIcon()
    {
        return _displayIcon;
    }

    /**
     * Returns null when there is no block or the block returns null; otherwise the new item takes
     * this descriptor's name and icon over its own.
     */
    public EMFilterItemBase createFilterItem(CPJSONObject jsonValue)
    {
        CreateFilterItemBlock block = _createFilterItemBlock;
        if(block != null)
        {
            EMFilterItemBase filterItem = block.invoke(jsonValue);
            if(filterItem != null)
            {
                filterItem.setOverrideName(getDisplayName());
                filterItem.setDisplayIcon(getDisplayIcon());
            }
            return filterItem;
        }
        return null;
    }

    /**
     * The select block is passed through to the factory; null without a factory.
     */
    public EMBasicFilterDescriptor createBasicFilterDescriptor(ExecutionBlock selectFilterBlock)
    {
        CreateBasicFilterDescriptorBlock block = _createBascFilterDescriptor;
        if(block != null)
        {
            return block.invoke(selectFilterBlock);
        }
        return null;
    }

    /**
     * Works like createBasicFilterDescriptor but with the alternate factory, which
     * getSupportsBasicFiltering does not consider.
     */
    public EMBasicFilterDescriptor createAlternateBasicFilterDescriptor(ExecutionBlock selectFilterBlock)
    {
        CreateBasicFilterDescriptorBlock block = _alternateBasicFilterDescriptor;
        if(block != null)
        {
            return block.invoke(selectFilterBlock);
        }
        return null;
    }

    public boolean getSupportsBasicFiltering()
    {
        return _createBascFilterDescriptor != null;
    }

    /**
     * Until this is called getSchemaId returns null.
     */
    public void registerSchemaId(String schemaId)
    {
        _schemaId = schemaId;
    }

    public String getSchemaId()
    {
        return _schemaId;
    }
}
