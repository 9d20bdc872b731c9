/*
 * Shared behaviour for long text fields whose value spans several document keys: the plain text
 * under the field key, a list of formatted blocks under the blocks key, and cards under the cards
 * key. Subclasses supply the keys and the card operations. Edits from a description editor or from
 * the dropdown popup end in setRichText, which builds an activity from the values before the edit
 * and then writes the blocks and the text. Card changes collected by an attachment helper are
 * applied afterwards, and card handling in submission, identifier changes and pending actions
 * depends on shouldManageCardsField.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

abstract class EMDocumentRTBFieldBase extends EMDocumentField {

    protected EMDocumentRTBFieldBase(String contextId, CPJSONObject jsonObject) {
        super(contextId, jsonObject);
    }
    
    /**
     * Gates every card hook below: identifier changes, pending actions, collection registration
     * and creation of child cards.
     */
    protected abstract boolean shouldManageCardsField(EMLinkedDocument document);

    public abstract void addCardToDocument(EMLinkedDocument document, EMDataCard card);

    public abstract String getRichTextBlocksKey();

    public abstract String getRichTextCardsKey();

    public abstract void removeCardFromDocument(EMLinkedDocument document, EMDataCard card);

    public abstract void updateEditor(EMDescriptionEditor editor, EMLinkedDocument document, ArrayList cards);

    protected abstract BackingStoreActivity createTextActivity(EMLinkedDocument document, ArrayList oldBlocks, String oldText,
            ArrayList newBlocks, String newText);

    public String getFieldTypeDisplayName() {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.longText);
    }

    public String getDefaultFiedLocKey() {
        return EMLocalizationKeys.longText;
    }

    public String getFieldPropertyType() {
        return propertyTypeString;
    }

    public PathIcon getFieldIcon() {
        return EMIcons.icons().getDescriptionIcon();
    }

    protected String getFallbackFieldType() {
        return fieldTypeRTB;
    }

    public EMFieldEditorViewProvider createFormViewProvider(EMDocumentSchema schema, String docType, String layoutId,
            boolean isEditSchemaMode, ObjectExecutionBlock resolveDocumentBlock, ExecutionBlock updatedBlock) {
        return new EMDocumentRTBFieldEditorViewProvider(getContextId(), schema, docType, getLookupKey(), layoutId, isEditSchemaMode,
                resolveDocumentBlock, updatedBlock);
    }

    public String resolveFormHintText(boolean isLocked) {
        return null;
    }

    public void updateDocument(EMDescriptionEditor taskEditor, EMLinkedDocument document, ArrayList formattingBlocks) {
        // Blocks are built from the editor using the given formatting blocks, while the legacy
        // formatting blocks are read separately and passed on with the text.
        ArrayList richTextBlocks = taskEditor.getRichTextBlocks(formattingBlocks);

        ArrayList legacyRichTextFormattingBlocks = taskEditor.getRichTextFormattingBlocks();

        setRichText(document, taskEditor.getText(), richTextBlocks, legacyRichTextFormattingBlocks);
    }

    protected void setRichText(EMLinkedDocument document, String html, ArrayList blocks, ArrayList formattingBlocks) {
        // The old values come from the backup made before editing when there is one; otherwise
        // they come from the document itself.
        EMLinkedDocument originalTask = (EMLinkedDocument) (document.getOriginalBackup() != null ? document
                .getOriginalBackup() : document);

        // The activity has to be built before either write, because without a backup it reads the
        // old text and blocks from this same document.
        BackingStoreActivity activity = createTextActivity(document, getRichTextBlocks(originalTask),
                getText(originalTask), blocks, html);

        // Only the text write carries the activity; the blocks are written without one.
        document.setListOfObjectsProperty(getRichTextBlocksKey(), blocks, null);
        document.setStringProperty(getFieldKey(), html, activity);
    }

    public ArrayList getLegacyRichTextFormattingBlocks(EMLinkedDocument document) {
        // There are no legacy formatting blocks at this level, so the dropdown passes null to its
        // popup.
        return null;
    }

    public String getText(EMLinkedDocument document) {
        return document.resolveStringForKey(getFieldKey());
    }

    public ArrayList getRichTextBlocks(EMLinkedDocument document) {
        return document.resolveListForKey(getRichTextBlocksKey());
    }

    public ArrayList resolveCards(EMLinkedDocument document) {
        // A null document yields an empty list rather than null.
        if (document == null) {
            return new ArrayList();
        }

        ArrayList cards = document.resolveChildList(getRichTextCardsKey());

        // Only when cards exist and the document holds a blocks key are the block image URLs and
        // the app's rich text card support flag passed to hideInlineImageCards.
        if (cards != null && cards.size() > 0 && document.containsKey(getRichTextBlocksKey())) {
            ArrayList imageUrls = RichTextDocumentUtilities.getImagesFromBlocks(getRichTextBlocks(document));

            boolean supportsRTBCardSets = EMUtility.appInfo(getContextId()).getSupportsRichTextEditorInTaskCard();
            CPRichTextLabelAdapter.hideInlineImageCards(cards, imageUrls,
                    supportsRTBCardSets);
        }

        return cards;
    }

    public boolean isRequiredFieldValueSetOnDocument(EMLinkedDocument document, EMFieldEditorViewProvider formView) {
        // A field whose text is not set still counts as set when at least one formatted block is
        // present.
        boolean valueSet = super.isRequiredFieldValueSetOnDocument(document, formView);

        if (!valueSet) {
            ArrayList blocks = getRichTextBlocks(document);
            if (blocks != null && blocks.size() > 0) {
                return true;
            }
        }

        return valueSet;
    }

    public void prepareDocumentToBeUpdatedForDocument(LinkedDocument updatedDocument, EMLinkedDocument originalDocument) {
        super.prepareDocumentToBeUpdatedForDocument(updatedDocument, originalDocument);

        if (updatedDocument != null && originalDocument != null) {
            // The field tracks both the plain text and the formatted blocks under separate keys. If the text
            // was changed but the blocks weren't, make sure both get submitted.

            String fieldTextKey = getFieldKey();
            String formatTextKey = getRichTextBlocksKey();

            // Skip this when the formatted blocks were explicitly deleted.
            if (updatedDocument.containsKey(fieldTextKey) && !updatedDocument.containsKey(formatTextKey)) {
                String formatTextDeleteKey = ActivityTrackingBackingStore.resolveDeleteKeyForProperty(formatTextKey);
                if (!updatedDocument.containsKey(formatTextDeleteKey)) {
                    // Nothing is marked when the original document never had blocks.
                    if (originalDocument.containsKey(formatTextKey)) {
                        // Force the field to be submitted even if no other changes were made
                        String validKey = EMLinkedDocument.VALID_PREFIX + formatTextKey;
                        updatedDocument.setValueForKey(validKey, "");
                    }
                }
            }
        }
    }

    public EMDocumentFieldEditorBase createFieldEditor(EMDocumentFieldViewMode mode, ObjectBlock buttonBlock) {
        return new EMDocumentRTBFieldEditor(getContextId(), this, mode, buttonBlock);
    }

    public String getOverviewLocation() {
        return EMDocumentSchemaOverviewCard.fieldLocationNotSupported;
    }

    public void updateDocumentCards(EMLinkedDocument modifiedDocument, EMAttachmentHelper attachmentHelper) {
        // All additions are applied before any removals, and the helper is reset after both lists
        // are done.
        ArrayList addedCards = attachmentHelper.resolveCardsToAdd();
        ArrayList removedCards = attachmentHelper.resolveCardsToRemove();

        for (int i = 0; i < addedCards.size(); i++) {
            addCardToDocument(modifiedDocument, (EMDataCard) addedCards.get(i));
        }

        for (int i = 0; i < removedCards.size(); i++) {
            removeCardFromDocument(modifiedDocument, (EMDataCard) removedCards.get(i));
        }

        attachmentHelper.reset();
    }

    public void addOrRemoveAttachmentHelperCards(EMAttachmentHelper attachmentHelper, EMLinkedDocument document,
            ArrayList addedCards, ArrayList removedCards) {
        // The document's current cards from resolveCards are passed along with the editor's added
        // and removed lists.
        EMRichTextEditor.addOrRemoveAttachmentHelperCards(attachmentHelper, document, resolveCards(document),
                addedCards, removedCards);
    }

    public String showDropdown(CPViewBase parentView, EMLinkedDocument document, ExecutionBlock onDone) {
        // Final copies so the callbacks below can use the document and the done block.
        final EMLinkedDocument linkedDocument = document;
        final ExecutionBlock onDoneBlock = onDone;

        String text = getText(document);
        ArrayList blocks = getRichTextBlocks(document);
        ArrayList formattingBlocks = getLegacyRichTextFormattingBlocks(document);
        ArrayList cards = resolveCards(document);

        // The helper's change callback does nothing; the helper only collects card changes and
        // starts from the document's identifier and its current cards.
        final EMAttachmentHelper attachmentHelper = new EMAttachmentHelper(getContextId(), new ExecutionBlock() {
            public void invoke() {
            }
        });
        attachmentHelper.setCards(document.getIdentifier(), resolveCards(document));

        final CPRichTextEditorAdapterBase adapter = CPRichTextViewAdapterFactory
                .createTaskEditorAdapter(getContextId());

        adapter.registerImageClick(new StringBoolBlock() {
            public void invoke(String url, boolean isRemote) {
                // The preview set is the helper's image cards plus images referenced by URL in the
                // blocks. It opens at the matching card, or at the URL itself when no card
                // matches.
                ArrayList cards = attachmentHelper.resolveImageCards();

                EMDataCard card = CPRichTextLabelAdapter.findImageCardWithUrl(url, cards, false);

                ArrayList ccImageCards = new ArrayList();

                ArrayUtility.addToCPReadOnlyList(ccImageCards, cards);

                // Also include the images referenced by URL in the rich text blocks
                ArrayList textImageBlocks = adapter.getRichTextBlocks(cards, true);

                CPRichTextLabelAdapter.addUrlImages(textImageBlocks, ccImageCards);

                String objectId = (card != null) ? card.getIdentifier() : url;

                EMImagePreviewView.showImages(getContextId(), ccImageCards, objectId, isRemote, linkedDocument.getIdentifier());
            }
        });

        // param1 holds the added images and param2 the removed ones.
        adapter.registerImagesChanged(new DoubleObjectBlock() {
            public void invoke(Object param1, Object param2) {
                addOrRemoveAttachmentHelperCards(attachmentHelper, linkedDocument, (ArrayList) param1,
                        (ArrayList) param2);
            }
        });

        adapter.registerPasteEvent(new ObjectBlock() {
            public void invoke(Object param) {
                // Pasted images are handled by EMRichTextEditor with the same document, helper and
                // adapter.
                EMRichTextEditor.processImagePasted((CPPasteEvent) param, linkedDocument, attachmentHelper, adapter);
            }
        });

        EMRichTextPopupView contentView = new EMRichTextPopupView(getContextId(), adapter, text, blocks,
                formattingBlocks, cards, new ExecutionBlock() {
                    // On done, the text and blocks are read from the adapter and written through
                    // setRichText, which creates the activity; the helper's card changes are
                    // applied next, and onDone runs last.
                    public void invoke() {
                        String html = adapter.getText(true);

                        ArrayList attachments = attachmentHelper.resolveImageCards();

                        ArrayList removedBlocks = adapter.getRichTextBlocks(attachments, true);
                        ArrayList formattingBlocks = adapter.getRichTextFormattingBlocks();

                        setRichText(linkedDocument, html, removedBlocks, formattingBlocks);

                        updateDocumentCards(linkedDocument, attachmentHelper);

                        onDoneBlock.invoke();
                    }
                });

        // The popup is anchored to the parent view and positioned on its left.
        CPContentPopupManager popupManager = new CPContentPopupManager(parentView, parentView, contentView, -1, -1,
                true, null, CPPopupPosition.LEFT, true, null, true, true);

        return CPPopupManager.showPopup(parentView, popupManager);
    }

    public void registerFilterDescriptors(EMDocumentFieldFiltersProvider filtersProvider, EMDocumentSchema schema) {
        super.registerFilterDescriptors(filtersProvider, schema);

        // The search scope gets only the base class filters; every other scope also gets a string
        // filter on the text key.
        if (filtersProvider.getScope() != EMFilterScope.SEARCH) {
            final String docType = filtersProvider.getDocType();

            registerFilterDescriptor(filtersProvider, schema, new CreateFilterItemBlock() {
                public EMFilterItemBase invoke(CPJSONObject jsonObject) {
                    return new EMFilterItemString(getContextId(), docType, getFieldKey(), true, jsonObject);
                }
            }, null, null);
        }
    }

    public EMDocumentFieldTableViewCellEditorProvider createTableViewCellProvider(String docType, String fieldId) {
        EMDocumentFieldTableViewCellEditorProvider provider = new EMDocumentRTBFieldTableViewCellEditorProvider(
                getContextId(), docType, fieldId);
        return provider;
    }

    public CPColumnWidth resolveColWidth(EMLinkedDocumentProviderViewInfo viewInfo) {
        // Table columns use a fixed width of 100 units, converted with densify.
        CPColumnWidth colWidth = CPColumnWidth.createWithFixedWidth(NativeUIUtility.utility().densify(100));
        return colWidth;
    }

    public void notifyDocumentIdentifierChanged(EMLinkedDocument document) {
        super.notifyDocumentIdentifierChanged(document);

        if (document != null) {
            // After an identifier change, each managed card's owner is set to the document's doc
            // type and its new identifier.
            if (shouldManageCardsField(document)) {
                ArrayList cards = resolveCards(document);

                if (cards != null) {
                    for (int i = 0; i < cards.size(); i++) {
                        EMDataCard card = (EMDataCard) cards.get(i);

                        card.setOwnerInfo(document.getDocType(), document.getIdentifier());
                    }
                }
            }
        }
    }

    public void performDocumentPendingActionsForDocument(EMLinkedDocument document) {
        super.performDocumentPendingActionsForDocument(document);

        if (shouldManageCardsField(document)) {
            // Pending card operations are run on the cards key only when this field manages cards.
            document.performPendingCardOperations(getRichTextCardsKey());
        }
    }

    public void registerCollectionPropertiesForDocument(EMLinkedDocument document, ArrayList collectionProperties) {
        super.registerCollectionPropertiesForDocument(document, collectionProperties);

        if (shouldManageCardsField(document)) {
            // The cards key is registered as a collection property so it is handled like the other
            // collections.
            collectionProperties.add(getRichTextCardsKey());
        }
    }

    public ActivityTrackingBackingStore createChildItemForPropertyForDocument(EMLinkedDocument document,
            String propertyName, CPJSONObject jsonObject) {
        // A child under the cards key becomes a card owned by this document when cards are
        // managed; any other property goes to the base class.
        if (propertyName.equals(getRichTextCardsKey())) {
            if (shouldManageCardsField(document)) {
                EMDataCard card = EMCardsManager.createCard(getContextId(), document.getDocType(),
                        document.getIdentifier(), jsonObject);
                return card;
            }
        }

        return super.createChildItemForPropertyForDocument(document, propertyName, jsonObject);
    }
}
