/*
 * Opens chat documents and sends each kind to its own destination: activity chats to the pane of
 * the document that owns them, private and draft chats to the chat view, and all others to the
 * base class. Draft chats bypass the base class's readiness check and are processed with a single
 * empty ancestor path.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

class EMOpenChatNavigationItem extends EMOpenDocumentNavigationItem
{
    EMOpenDocumentNavigationItem _parentItem;

    public EMOpenChatNavigationItem(String docType, String path)
    {
        super(docType, path);
    }

    /**
     * Drafts count as ready at once; every other document uses the base check.
     */
    protected boolean documentReadyToProcess(LinkedDocument document)
    {
        if (EMChatManager.manager().isDraft(document.getIdentifier()))
        {
            return true;
        }

        return super.documentReadyToProcess(document);
    }

    protected void processDocument(LinkedDocument document)
    {
        if (EMChatManager.manager().isDraft(document.getIdentifier()))
        {
            // Draft chats are processed with a single empty ancestor path.
            cleanup();

            ArrayList paths = new ArrayList();
            paths.add(new ArrayList());

            processAncestors(document, paths, document.getIdentifier());
        }
        else
        {
            super.processDocument(document);
        }
    }

    /**
     * Returns true when this item handled navigation and false when it could not. When both
     * additional parts are present they are passed on as the message location; with fewer than
     * two, both stay null.
     */
    protected boolean processPath(LinkedDocument document, ArrayList paths, String documentId)
    {
        String firstPart = null;
        String secondPart = null;
        if (getAdditonalParts() != null && getAdditonalParts().size() > 1)
        {
            firstPart = (String) getAdditonalParts().get(0);
            secondPart = (String) getAdditonalParts().get(1);
        }

        if (EMChatManager.isActivityChatId(documentId))
        {
            // Navigate to the activity pane.
            DocumentLink link = (DocumentLink) paths.get(0);
            // The first ancestor entry is the document that owns the activity; its manager
            // supplies the item, and the path built is [open document path, owner id,
            // activitySuffix] plus the two parts when present.
            EMLinkedDocumentManager mgr = EMManager.managerForDocType(link.getDocumentType());
            _parentItem = mgr.openDocumentNavigationItem();
            if (_parentItem != null)
            {
                ArrayList path = new ArrayList();
                path.add(mgr.getOpenDocumentPath());
                path.add(link.getIdentifier());
                path.add(EMChatManager.activitySuffix);
                if (secondPart != null)
                {
                    path.add(firstPart);
                    path.add(secondPart);
                }

                cleanup();
                _parentItem.updatePath(null, path, null);

                return true;
            }

            // No open item exists for that document type, so navigation is reported as not
            // handled.
            return false;
        }
        else if (EMChatManager.isPrivateChatId(documentId) || EMChatManager.manager().isDraft(documentId))
        {
            cleanup();

            // If no path in history go home
            if (CPNavigatorManager.previousPath() == null)
            {
                CPNavigatorManager.navigateTo("", false, true);
            }

            // Must be a private/draft chat
            EMApplication.getCurrent().openChat(documentId, firstPart, secondPart);

            return true;
        }

        // Any other chat id falls back to the base class's path handling.
        return super.processPath(document, paths, documentId);
    }
}
