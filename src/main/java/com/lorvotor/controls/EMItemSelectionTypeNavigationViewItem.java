/*
 * Base for navigation items that stand for a final single-item selection inside a parent section;
 * the parent section id serves as both path and unique identifier, and the title is shown
 * upper-cased.
 */
package com.lorvotor.controls;

abstract class EMItemSelectionTypeNavigationViewItem extends EMItemListNavigationViewItemBase
{
    String _parentSectionId;
    
    String _title;

    public EMItemSelectionTypeNavigationViewItem(String contextId, String parentSectionId, String title, EMTeamListNavigationViewItemInfo itemInfo, EMDocumentSelectionType itemsType)
    {
        super(contextId, itemInfo, itemsType);
        _title = title;
        _parentSectionId = parentSectionId;
    }

    public String getTitle()
    {
        // A null title passes through as null instead of throwing.
        return _title != null ? _title.toUpperCase() : _title;
    }

    protected String getParentSectionId()
    {
        return _parentSectionId;
    }

    public String getAnalyticsPath()
    {
        return "section";
    }

    public EMDocumentSelectionType getItemSelectionType()
    {
        return EMDocumentSelectionType.ITEM;
    }

    public String getPath()
    {
        return _parentSectionId;
    }

    /**
     * Tied to getPath, so items sharing a parent section share an identifier.
     */
    public String getUniqueIdentifier()
    {
        return getPath();
    }

    public boolean getIsFinalSelection()
    {
        return true;
    }
}
