/*
 * Navigation entry for a task filter held locally rather than as a document. Path, analytics path
 * and unique identifier all return one fixed key, and title and document id are null.
 */
package com.lorvotor.controls;

class SPEvoTaskLocalFilterNavigationViewItem extends SPEvoNavigationViewItem
{
    // the filter that should be displayed by this view item.
    SPEvoTaskFilter _filter;
    
    public SPEvoTaskLocalFilterNavigationViewItem(String groupId, SPEvoTaskFilter filter)
    {
        super(groupId);
        _filter = filter;
    }

    public String getAnalyticsPath()
    {
        return getPath();
    }

    public String getPath()
    {
        return "localTaskFilter";
    }

    public String getTitle()
    {
        return null;
    }

    public String getUniqueIdentifier()
    {
        return getPath();
    }

    public String getDocumentId()
    {
        return null;
    }

    public String getDocType()
    {
        return DocumentLink.documentTypeTasksFilter;
    }

    public EMPrimaryNavigationViewBase createDisplayView()
    {
        // Each call builds a new view from the filter given at construction, with this item as its
        // owner.
        return new SPEvoTaskLocalFilterView(_filter, this);
    }
}
