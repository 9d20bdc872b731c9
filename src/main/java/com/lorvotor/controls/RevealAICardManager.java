/*
 * Manages AI card documents. It gives the base linked-document manager this type's keys, localized
 * names and card objects, and hands sharing and opening to the Reveal file that each card points
 * at. Share checks, sharing and alternate paths all read the card's Reveal file id, and sometimes
 * its widget id, then defer to RevealFileManager for the same context. getAIData builds a request
 * for only the "aiData" key and queues it on a queue owned by this manager, and resetManager
 * clears that queue together with the base state.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class RevealAICardManager extends EMLinkedDocumentManager
{
    /**
     * Key under which CPContextManager stores this manager; manager() looks the instance up with
     * it.
     */
    public static final String ContextManagerKey = "RevealAICardManager";
    
    public String getDocumentType()
    {
        return DocumentLink.documentTypeRevealAICardFile;
    }

    public String getCollectionKey()
    {
        return DocumentLink.revealAICardCollectionKey;
    }

    protected String getGoogleAnalyticsCategory()
    {
        return EMGoogleAnalyticsConstants.categoryRevealAICard;
    }

    public LinkedDocument createDocument(CPJSONObject json)
    {
        return new RevealAICard(getContextId(), json);
    }

    protected boolean getSupportsUserState()
    {
        return false;
    }

    public String localizedDocumentNameForDocument(LinkedDocument document)
    {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.revealAICard);
    }

    public RevealAICardManager(String contextId)
    {
        super(contextId);
        // The queue is built in the constructor, so getAIData and resetManager can use it without
        // a null check.
        _documentGetAIDataQueue = new EMQueuedRequestManager();
    }

    public String resolveDocumentTypeName(String docType, boolean plural)
    {
        return plural ? NativeEMLocalizeUtil.localize(EMLocalizationKeys.revealAICards) : NativeEMLocalizeUtil.localize(EMLocalizationKeys.revealAICard);
    }

    public PathIcon resolveIconForDocumentId(String documentId)
    {
        return EMIcons.icons().getDashboardIcon();
    }

    /**
     * Returns the instance registered for this context under ContextManagerKey, cast to this
     * class.
     */
    public static RevealAICardManager manager(String contextId)
    {
        return (RevealAICardManager)CPContextManager.resolveManager(contextId, RevealAICardManager.ContextManagerKey);
    }
    
    public void resetManager()
    {
        super.resetManager();
        _documentGetAIDataQueue.reset();
    }

    public String getOpenDocumentPath()
    {
        return "openAICard";
    }

    public EMDocumentCard createCard(String identifier)
    {
        return new RevealAICardCard(this.getContextId(), identifier, this.getDocumentType());
    }

    public EMDocumentCard restoreCard(CPJSONObject json)
    {
        return new RevealAICardCard(this.getContextId(), json);
    }

    public boolean canRequestAccess(String identifier)
    {
        return false;
    }

    public EMPrimaryNavigationViewItem createViewItem(String key, String label)
    {
        return null;
    }

    /**
     * Left empty, so received AI cards raise no notification here.
     */
    protected void notifyDocumentReceived(LinkedDocument document, boolean fromCache, Object state)
    {
    }

    /**
     * Alternate path is the Reveal file open path, then the card's Reveal file id, then the widget
     * id if there is one. Example: file id "f1" with widget "w2" gives [fileOpenPath, "f1", "w2"],
     * and with no widget it gives [fileOpenPath, "f1"]. Any document that is not a RevealAICard
     * yields null.
     */
    public ArrayList resolveAlternatePathPartsForDocument(LinkedDocument document)
    {
        if (document instanceof RevealAICard)
        {
            RevealAICard aiCard = (RevealAICard)document;
            ArrayList parts = new ArrayList();
            RevealFileManager fileMan = RevealFileManager.manager(this.getContextId());
            parts.add(fileMan.getOpenDocumentPath());
            parts.add(aiCard.getRevealFileId());
            if (!CPStringUtility.isNullOrEmpty(aiCard.getWidgetId()))
            {
                parts.add(aiCard.getWidgetId());
            }

            return parts;
        }

        return null;
    }

    /**
     * Permission comes from the Reveal file, not the card, and a card that cannot be resolved
     * locally is never shareable.
     */
    public boolean canBeShared(String documentId)
    {
        RevealAICard aiCard = (RevealAICard)resolveDocumentById(documentId);
        if (aiCard != null)
        {
            RevealFileManager fileMan = RevealFileManager.manager(this.getContextId());
            return fileMan.canBeShared(aiCard.getRevealFileId());
        }

        return false;
    }

    /**
     * When the card is not loaded yet, it is requested and this method runs again once it arrives.
     * The error callback does nothing, so a failed fetch ends the share attempt.
     */
    public void shareDocument(final String documentId, final String groupId)
    {
        final RevealAICard aiCard = (RevealAICard)resolveDocumentById(documentId);
        if (aiCard == null)
        {
            requestDocument(documentId, new ObjectBlock() {
                public void invoke(Object arg1)
                {
                    shareDocument(documentId, groupId);
                }
            }, new StringObjectBlock() {
                public void invoke(String arg1, Object arg2)
                {
                    
                }
            });
        }
        else
        {
            RevealFileManager fileMan = RevealFileManager.manager(this.getContextId());
            // The share is applied to the card's Reveal file, not to the card itself.
            fileMan.shareDocument(aiCard.getRevealFileId(), groupId);
        }
    }

    public void openInNewWindow(String documentId, ArrayList parts)
    {
        RevealAICard aiCard = (RevealAICard)resolveDocumentById(documentId);
        if (aiCard != null)
        {
            // The dashboard window is used only when the card is resolved and the caller passed no
            // parts. Otherwise the base opens the document with the given parts.
            if (parts == null || parts.size() == 0)
            {
                parts = new ArrayList();
                if (!CPStringUtility.isNullOrEmpty(aiCard.getWidgetId()))
                {
                    parts.add(aiCard.getWidgetId());
                }
                // open the card's dashboard, pointing at its widget when one is set
                EMWindowManager.openDocumentInWindow(getContextId(), DocumentLink.documentTypeDashboardFile, aiCard.getRevealFileId(), parts);
                return;
            }
        }

        super.openInNewWindow(documentId, parts);
    }
    
    public String getLocalizedNameForDocument(String documentId, String docType)
    {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.revealAICard);
    }

    /**
     * Queue of aiData requests, keyed by document id; created in the constructor and reset by
     * resetManager.
     */
    private EMQueuedRequestManager _documentGetAIDataQueue;

    /**
     * Fetches only the "aiData" key for the card. On success the response JSON becomes a new
     * RevealAICard through createDocument and is passed to successBlock, and errorBlock goes to
     * the request unchanged.
     */
    public void getAIData(final String documentId, final ObjectBlock successBlock, RequestErrorBlock errorBlock)
    {
        // Holder that keeps the caller's success callback for the anonymous request callback
        // below.
        class Closure {
            public ObjectBlock successBlock;
        }
        final Closure closure = new Closure();
        closure.successBlock = successBlock;
        ArrayList keysToGet = new ArrayList();
        keysToGet.add("aiData");
        LorvotorGetLinkedDocumentRequest request = new LorvotorGetLinkedDocumentRequest(this.getContextId(),
                                                       this.getDocumentType(),
                                                       documentId,
                                                       keysToGet,
                                                       null,
                                                       null,
                                                       new RequestSuccessBlock() {
            public void invoke(RequestBase request, Object response)
            {
                closure.successBlock.invoke((RevealAICard)createDocument((CPJSONObject)response));
            }
        }, errorBlock);

        // The request is queued under the document id instead of being sent directly.
        _documentGetAIDataQueue.queue(documentId, request);
    }

}
