/*
 * Navigation entry for one widget document, keyed by its document id. The id serves as path and
 * unique identifier and is passed to the display view it creates.
 */
package com.lorvotor.controls;

public class RevealWidgetNavigationViewItem extends EMPrimaryNavigationViewItem
{
    String _groupId;
    String _docId;
    
    public RevealWidgetNavigationViewItem(String titleWidget, String groupId, String docId)
    {
        super(titleWidget);
        
        _groupId = groupId;
        _docId = docId;
    }
    
    
    public String getAnalyticsPath() {
        return "Widget";
    }

    @Override
    public String getPath() {
        return _docId;
    }

    @Override
    public String getUniqueIdentifier() {
        return _docId;
    }

    @Override
    public String getTitle() {
        // The title is looked up on every call, so it follows renames; an empty string is returned
        // while the manager has no document or info for the id.
        LinkedDocument doc = RevealFileManager.manager(this.getContextId()).getDocumentOrInfo(_docId);
        
        if(doc == null)
            return "";
        
        return doc.getName();
    }

    @Override
    public EMPrimaryNavigationViewBase createDisplayView() {
        // The document id becomes the view's widget id, so the view registers its callback under
        // it.
        return new RevealWidgetNavigationView(_docId, this);
    }

    public boolean getSupportsLevel3Nav() {
        return false;
    }
}
