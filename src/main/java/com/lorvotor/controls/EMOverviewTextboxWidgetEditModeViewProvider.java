/*
 * Provides the editable rich-text view for a textbox widget in overview edit mode, and feeds the
 * user's edits back into the widget. It creates a rich text editor and wires its callbacks for
 * text changes, image clicks, image list changes, pastes and readiness. updateUI rebuilds an
 * attachment helper from the image cards that the document's image blocks reference, taking each
 * card from the widget's saved cards or from newly added cards kept in _addedCardsLookup. _ignore
 * stops that rebuild while the provider reports its own text change. Before a save,
 * updateDocumentCards compares the document's image ids with the saved and added cards, records on
 * the widget which cards to add and remove, and unloads added cards the document no longer uses.
 */
package com.lorvotor.controls;

import java.util.ArrayList;
import java.util.HashMap;

class EMOverviewTextboxWidgetEditModeViewProvider extends EMOverviewWidgetViewProvider {
    /**
     * Passed both to setCards in updateUI and to the image preview in showImageCards, so both
     * calls receive the same uid.
     */
    private static String imageUid = "uid";

    public EMOverviewTextboxWidgetEditModeViewProvider(String contextId, String overviewId, EMOverviewWidget widget) {
        super(contextId, overviewId, widget);
    }

    @Override
    public CPViewBase createPrimaryView() {
        EMRichTextEditor rTE = new EMRichTextEditor(this.getContextId());
        rTE.setBackgroundColor(this.getCurrentTheme().getItemBackgroundColor().getNative());
        String prompt = NativeEMLocalizeUtil.localize(EMLocalizationKeys.typeTextDotDotDot);
        // The localized prompt is shown as hint text while the editor is empty.
        rTE.getEditor().setHintText(prompt);
        return rTE;
    }

    @Override
    protected void setupPrimaryUI(CPViewBase primaryView) {
        // Base setup runs first, then the editor-specific callbacks are attached.
        super.setupPrimaryUI(primaryView);

        EMRichTextEditor rTE = (EMRichTextEditor) primaryView;
        rTE.setUndoRedoIsHidden(true);
        // Each text edit is copied into the widget's text and rich blocks through
        // descriptionChanged.
        rTE.registerSelfTextChanged(new ObjectBlock() {
            @Override
            public void invoke(Object sender) {
                descriptionChanged((EMRichTextEditor) sender);
            }
        });
        // Clicking an image opens the preview over every image card the attachment helper
        // currently holds.
        rTE.getEditorAdapter().registerImageClick(new StringBoolBlock() {
            @Override
            public void invoke(String url, boolean isPreview) {
                showImageCards(url, isPreview);
            }
        });
        // The editor reports added and removed images as two lists, which go to the shared card
        // bookkeeping in addOrRemoveCards.
        rTE.getEditorAdapter().registerImagesChanged(new DoubleObjectBlock() {
            @Override
            public void invoke(Object addedImages, Object removedImages) {
                addOrRemoveCards((ArrayList) addedImages, (ArrayList) removedImages);
            }
        });
        rTE.registerImagePasted(new ObjectBlock() {
            @Override
            public void invoke(Object sender) {
                imagePasted((CPPasteEvent) sender);
            }
        });

        // Readiness drives the primary state: ready when true, no-data when false.
        rTE.registerIsReadyBlock(new ExecutionBoolBlock() {
            @Override
            public void invoke(boolean isReady) {
                editorIsReady(isReady);
            }
        });
    }

    @Override
    protected void disconnectPrimaryView(CPViewBase primaryView) {
        // Passes null for each callback that setupPrimaryUI registered, mirroring that setup.
        super.disconnectPrimaryView(primaryView);
        EMRichTextEditor rTE = (EMRichTextEditor) primaryView;
        rTE.registerSelfTextChanged(null);
        rTE.getEditorAdapter().registerImageClick((StringBlock) null);
        rTE.getEditorAdapter().registerImagesChanged(null);
        rTE.registerImagePasted(null);
        rTE.registerIsReadyBlock(null);
    }

