/*
 * Opens an overview widget by redirecting to the overview document item. load takes the overview
 * from the overview manager when it is already held there, and otherwise shows progress and
 * requests it. processDocument holds a temporary reference on the overview while it works. It then
 * hands the path [open document path, overview id, view id] to the overview manager's open
 * document item, taking the view id from the first additional path part. The reference is released
 * once processing ends, whichever branch ran.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

class EMOpenOverviewWidgetNavigationItem extends EMOpenDocumentNavigationItem
{

    /**
     * Reference id and overview id registered with the overview manager; both are null whenever no
     * reference is held.
     */
    String _refId;
    String _overviewId;
    /**
     * Overview open document item that received the most recent redirect.
     */
    EMOpenDocumentNavigationItem _parentItem;

    public EMOpenOverviewWidgetNavigationItem(String contextId, String docType, String path)
    {
        super(contextId, docType, path, null);
    }
    
    public EMOpenOverviewWidgetNavigationItem(String contextId, String docType, String path, DictionaryListStringBlock action)
    {
        super(contextId, docType, path, action);
    }   
    
    @Override
    public void load(final String identifier)
    {
        final EMOverviewManager manager = EMOverviewManager.manager(getContextId());
        final LinkedDocument doc = manager.resolveDocumentById(identifier);

        if (doc != null)
        {
            processDocument(doc);
        }
        else
        {
            this.showProgress();

            // The generated id is stored in preProcessId and passed to preProcessDocument with the
            // response, tying that response to this request.
            final String pid = preProcessId = NativeStringUtility.generateUID();

            manager.requestDocument(identifier, new ObjectBlock()
            {
                @Override
                public void invoke(Object data)
                {
                    preProcessDocument((LinkedDocument) data, pid);
                }
            }, new StringObjectBlock()
            {
                @Override
                public void invoke(String error, Object data)
                {
                    couldNotLoad((CloudError) data);
                }
            });
        }
    }

    @Override
    protected void processDocument(LinkedDocument document)
    {
        this.hideProgress();
        EMOverview overview = (EMOverview) document;

        // Releases a reference left from an earlier pass before registering a new one, so at most
        // one is held at a time.
        if (_refId != null)
        {
            EMOverviewManager.manager(getContextId()).removeReference(_refId, _overviewId);
        }

        _refId = CPStringUtility.generateUniquieID();
        _overviewId = overview.getIdentifier();
        
        EMOverviewManager.manager(getContextId()).addRef(_refId, overview, false);

        if (this.getAdditonalParts() != null && this.getAdditonalParts().size() > 0)
        {
            // The first additional part is the view id; clearing the list consumes it, so it is
            // not applied again.
            String viewId = (String) getAdditonalParts().get(0);

            getAdditonalParts().clear();

            EMLinkedDocumentManager manager = EMManager.managerForDocType(getContextId(), DocumentLink.documentTypeOverview);

            _parentItem = manager.openDocumentNavigationItem();
            
            if (_parentItem != null)
            {
                ArrayList<String> itemParts = new ArrayList<>();
                itemParts.add(manager.getOpenDocumentPath());
                itemParts.add(document.getIdentifier());
                itemParts.add(viewId);
                    
                // Redirects to the overview item with the overview id and the view id taken from
                // the widget path.
                _parentItem.updatePath(null, itemParts, null);
            }
            else
            {
                // No overview open document item is available, so the widget cannot be shown.
                couldNotLoad();
            }
        }
        else
        {
            // A widget path without a view id cannot be shown.
            couldNotLoad();
        }     

        // The reference only needs to live while the redirect is issued, so it is dropped on every
        // path through this method.
        removeRef();
    }
    
        private void removeRef()
    {
        if (_overviewId != null)
        {
            EMOverviewManager.manager(getContextId()).removeReference(_refId, _overviewId);
            _overviewId = null;
            _refId = null;
        }
    }


}
