/*
 * Provides the editor for a document attachments field: an attachment container view serves as the
 * editor, and an external drop handler sends its callbacks back into this provider. Dropped or
 * pinned files move from the handler through prepareToPin, which sets a preparing flag and
 * refreshes the cards, to readyToAttachFilesToDocument, which adds the cards to the container.
 * updateUI loads the document's cards and upload id into the container and the handler.
 * ensureDocumentIsFilled later writes the container's pending additions and removals into the
 * document. Most methods cast getEditor() to the container view, so they rely on createEditor
 * having built it.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

class SPEvoAttachmentsFieldEditorProvider extends EMFieldEditorViewProvider
{
    /**
     * Handles the files dropped or pinned into the attachments editor.
     */
    EMExternalDropHandler _fileHandler;
    public SPEvoAttachmentsFieldEditorProvider(String theContextId, EMDocumentSchema schema, String docType, String fieldId, String layoutId, boolean isEditSchemaMode, ObjectExecutionBlock resolveDocumentBlock, ExecutionBlock updatedBlock)
    {
        super(theContextId, schema, docType, fieldId, layoutId, isEditSchemaMode, resolveDocumentBlock, updatedBlock);
    }
    /**
     * Creates the drop handler and returns the attachment container view that serves as the field's editor.
     * @return 
     */
    @Override
    protected CPViewBase createEditor(String path)
    {
        //the document id may not exist yet, it is set in the updateUI call
        this._fileHandler = new EMExternalDropHandler(null, null, this.getDocType(), EMImageCard.typeName, GoogleAnalyticsPinPath.TASK,
        new StringExecutionBlock()
        {
            public String invoke()
            {
                // This is passed as a block so the workspace id is read from the current document
                // path each time the handler asks, not fixed when the handler is created.
                return SPEvoAttachmentsFieldEditorProvider.this.resolveTeamId();
            }
        }, new ExecutionBlock()
        {
            public void invoke()
            {
                // Passing false marks pinning as in progress, so getIsBusy reports true until the
                // flag is cleared.
                SPEvoAttachmentsFieldEditorProvider.this.prepareToPin(false);
            }
        }, new ExecutionBlock()
        {
            public void invoke()
            {
                // Passing true clears the preparing flag and still forces a card refresh.
                SPEvoAttachmentsFieldEditorProvider.this.prepareToPin(true);
            }
        }, new ListStringBlock()
        {
            public void invoke(ArrayList card, String uploadId)
            {
                // Hands the uploaded cards to the container, and that call also ends the preparing
                // state.
                SPEvoAttachmentsFieldEditorProvider.this.readyToAttachFilesToDocument(card);
            }
        });
        // The update block reports each change made inside the container view as a document
        // update.
        EMAttachmentContainerView editor = new EMAttachmentContainerView(this.getContextId(), path, this._fileHandler, new ExecutionBlock()
            {
                public void invoke()
                {
                    SPEvoAttachmentsFieldEditorProvider.this.notifyDocumentUpdated();
                }
            });
        // URL pinning is switched on for this editor alongside the drop handler.
        editor.setAllowUrlPinning(true);
        return editor;
    }
    /**
     * Passes the cards along to the container view.
     * @param cards
     */
    public void addImageCards(ArrayList cards)
    {
        // The base class is told first, then the same list is forwarded to the container view.
        super.addImageCards(cards);
        ((EMAttachmentContainerView)this.getEditor()).addImageCards(cards);
    }
    /**
     * Called by the containing card view to register a callback for adding a list of image cards.
     * This simply passes along the block to the container.
     * @param theBlock
     */
    public void registerAddImageCards(ListBlock theBlock)
    {
        super.registerAddImageCards(theBlock);
        ((EMAttachmentContainerView)this.getEditor()).registerAddAllImages(theBlock);
    }
    /**
     * Returns the workspace id of the document path, or null if there is no path.
     * @return
     */
    public String resolveTeamId()
    {
        EMDocumentPath path = this.getPath();
        // The result is null both when there is no path and when the path's workspace id is null.
        String id = null;
        if (path != null)
            id = path.workspaceId;
        return id;
    }
    private void prepareToPin(boolean finished)
    {
        // The flag is the inverse of the argument: finished false starts preparing and finished
        // true ends it.
        this.setIsPreparingToPin(!finished);
    //we need to force a card layout
        this.notifyCardsChanged();
    }
    public void notifyCardsChanged()
    {
        // Refreshes the container's cards and then reports a document update; prepareToPin relies
        // on this to force a card layout.
        EMAttachmentContainerView editor = (EMAttachmentContainerView)this.getEditor();
        editor.refreshCards();
        this.notifyDocumentUpdated();
    }
    private void readyToAttachFilesToDocument(ArrayList cards)
    {
        EMAttachmentContainerView editor = (EMAttachmentContainerView)this.getEditor();
        // The preparing flag is cleared before the cards are added, so getIsBusy stops counting
        // the pin once the files are attached.
        this.setIsPreparingToPin(false);
        editor.addCards(cards);
        this.notifyDocumentUpdated();
    }
    private boolean _isPreparingToPin;
    /**
     * Returns the value it stored, which lets callers chain the assignment.
     */
    public boolean setIsPreparingToPin(boolean newValue)
    {
        this._isPreparingToPin = newValue;
        return newValue;
    }
    public boolean getIsPreparingToPin()
    {
        return this._isPreparingToPin;
    }
    /**
     * Measures the embedded attachment container view and returns its height.
     * @param container
     * @param xOffsetLeft
     * @param currentY
     * @param containerWidth
     * @return
     */
    public int layoutUI(CPViewBase container, int xOffsetLeft, int currentY, int containerWidth)
    {
        EMAttachmentContainerView editor = (EMAttachmentContainerView)this.getEditor();
        CPTheme currentTheme = this.getCurrentTheme();
        // The container computes its own height from the given width and the theme's large hit
        // size. The view is then measured at the full container width with that height, and the
        // same height is returned.
        int height = editor.calculateHeight(containerWidth, currentTheme.getLargeHitSize());
        container.measureView(editor, xOffsetLeft, currentY, containerWidth, height, 1d);
        return height;
    }
    @Override
    protected void documentPathChanged(EMDocumentPath path)
    {
        super.documentPathChanged(path);
        // A null path leaves the container's team id as it was.
        if (path != null)
        {
            EMAttachmentContainerView editor = (EMAttachmentContainerView)this.getEditor();
            editor.setTeamId(path.workspaceId);
        }
    }
    public ArrayList getFocusableElements()
    {
        ArrayList elements = new ArrayList();
        // Only the container's add button is offered as a focusable element.
        elements.add(((EMAttachmentContainerView)this.getEditor()).getAddButton());
        return elements;
    }
    public void updateUI(boolean allowEdit, boolean suppressValidation)
    {
        EMLinkedDocument currentDoc = this.getDocument();
        EMAttachmentContainerView editor = (EMAttachmentContainerView)this.getEditor();
        EMDocumentAttachmentsFieldBase field = (EMDocumentAttachmentsFieldBase)this.getField();
        // The upload identifier from the field is used for uploads. The container receives it
        // together with the document's own identifier and the field's resolved cards.
        String docId = field.resolveUploadIdentifierForDocument(currentDoc);
        editor.setCards(currentDoc.getIdentifier(), docId, allowEdit, field.resolveCards(currentDoc));
        // Each refresh replaces the handler's id, so it follows the document currently shown.
        this._fileHandler.updateDocId(docId);
        // The edit permission sets both the container's allowEdit flag above and whether the
        // container is enabled.
        if (allowEdit)
        {
            editor.enable();
        }
        else
             {
                 editor.disable();
             }
    }
    public void registerCancelBlock(CallbackBlock cancelBlock)
    {
        super.registerCancelBlock(cancelBlock);
        ((EMAttachmentContainerView)this.getEditor()).registerCancelBlock(cancelBlock);
    }
    /**
     * The view is dirty when the user removes or adds files.
     * @see EMAttachmentContainerView#getIsDirty()
     */
    public boolean getIsEditorDirty()
    {
        return ((EMAttachmentContainerView)this.getEditor()).getIsDirty();
    }
    /**
     * Returns true while the container view is loading cards or a pin is being prepared.
     * @see EMAttachmentContainerView#getIsLoadingCards()
     */
    public boolean getIsBusy()
    {
        return (((EMAttachmentContainerView)this.getEditor()).getIsLoadingCards() || this.getIsPreparingToPin());
    }
    /**
     * Ensures that the document has the proper cards set inside of it.
     */
    public void ensureDocumentIsFilled()
    {
        EMAttachmentContainerView editor = (EMAttachmentContainerView)this.getEditor();
        // Both pending lists are read from the container's helper before anything is written to
        // the document.
        ArrayList cardsToAdd = editor.getHelper().resolveCardsToAdd();
        ArrayList cardsToRemove = editor.getHelper().resolveCardsToRemove();
        EMDocumentAttachmentsFieldBase field = (EMDocumentAttachmentsFieldBase)this.getField();
        EMLinkedDocument document = this.getDocument();
        // Additions are applied to the document before removals.
        for (int i = 0; i < cardsToAdd.size(); i++)
        {
            field.addCardToDocument(document, (EMDataCard)cardsToAdd.get(i));
        }
        for (int j = 0; j < cardsToRemove.size(); j++)
        {
            field.removeCardFromDocument(document, (EMDataCard)cardsToRemove.get(j));
        }
        // Reset runs only after both lists have been applied to the document.
        editor.reset();
    }
    public EMExternalDropHandler getDropHandler()
    {
        return this._fileHandler;
    }
    public boolean setCanInteractWithAttachments(boolean newValue)
    {
        ((EMAttachmentContainerView)this.getEditor()).setCanInteractWithAttachments(newValue);
        // Only the container stores this value; the provider keeps no copy of it.
        return newValue;
    }
    public boolean getCanInteractWithAttachments()
    {
        return ((EMAttachmentContainerView)this.getEditor()).getCanInteractWithAttachments();
    }
    public void cleanup()
    {
        super.cleanup();
        // The null check lets cleanup run more than once. After cleanup the handler is unloaded
        // and getDropHandler returns null.
        if (this._fileHandler != null)
        {
            this._fileHandler.unload();
            this._fileHandler = null;
        }
    }
    public int resolveNumberOfItemsForIndicatorDisplay()
    {
        EMDocumentAttachmentsFieldBase field = (EMDocumentAttachmentsFieldBase)this.getField();
        if (field != null)
        {
            int numberOfCards = super.resolveNumberOfItemsForIndicatorDisplay();
            // Pending changes adjust the count only when the base count is positive. For example,
            // 3 saved cards with 2 pending additions and 1 pending removal give 3 + 2 - 1 = 4.
            if (numberOfCards > 0)
            {
                EMAttachmentContainerView editor = (EMAttachmentContainerView)this.getEditor();
                ArrayList cardsToAdd = editor.getHelper().resolveCardsToAdd();
                ArrayList cardsToRemove = editor.getHelper().resolveCardsToRemove();
                return (((numberOfCards + cardsToAdd.size()) - cardsToRemove.size()));
            }
        }
        // This is reached when there is no field or the base count is zero or less, and pending
        // changes are then not counted.
        return super.resolveNumberOfItemsForIndicatorDisplay();
    }
}
