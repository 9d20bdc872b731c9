/*
 * Navigation item reached by a path of the form sharedItem/docType/docId. It loads that document
 * through the manager for its type and finds the workspace that holds it. It then exposes one tab
 * that shows the document inside that workspace, titled with the workspace name. Loading is
 * asynchronous: a per-request token in _preProcesssId lets only the latest request's result build
 * the tabs. The item starts with an empty tab list and a null title.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

class EMSharedItemNavigationItem extends EMPrimaryNavigationItem
{
    public static String path = "sharedItem";

    @Override
    public String getNavigationPath()
    {
        return path;
    }

    String _currentDocId;
    String _currentDocType;

    String _currrentTitle;

    @Override
    public String getPrimaryTitle()
    {
        return _currrentTitle;
    }

    public EMSharedItemNavigationItem()
    {
        this.setTabs(new ArrayList<>());
    }

    @Override
    public boolean updatePath(CPNavigatorManager navigationManager, ArrayList parts, String currentPath)
    {
        boolean isValid = false;
        // The path needs at least three parts; with fewer it is rejected and nothing loads.
        if (parts.size() > 2)
        {
            // no need to look at path[0] which is this unique item part
            String docType = (String) parts.get(1);
            String docId = (String) parts.get(2);

            // A load starts only when the id changes, so the same id under another type keeps the
            // current state.
            if (!CPStringUtility.areStringsEqual(_currentDocId, docId))
            {
                _currentDocId = docId;
                _currentDocType = docType;
                this.processDoc(docId, docType);
            }

            isValid = true;
        }

        return isValid;

    }

    private void processDoc(String docId, String docType)
    {
        EMLinkedDocumentManager documentManager = EMManager.managerForDocType(docType);

        if (documentManager != null)
        {
            _currrentTitle = null;

            // Each request gets a new token, and documentRedy drops any successful reply that
            // carries an older one. Error replies are not checked against the token.
            String preProcessId = _preProcesssId = NativeStringUtility.generateUID();
            documentManager.requestDocument(docId, new ObjectBlock()
            {
                @Override
                public void invoke(Object returnObject)
                {
                    documentRedy((LinkedDocument)returnObject, preProcessId);
                }
            }, new StringObjectBlock()
            {
                @Override
                public void invoke(String documentId, Object error)
                {
                    handleErrorLoadingSharedItem();
                }
            });
        }
    }

    private String _preProcesssId;

    private void documentRedy(LinkedDocument doc, String preProcessId)
    {
        if (CPStringUtility.areStringsEqual(preProcessId, _preProcesssId))
        {
            this.documentLoaded(doc);
        }
    }

    private void documentLoaded(LinkedDocument doc)
    {
        ArrayList paths = doc.getValidPaths();
        if (paths != null && paths.size() > 0)
        {
            DocumentLink workspaceLink = null;
            // Only the first valid path is examined.
            ArrayList path = (ArrayList) paths.get(0);

            // The walk runs from the end back to the start and the last assignment wins. The
            // chosen link is therefore the workspace-base link closest to the start of the path.
            for (int i = path.size() - 1; i >= 0; i--)
            {
                DocumentLink link = (DocumentLink) path.get(i);

                if (DocumentLink.isWorkspaceBase(link.getDocumentType()))
                {
                    workspaceLink = link;
                }
            }

            // The workspace id must also resolve to a manager; otherwise the error handler runs.
            if (workspaceLink != null && EMManager.managerByDocIdWithSuffix(workspaceLink.getIdentifier()) != null)
            {
                _currrentTitle = workspaceLink.getName();
                EMLinkedDocumentManager docManager = EMManager.managerForDocType(doc.getDocType());

                ArrayList tabs = new ArrayList<>();

                EMSingleNavigationTabItem sharedItem;
                sharedItem = new EMSingleNavigationTabItem(workspaceLink.getIdentifier(), "shared", "sharedContentItem", null, null, null, null, null, null, docManager.createViewItem(workspaceLink.getIdentifier(), doc.getIdentifier()));
                tabs.add(sharedItem);

                this.setTabs(tabs);
                this.setSelectedTab(0);

                return;
            }

        }

        this.handleErrorLoadingSharedItem();
    }

    @Override
    public boolean ensurePathPartsUpToDate(CPNavigatorManager navigationManager)
    {
        // Each call re-requests the current document, which clears the title and issues a new
        // token.
        if (_currentDocId != null)
        {
            this.processDoc(_currentDocId, _currentDocType);
        }

        return true;
    }

    private void handleErrorLoadingSharedItem()
    {

    }

    @Override
    public PathIcon getIcon()
    {
        return null;
    }
}
