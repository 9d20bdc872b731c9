package com.lorvotor.controls;

import java.util.ArrayList;

/**
 * Tab with one subitem. Its view item is created from the document type and id taken from the
 * navigation path.
 */
class EMStandAloneOpenDocNavigationTabItem extends EMPrimaryNavigationTabItem
{
    EMPrimaryNavigationSubitem _subItem;                //the single subitem in tab
    
    String _docType;                                    //what kind of document needs to be opened in the view itself?
    
    EMPrimaryNavigationViewItem _viewItem;              //what is the actual VI in the view that needs to be opened?
    
    public EMStandAloneOpenDocNavigationTabItem(String contextId)
    {
        super(contextId);
        
        _subItem = new EMPrimaryNavigationSubitem(contextId, null, null);
        
        ArrayList<EMPrimaryNavigationSubitem> items = new ArrayList<>();
        items.add(_subItem);
        this.setItems(items);
    }

    public void setDocType(String docType)
    {
        _docType = docType;
    }
    
    /**
     * Uses _docType, so setDocType must run first.
     */
    public void setDocId(String docId)
    {
        // The view item is created once. Later ids are ignored while one exists.
        if(_viewItem == null)
        {
            EMLinkedDocumentManager docMgr = EMManager.managerForDocType(this.getContextId(), _docType);
            // With no manager for the type, nothing is created, and a later call tries again.
            if(docMgr != null)
            {
                LinkedDocument doc = docMgr.resolveDocumentById(docId);
                // An unresolved document yields a null parent workspace id.
                String parentId = doc != null ? doc.getParentWorkspaceIdFromPath() : null;
                _viewItem = docMgr.createViewItem(parentId, docId);
                //mark the view item as navigated to from outside of its workspace
                _viewItem.setNavigatedToOutsideOfWorkspace(true);
                _subItem.changeViewItem(_viewItem); //hand the created VI to the subitem
            }
        }
    }
    
    @Override
    public String getPath()
    {
        // Null until setDocType is called.
        return _docType;
    }

    @Override
    public String getAnalyticsPath()
    {
        return null;
    }

    @Override
    public String getTitle()
    {
        return null;
    }
}
