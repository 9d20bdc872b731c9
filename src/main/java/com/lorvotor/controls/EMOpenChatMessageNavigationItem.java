/*
 * Opens a chat message path by fetching the chat, from cache or by request, and handing two extra
 * path parts to the chat manager's open-document item as a full path. A reference on the chat,
 * kept in _chatId, is held while processDocument builds and forwards that path, and removeRef
 * releases it at the end.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

class EMOpenChatMessageNavigationItem extends EMOpenDocumentNavigationItem
{
    String _chatId;
    EMOpenDocumentNavigationItem _parentItem;

    public EMOpenChatMessageNavigationItem(String docType, String path)
    {
        super(docType, path);
    }

    /**
     * A cached chat is processed at once; otherwise progress shows, pid is stored in preProcessId
     * before the request starts, and the request's result goes through preProcessDocument with
     * that same pid.
     */
    public void load(String identifier)
    {
        EMChatManager cMgr = EMChatManager.manager();

        LinkedDocument chat = cMgr.resolveDocumentById(identifier);
        if (chat != null)
        {
            processDocument(chat);
        }
        else
        {
            showProgress();

            final String pid = NativeStringUtility.generateUID();
            preProcessId = pid;

            cMgr.requestDocument(identifier,
                    new ObjectBlock()
                    {
                        public void invoke(Object chat)
                        {
                            EMOpenChatMessageNavigationItem.this.preProcessDocument((LinkedDocument) chat, pid);
                        }
                    },
                    new StringObjectBlock()
                    {
                        public void invoke(String s, Object error)
                        {
                            EMOpenChatMessageNavigationItem.this.couldNotLoad((CloudError) error);
                        }
                    });
        }
    }

    /**
     * Needs at least two additional parts; with fewer, or when no parent item exists, couldNotLoad
     * is called. For additional parts a and b the parent receives the path [open document path,
     * chat id, a, b], and the parts are cleared once read.
     */
    protected void processDocument(final LinkedDocument chat)
    {
        hideProgress();

        // Add a ref to protect the chat while we navigate to it.
        _chatId = ((EMChat) chat).getIdentifier();
        EMChatManager.manager().addRef((EMChat) chat, false);

        if (getAdditonalParts() != null && getAdditonalParts().size() > 1)
        {
            String firstPart = (String) getAdditonalParts().get(0);
            String secondPart = (String) getAdditonalParts().get(1);
            getAdditonalParts().clear();

            // navigate to parent (previous item in path)
            EMLinkedDocumentManager mgr = EMManager.managerForDocType(DocumentLink.documentTypeChat);
            _parentItem = mgr.openDocumentNavigationItem();
            if (_parentItem != null)
            {
                ArrayList path = new ArrayList();
                path.add(mgr.getOpenDocumentPath());
                path.add(chat.getIdentifier());
                path.add(firstPart);
                path.add(secondPart);
                _parentItem.updatePath(null, path, null);
            }
            else
            {
                couldNotLoad();
            }
        }
        else
        {
            couldNotLoad();
        }

        // Runs on every branch after updatePath or couldNotLoad returns, releasing the reference
        // added above.
        removeRef();
    }

    /**
     * Clearing _chatId makes a second call do nothing.
     */
    private void removeRef()
    {
        if (_chatId != null)
        {
            EMChatManager.manager().removeReference(_chatId);
            _chatId = null;
        }
    }
}