    private void editorIsReady(boolean isReady) {
        if (isReady) setPrimaryState(this.stateReady);
        else setPrimaryState(this.stateNoData);
    }

    /**
     * The cast requires the widget to be an EMOverviewTextBoxWidget, and the edit is dropped when
     * there is no widget. Blocks are built against the helper's current image cards, and the
     * widget is then notified without reloading the editor.
     */
    private void descriptionChanged(EMRichTextEditor sender) {
        EMOverviewTextBoxWidget w = (EMOverviewTextBoxWidget) this.getWidget();
        if (w != null) {
            ArrayList rtb = sender.getRichTextBlocks(_attachmentHelper.resolveImageCards());
            w.setRichText(sender.getText(), rtb);
            this.updateWidgetTextButDontUpdateRTB();
        }
    }

    /**
     * Paste handling runs only when both the widget and the current editor view exist.
     */
    private void imagePasted(CPPasteEvent args) {
        EMOverviewWidget w = this.getWidget();
        if (w != null) {
            EMRichTextEditor rTE = (EMRichTextEditor) this.getPrimaryView();
            if (rTE != null) {
                EMRichTextEditor.processImagePasted(args, w, _attachmentHelper, rTE.getEditorAdapter());
            }
        }
    }

    // Notifies about the widget change without reloading the editor's content in updateUI.
    private void updateWidgetTextButDontUpdateRTB() {
        // While _ignore is true, any updateUI reached during the notification skips its reload, so
        // the editor's content and the attachment helper are left untouched. It is cleared
        // straight after.
        _ignore = true;
        this.notifyWidgetUpdated(false, true);
        _ignore = false;
    }

    /**
     * True only during updateWidgetTextButDontUpdateRTB, and read by updateUI.
     */
    boolean _ignore;

    private void addOrRemoveCards(ArrayList newCards, ArrayList removedCards) {
        EMOverviewTextBoxWidget w = (EMOverviewTextBoxWidget) this.getWidget();
        // Nothing happens when the provider has no widget.
        if (w != null) {
            EMRichTextEditor.addOrRemoveAttachmentHelperCards(_attachmentHelper, w, w.resolveCards(), newCards, removedCards);
        }
    }

    /**
     * Finds the image card whose url matches the clicked one. When no card matches, the url itself
     * is used as the id to select in the preview.
     */
    private void showImageCards(String url, boolean isPreview) {
        ArrayList imageCards = _attachmentHelper.resolveImageCards();
        EMDataCard current = CPRichTextLabelAdapter.findImageCardWithUrl(url, imageCards, false);
        String id = current != null ? current.getIdentifier() : url;
        EMImagePreviewView.showImages(this.getContextId(), imageCards, id, isPreview, imageUid);
    }

    /**
     * Holds the image cards shown in the editor. It is null before the first updateUI and after
     * cleanupAttachmentHelper, is replaced on each updateUI, and is reset at the end of
     * updateDocumentCards.
     */
    EMAttachmentHelper _attachmentHelper;

    /**
     * Returns the ids of the image blocks in the widget's rich text, in document order and
     * including repeats. The list is empty when there are no images.
     */
    private ArrayList resolveCardIdsInWidget(EMOverviewTextBoxWidget w) {
        ArrayList existingCardIds = new ArrayList();
        ArrayList imgBlocks = RichTextDocumentUtilities.getImagesFromBlocks(w.getRichTextBlocks());
        if (imgBlocks != null) {
            for (int i = 0; i < imgBlocks.size(); i++) {
                HashMap imgBlock = (HashMap) imgBlocks.get(i);
                existingCardIds.add(RichTextDocumentUtilities.getIdForImage(imgBlock));
            }
        }
        return existingCardIds;
    }

    /**
     * Maps each saved card's identifier to the card, so a later card with the same identifier
     * replaces an earlier one. The map is empty when the widget or its card list is null.
     */
    private HashMap resolveOriginalCards(EMOverviewTextBoxWidget w) {
        HashMap originalCards = new HashMap();
        if (w != null) {
            ArrayList wCards = w.resolveCards();
            if (wCards != null) {
                for (int i = 0; i < wCards.size(); i++) {
                    EMDataCard card = (EMDataCard) wCards.get(i);
                    originalCards.put(card.getIdentifier(), card);
                }
            }
        }
        return originalCards;
    }

    /**
     * Newly added cards keyed by identifier, gathered from the helper's pending cards and from the
     * widget's getCardsToAdd. It survives the helper rebuild in updateUI and is cleared at the end
     * of updateDocumentCards.
     */
    HashMap _addedCardsLookup = new HashMap();

    /**
     * Copies the helper's pending cards into the lookup and hides each one, so they outlive the
     * helper being dropped.
     */
    private void ensureCardsToAdd() {
        if (_attachmentHelper != null) {
            ArrayList newCards = _attachmentHelper.resolveCardsToAdd();
            if (newCards != null) {
                for (int i = 0; i < newCards.size(); i++) {
                    EMDataCard card = (EMDataCard) newCards.get(i);
                    card.setIsHidden(true);
                    _addedCardsLookup.put(card.getIdentifier(), card);
                }
            }
        }
    }

    @Override
    protected void updateUI(CPViewBase primaryView, CPViewBase refView, EMOverviewWidget widget, boolean allowEditing) {
        EMOverviewTextBoxWidget w = (EMOverviewTextBoxWidget) widget;
        // Nothing is refreshed, including the enabled state, while _ignore is set or when there is
        // no primary view.
        if (!_ignore && primaryView != null) {
            // Pending cards must be taken from the old helper before cleanupAttachmentHelper
            // resets it and sets it to null.
            this.ensureCardsToAdd();
            this.cleanupAttachmentHelper();
            ArrayList cards = new ArrayList();
            ArrayList existingCardIds = this.resolveCardIdsInWidget(w);
            HashMap originalCards = resolveOriginalCards(w);
            ArrayList wCardsToAdd = w.getCardsToAdd();
            if (wCardsToAdd != null) {
                for (int i = 0; i < wCardsToAdd.size(); i++) {
                    EMDataCard card = (EMDataCard) wCardsToAdd.get(i);
                    // The widget's own pending cards are also hidden and added to the lookup.
                    card.setIsHidden(true);
                    _addedCardsLookup.put(card.getIdentifier(), card);
                }
            }
            // Collect the cards referenced by images in the document, from the saved or the newly added ones.
            for (int i = 0; i < existingCardIds.size(); i++) {
                String cardId = (String) existingCardIds.get(i);
                // A saved card wins over an added card with the same id, and ids found in neither
                // give no card. Example: ids [a,b,c] with saved {a} and added {b} give cards
                // [a,b].
                if (NativeDictionaryUtility.containsKey(originalCards, cardId)) {
                    cards.add(originalCards.get(cardId));
                }
                else if (NativeDictionaryUtility.containsKey(_addedCardsLookup, cardId)) {
                    cards.add(_addedCardsLookup.get(cardId));
                }
            }
            // A fresh helper is built on every refresh, with a callback that does nothing.
            _attachmentHelper = new EMAttachmentHelper(this.getContextId(), new ExecutionBlock() {
                @Override
                public void invoke() {

                }
            });
            _attachmentHelper.setCards(imageUid, cards);
            String text = w.getText();
            ArrayList blocks = w.getRichTextBlocks();
            EMRichTextEditor rTE = (EMRichTextEditor) primaryView;
            rTE.setText(text, null, blocks, _attachmentHelper.resolveImageCards());
            // Editing mode sets the enabled state, the read-only flag and the background color,
            // and the hidden flag is cleared only when editing is allowed.
            if (allowEditing) {
                rTE.setIsHidden(false);
                rTE.enable();
                rTE.getEditor().enable();
                rTE.getEditor().setReadOnly(false);
                rTE.setBackgroundColor(this.getCurrentTheme().getItemBackgroundColor().getNative());
            }
            else {
                rTE.disable();
                rTE.getEditor().disable();
                rTE.getEditor().setReadOnly(true);
                rTE.setBackgroundColor(this.getCurrentTheme().getDisabledTextBoxBackgroundColor().getNative());
            }
        }
    }

    // Works out which cards were added to and removed from the document and stores them on the widget for saving.
    public void updateDocumentCards(EMOverviewTextBoxWidget w) {
        // Does nothing when the helper is null, as before the first updateUI or after unload.
        if (w != null && _attachmentHelper != null) {
            ensureCardsToAdd();
            ArrayList checkAddCardIds = new ArrayList();
            ArrayList checkRemoveCardIds = new ArrayList();
            ArrayList existingCardIds = resolveCardIdsInWidget(w);
            HashMap originalCards = resolveOriginalCards(w);
            // Saved ids found in the document are taken out of originalCards, and added ids are
            // moved into checkAddCardIds. Example: document ids [a,n], saved {a,b} and added {n,m}
            // give add [n] and remove [b], and m is unloaded.
            for (int i = 0; i < existingCardIds.size(); i++) {
                String cardId = (String) existingCardIds.get(i);
                if (NativeDictionaryUtility.containsKey(originalCards, cardId)) {
                    NativeDictionaryUtility.removeValue(originalCards, cardId);
                }
                else if (NativeDictionaryUtility.containsKey(_addedCardsLookup, cardId)) {
                    EMDataCard attachCard = (EMDataCard) _addedCardsLookup.get(cardId);
                    checkAddCardIds.add(attachCard);
                    NativeDictionaryUtility.removeValue(_addedCardsLookup, cardId);
                }
            }
            // Saved cards whose ids are no longer in the document become removals.
            ArrayList leftoverKeys = NativeDictionaryUtility.getKeys(originalCards);
            for (int i = 0; i < leftoverKeys.size(); i++) {
                String leftOverId = (String) leftoverKeys.get(i);
                checkRemoveCardIds.add(originalCards.get(leftOverId));
            }
            // Added cards that never made it into the document are unloaded.
            ArrayList extraAddCardKeys = NativeDictionaryUtility.getKeys(_addedCardsLookup);
            for (int i = 0; i < extraAddCardKeys.size(); i++) {
                String extra = (String) extraAddCardKeys.get(i);
                EMDataCard card = (EMDataCard) _addedCardsLookup.get(extra);
                card.unload();
            }
            // Null is stored instead of an empty list when there is nothing to add or remove.
            if (checkAddCardIds.size() > 0) {
                w.setCardsToAdd(ArrayUtility.copyCPList(checkAddCardIds));
            }
            else {
                w.setCardsToAdd(null);
            }
            if (checkRemoveCardIds.size() > 0) {
                w.setCardsToRemove(ArrayUtility.copyCPList(checkRemoveCardIds));
            }
            else {
                w.setCardsToRemove(null);
            }
            // Clearing both leaves the next edit session with no pending cards.
            _addedCardsLookup.clear();
            _attachmentHelper.reset();
        }
    }

    /**
     * Resets and unloads the helper, then sets it to null so later calls see no helper.
     */
    private void cleanupAttachmentHelper() {
        if (_attachmentHelper != null) {
            _attachmentHelper.reset();
            _attachmentHelper.unload();
            _attachmentHelper = null;
        }
    }

    @Override
    public void unload() {
        // Unloading also releases the attachment helper.
        super.unload();
        this.cleanupAttachmentHelper();
    }
}
