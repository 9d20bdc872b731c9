package com.lorvotor.controls;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * An adapter used for providing access to the content of the rich text editor.
 */
class CPRichTextEditorAdapter extends CPRichTextEditorAdapterBase implements EMCardUIDelegate
{
    /**
     * Instantiates an instance of the adapter.
     */
    public CPRichTextEditorAdapter( StringListCallbackBlock textListCallbackBlock, StringForObjectBlock textListTextForObjectBlock, StringForObjectBlock textListSubTextForObjectBlock )
    {
        // Adapter between the rich text editor and its callers: it configures mention, email and
        // URL detection and emoji replacement. It also acts as the card delegate so a pasted app
        // URL can become a named hyperlink.
        HashMap emojis = CPRichTextEditorAdapter.createEmojiDictionary();

        CPRichTextEditorListInfo[] lists = null;

        // Mentions are enabled only when both the callback and the text block are given; the
        // sub-text block may be null. Otherwise the metadata detector is not added and lists stays
        // null.
        if (textListCallbackBlock != null && textListTextForObjectBlock != null)
        {
            _detectors.add(_metaDataDetector);
            // Both the ASCII and the full-width at sign open the mention list.
            String[] listTriggers = { "@", "\uff20" }; // Ascii and full width
            lists = new CPRichTextEditorListInfo[] { new CPRichTextEditorListInfo("Mention", listTriggers, CPRichTextEditorListType.MENTION, textListCallbackBlock, textListTextForObjectBlock, textListSubTextForObjectBlock) };
        }

        // The detector order is fixed: metadata (when mentions are on), then email, then URL.
        _detectors.add(new CPTextEmailDetector());
        _detectors.add(new CPTextURLDetector());

        CPRichTextEditorOptions options = new CPRichTextEditorOptions();
        options.setAutoDetectUrls(true);
        options.setTextLists(lists);
        options.setInputReplacements(emojis);

        _textEditor = new CPRichTextEditor(options);
        _textEditor.setAllowClickLinks(true);
    }

    public static HashMap createEmojiDictionary()
    {
        // Typed keys are replaced by the mapped value. Lookups are case-sensitive, so each
        // spelling variant needs its own entry.
        HashMap emojis = new HashMap();

        emojis.put(":)", "\ud83d\ude42");
        emojis.put(":-)", "\ud83d\ude42");
        emojis.put(":D", "\ud83d\ude00");
        emojis.put(";)", "\ud83d\ude09");
        emojis.put(";-)", "\ud83d\ude09");
        emojis.put(":-P", "\ud83d\ude1b");
        emojis.put(":P", "\ud83d\ude1b");
        emojis.put(":-p", "\ud83d\ude1b");
        emojis.put(":p", "\ud83d\ude1b");
        emojis.put(";-P", "\ud83d\ude1c");
        emojis.put(";P", "\ud83d\ude1c");
        emojis.put(":*", "\ud83d\ude17");
        emojis.put(";*", "\ud83d\ude18");
        emojis.put(":(", "\ud83d\ude41");
        emojis.put(":|", "\ud83d\ude10");
        emojis.put(":#", "\ud83d\ude36");

        return emojis;
    }

    /**
     * Returns the current text editor used for this text editor adapter.
     *
     * @return
     */
    @Override
    public CPTextViewBase getTextEditor()
    {
        return _textEditor;
    }


    /**
     * Sets the content of the underlying text editor. Overrides the adapter class.
     *
     * @param text
     * @param formattingBlocks
     * @param metaData
     * @param objectData
     * @param appCards
     */
    @Override
    public void setContent( String text, ArrayList formattingBlocks, ArrayList metaData, ArrayList objectData, ArrayList appCards )
    {
        // A card still waiting for its data is released first, so its late load cannot insert a
        // link into the new content.
        hookUnhookCard(null);

        RichTextEditorDocument document;

        // Object data takes priority: formattingBlocks and metaData are then ignored, and the
        // metadata detector keeps its previous state.
        if (objectData != null && objectData.size() > 0)
        {
            document = RichTextEditorDocument.fromTextAndBlocks(text, CPRichTextLabelAdapter.convertBlocksForCards(true, appCards, objectData));
        }
        else
        {
            // A null list clears earlier mentions so they are not matched against the new text.
            if (metaData == null)
            {
                _metaDataDetector.clearMetaData();
            }
            else
            {
                _metaDataDetector.setMetaData(metaData);
            }
            document = LegacyRichTextConverter.convert(text, formattingBlocks, _detectors);
        }

        _textEditor.loadDocument(document);
        _lastSetContentText = text;
    }

    String _lastSetContentText;

    /**
     * Inserts the card's image by its URL, or else by its inline data.
     */
    @Override
    public void insertImage(EMImageCard card)
    {
        String src = card.getImageUrl();
        if (src == null && card.getImageData() != null)
        {
            src = "data:" + card.getImageType() + ";base64," + card.getImageData();
        }
        if (src != null)
        {
            _textEditor.insertImage(src);
        }
    }

    /**
     * Whether the editor still holds the text the last setContent put in, so a text change was
     * caused by loading it rather than by the user.
     */
    public boolean isLastSetContent()
    {
        return _lastSetContentText != null && _lastSetContentText.equals(getText(false));
    }

    /**
     * Inserts the text into the rich text editor.
     *
     * @param text
     */
    @Override
    public void insertText( String text )
    {
        _textEditor.insertText(text);
    }
    /**
     * Moves the caret to the end of the content.
     */
    @Override
    public void moveCaretToTheEnd()
    {
        _textEditor.moveCaretToTheEnd();
    }

    /**
     * Registers the event when the escape key is pressed.
     *
     * @param escapeKeyBlock
     */
    @Override
    public void registerEscapeKeyPressed( ExecutionBlock escapeKeyBlock )
    {
        _textEditor.registerEscapeKeyPressed(escapeKeyBlock);
    }

    private boolean _disableCloseButtonOnPhoneKeyboards;

    /**
     * Sets whether on phones the "close button" should be disabled when we show the keyboard.
     * @param disable
     */
    @Override
    public boolean setDisableCloseButtonOnPhoneKeyboards( boolean disable )
    {
        return _disableCloseButtonOnPhoneKeyboards = disable;
    }

    /**
     * Gets whether on phones the "close button" should be disabled when we show the keyboard.
     * @return
     */
    @Override
    public boolean getDisableCloseButtonOnPhoneKeyboards()
    {
        return _disableCloseButtonOnPhoneKeyboards;
    }

    /**
     * Sets whether text-editor is in shift+enter mode or not.
     *
     * @param shiftEnterMode
     */
    @Override
    public boolean setShiftEnterMode( boolean shiftEnterMode )
    {
        // This returns the requested value, not a value read back from the editor.
        this._textEditor.setShiftEnterMode(shiftEnterMode);
        return shiftEnterMode;
    }

    /**
     * Returns whether text-editor is in shift+enter mode or not.
     *
     */
    @Override
    public boolean getShiftEnterMode()
    {
        return this._textEditor.getShiftEnterMode();
    }

    /**
     * Returns the rich text editor toolbar.
     *
     * @return
     */
    @Override
    public CPRichTextToolbarBase createToolbar()
    {
        CPRichTextEditorToolbar toolbar = new CPRichTextEditorToolbar(_textEditor);
        toolbar.setEmojiIsHidden(true);
        toolbar.setAlignmentIsHidden(true);

        // The popup callbacks hold the toolbar only through this weak wrapper, not by a direct
        // reference.
        final CPWeakObject weakToolbar = new CPWeakObject(toolbar);

        toolbar.registerUrlBlock(new ObjectBlock()
        {
            @Override
            public void invoke( Object param )
            {
                // Focus is cleared before the URL popup opens; the close handler below gives it
                // back to the editor.
                NativeUIUtility.utility().clearFocus();

                final CPUrlInfo urlInfo = (CPUrlInfo)param;

                String view = EMEditURLView.show(new DoubleStringBlock()
                {
                    @Override
                    public void invoke( String param1, String param2 )
                    {
                        urlInfo.setUrl(param1);
                        urlInfo.setTitle(param2);
                        ((CPRichTextEditorToolbar)weakToolbar.getValue()).updateUrl(urlInfo);
                    }
                }, urlInfo.getUrl(), urlInfo.getTitle(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.richTextAddUrlTitle), NativeEMLocalizeUtil.localize(EMLocalizationKeys.richTextEditUrlTitle), NativeEMLocalizeUtil.localize(EMLocalizationKeys.richTextAddUrlButtonTitle), NativeEMLocalizeUtil.localize(EMLocalizationKeys.richTextEditUrlButtonTitle), UIPathIcons.icons().getLinkIcon(), !CPStringUtility.isNullOrEmpty(urlInfo.getOriginalUrl()));

                CPPopupManager.subscribeToBeNotifiedWhenPopupCloses(view, new ExecutionBlock()
                {
                    @Override
                    public void invoke()
                    {
                        CPRichTextEditorToolbar toolbar = (CPRichTextEditorToolbar)weakToolbar.getValue();
                        // When the popup closes, the toolbar is refreshed and the editor refocused
                        // if the toolbar still has one.
                        toolbar.updateToolbar();

                        CPRichTextEditor editor = toolbar.getEditor();
                        if (editor != null)
                        {
                            editor.setFocus();
                        }
                    }
                });
            }
        });

        return toolbar;
    }

    /**
     * Registers an event for when the text editor has changed.
     *
     * @param textChangedBlock
     */
    @Override
    public void registerTextChanged( ExecutionBlock textChangedBlock )
    {
        this._textEditor.registerDocumentChanged(textChangedBlock);
    }

    /**
     * Registers an event for when the enter key is pressed.
     *
     * @param enterKeyBlock
     */
    @Override
    public void registerEnterKeyPressed( ExecutionBlock enterKeyBlock )
    {
        _textEditor.registerEnterKeyPressed( enterKeyBlock );
    }

    /**
     * Registers an event for when the paste event happens.
     *
     * @param block
     */
    @Override
    public void registerPasteEvent( ObjectBlock block )
    {
        // The caller's block is kept for onPaste. Passing null unregisters the internal handler,
        // so onPaste runs only while a caller block exists.
        _pasteBlock = block;
        ObjectBlock internalBlock = (block == null) ? null : new ObjectBlock()
        {
            @Override
            public void invoke( Object o )
            {
                onPaste((CPPasteEvent) o);
            }
        };
        _textEditor.registerPasteEvent(internalBlock);
    }

    /**
     * At most one card is pending at a time. The previous one is unregistered with its id before
     * another registers; null only releases.
     */
    private void hookUnhookCard(EMDocumentCard card)
    {
        if (_pendingPasteAppCard != null)
        {
            _pendingPasteAppCard.unregister(_pendingCardId);
            _pendingPasteAppCard = null;
        }

        if (card != null)
        {
            _pendingPasteAppCard = card;
            _pendingCardId = _pendingPasteAppCard.register(this);
        }
    }

    @Override
    public void updateCardUI() { }

    @Override
    public void cardDataLoaded()
    {
        // We may have had to wait for card data to load in order to calculate the name of the doc.
        // We do that if the user just pastes a URL and we need to pull the doc's name.
        EMDocumentCard card = _pendingPasteAppCard;

        if (card != null)
        {
            // The card is released before inserting, so a repeated load notification cannot insert
            // the link twice.
            hookUnhookCard(null);
            _textEditor.insertHyperlink(card.resolveUrlToCopy(), card.getLinkedDoc().getName());
        }
    }

    private String _pendingCardId;
    private EMDocumentCard _pendingPasteAppCard;
    private ObjectBlock _pasteBlock;

    /**
     * Handles the paste event.
     *
     * @param e
     */
    private void onPaste( CPPasteEvent e )
    {
        // A new paste abandons any card still waiting for its name.
        hookUnhookCard(null);

        if (_pasteBlock != null)
        {
            // The caller's block runs first and can mark the event handled, which skips the
            // app-URL handling below.
            _pasteBlock.invoke(e);
        }

        String type = CPPasteEvent.textEventType;
        if (!e.getHandled() && e.getEventType().equals(type) && !CPStringUtility.isNullOrEmpty(e.getText()))
        {
            // The trimmed text is the one tested and inserted as the link target.
            String pastedText = NativeStringUtility.trim(e.getText());

            if (NativeStringUtility.isValidUrl(pastedText) && CPNavigatorManager.isAppUrl(pastedText))
            {
                String absoluteUrl = CPNavigatorManager.resolveBaseAppUrl(pastedText);
                EMDocumentCard appCard = EMManager.resolveDocumentCardForUrl(absoluteUrl);
                if (appCard != null)
                {
                    // The event is marked handled for any resolved card, even when the link is
                    // inserted later.
                    e.setHandled(true);

                    if (appCard.getLinkedDoc() == null || !appCard.getLinkedDoc().getHasName())
                    {
                        // Without a document name there is nothing to show yet; cardDataLoaded
                        // inserts the link once the data arrives.
                        hookUnhookCard(appCard);
                    }
                    else
                    {
                        _textEditor.insertHyperlink(pastedText, appCard.getLinkedDoc().getName());
                    }
                }
            }
        }
    }

    /**
     * Registers an event for when the image inside the document is clicked.
     *
     * @param imageClickedBlock
     */
    @Override
    public void registerImageClick( StringBlock imageClickedBlock )
    {
        this._textEditor.registerImageClick(imageClickedBlock);
    }

    /**
     * Registers an event for when the mention inside the document is clicked.
     *
     * @param mentionClickedBlock
     */
    @Override
    public void registerMentionClick( ObjectBlock mentionClickedBlock )
    {
        this._textEditor.registerMentionClick(mentionClickedBlock);
    }

    /**
     * Registers an event for when the images inside the document change.
     *
     * @param imagesChangedBlock
     */
    @Override
    public void registerImagesChanged( DoubleObjectBlock imagesChangedBlock )
    {
        this._textEditor.registerImagesChanged(imagesChangedBlock);
    }

    /**
     * Removes all the contents from the adapter.
     */
    @Override
    public void clear()
    {
        this._textEditor.getIsFocusWithin();

        hookUnhookCard(null);
        _metaDataDetector.cleanup();

        // Clearing loads an empty document rather than deleting content piece by piece.
        this._textEditor.loadDocument(RichTextEditorDocument.fromTextAndBlocks("", null));
    }

    /**
     * Returns the current document of the adapter, cached together with its trimmed version.
     *
     * @param trimTrailingNewLines
     *            Specifies whether trailing new lines should be trimmed.
     *
     * @return
     */
    private RichTextEditorDocument getDocument(boolean trimTrailingNewLines)
    {
        // Caches the trimmed copy per document object, since trimEnd is only needed again when the
        // editor returns a different instance.
        RichTextEditorDocument document = this._textEditor.getCachedDocument();

        // This is a reference comparison: any new document object, or null, drops the trimmed
        // copy.
        if (document == null || _previousActualDocument == null || _previousActualDocument != document)
        {
            _previousActualDocument = document;
            _previousTrimmedDocument = null;
        }

        // The trimmed copy is built lazily, at most once per cached document.
        if (trimTrailingNewLines && _previousTrimmedDocument == null && _previousActualDocument != null)
        {
            _previousTrimmedDocument = _previousActualDocument.trimEnd();
        }

        return (trimTrailingNewLines) ? _previousTrimmedDocument : _previousActualDocument;
    }

    /**
     * Returns the plain text of the adapter.
     *
     * @param trimTrailingNewLines
     *            Specifies whether trailing new lines should be trimmed.
     *
     * @return
     */
    @Override
    public String getText( boolean trimTrailingNewLines )
    {
        RichTextEditorDocument document = this.getDocument(trimTrailingNewLines);
        // An empty string stands in for a missing document.
        return (document == null) ? "" : document.getPlainText();
    }

    /**
     * Returns whether the adapter contains no text or whitespace.
     *
     * @return
     */
    @Override
    public boolean isEmptyText()
    {
        return this._textEditor.getIsEmptyOrWhitespace();
    }

    /**
     * Returns whether the adapter contains any text.
     *
     * @return
     */
    @Override
    public boolean hasText()
    {
        return this._textEditor.getHasText();
    }

    /**
     * Returns the list of the rich text formatting blocks for the rich text editor.
     *
     * @return
     */
    @Override
    public ArrayList getRichTextFormattingBlocks()
    {
        // This always returns a new empty list.
        return new ArrayList();
    }

    /**
     * Returns the list of converted rich text blocks for the rich text properties of the document cards.
     *
     * @param appCards
     * @param trimTrailingNewLines
     *            Specifies whether trailing new lines should be trimmed.
     *
     * @return
     */
    @Override
    public ArrayList getRichTextBlocks( ArrayList appCards, boolean trimTrailingNewLines )
    {
        RichTextEditorDocument document = this.getDocument(trimTrailingNewLines);
        // Without a document, the result is an empty list rather than null.
        return (document != null) ? CPRichTextLabelAdapter.convertBlocksForCards(false, appCards, document.getBlocks()) : new ArrayList();
    }

    /**
     * Registers a block to be called before the text-editor fires default keyboard events.
     *
     * @param keyboardCommandsBlock
     */
    @Override
    public void registerKeyboardCommandsBlock( ListBoolBlock keyboardCommandsBlock )
    {
        this._textEditor.registerKeyboardCommandsBlock(keyboardCommandsBlock);
    }

    /**
     * Returns the list of meta data objects for mentions inside the rich text editor.
     *
     * @return
     */
    @Override
    public ArrayList getMentionsMetaData()
    {
        return new ArrayList();
    }

    /**
     * Populates the passed in dictionary with the mention ids, each mapped to itself, and returns an empty list.
     *
     * @param mentionsIdsAndDisplayText
     *
     * @return
     */
    @Override
    public ArrayList getMentions( HashMap mentionsIdsAndDisplayText )
    {
        // Existing dictionary entries keep their display text; only unseen ids are added, mapped
        // to themselves. The returned list is always empty.
        ArrayList mentions = this._textEditor.getMentionIds();
        for (int i = 0; i < mentions.size(); i++)
        {
            String mention = (String)mentions.get(i);
            if (!NativeDictionaryUtility.containsKey(mentionsIdsAndDisplayText, mention))
            {
                mentionsIdsAndDisplayText.put(mention, mention);
            }
        }

        return new ArrayList();
    }

    /**
     * Asks the adapter to calculate its size.
     *
     * @param width
     */
    @Override
    public void calculateSizeToFit( int width )
    {
        // The width argument is not used by this adapter.
        this._textEditor.calculateSizeToFit();
    }

    /**
     * Allows you to store a detector match delegate to process all text links within the view.
     *
     * @param value
     */
    @Override
    public CPTextDetectorMatchDelegate setDetectorDelegate( CPTextDetectorMatchDelegate value )
    {
        // The links callback is registered only on a null to non-null change and removed on the
        // reverse. Swapping one delegate for another keeps the registration, which reads
        // _detectorDelegate on each call.
        CPTextDetectorMatchDelegate oldValue = _detectorDelegate;
        _detectorDelegate = value;

        if (value != oldValue)
        {
            if (value == null)
            {
                this._textEditor.registerLinksChanged(null);
            }
            else if (oldValue == null)
            {
                this._textEditor.registerLinksChanged(new DoubleObjectBlock()
                {
                    @Override
                    public void invoke(Object param1, Object param2)
                    {
                        onLinksChanged((ArrayList)param1, (ArrayList)param2);
                    }
                });
            }
        }

        return value;
    }

    @Override
    public CPTextDetectorMatchDelegate getDetectorDelegate() { return _detectorDelegate; }


    /**
     * Reports removed and added links to the detector delegate, skipping mail and phone links.
     *
     * @param addedLinks
     * @param removedLinks
     */
    private void onLinksChanged(ArrayList addedLinks, ArrayList removedLinks)
    {
        if (this._detectorDelegate == null) { return; }

        if (removedLinks != null && removedLinks.size() > 0)
        {
            for (int i = 0; i < removedLinks.size(); ++i)
            {
                String link = (String) removedLinks.get(i);
                // Mail and phone links are not reported; every other link goes to the delegate
                // under the URL detector type. Removals are reported before additions.
                if (NativeStringUtility.startsWith(link, "mailto:") || NativeStringUtility.startsWith(link, "tel:"))
                {
                    continue;
                }
                _detectorDelegate.detectorRemoved(link, CPTextURLDetector.typeName);
            }
        }

        if (addedLinks != null && addedLinks.size() > 0)
        {
            for (int i = 0; i < addedLinks.size(); ++i)
            {
                String link = (String) addedLinks.get(i);
                if (NativeStringUtility.startsWith(link, "mailto:") || NativeStringUtility.startsWith(link, "tel:"))
                {
                    continue;
                }
                // The link serves as both the matched text and its value.
                _detectorDelegate.detectorMatched(link, CPTextURLDetector.typeName, link);
            }
        }
    }

    /**
     * Invokes a block after all delayed processing completes.
     *
     * @param completionBlock
     */
    @Override
    public void commit( ExecutionBlock completionBlock )
    {
        // Pending URL detection is flushed before the document is requested, so the completion
        // block runs after it.
        _textEditor.processAutoDetectUrls();

        this._textEditor.getDocument(new ObjectBlock()
        {
            @Override
            public void invoke( Object document )
            {
                completionBlock.invoke();
            }
        });
    }

    /**
     * Allows the rich text editor adapter to unload and perform necessary cleanup.
     *
     */
    @Override
    public void unload()
    {
        // The pending card is released before the editor unloads so no later card load touches it.
        hookUnhookCard(null);
        this._textEditor.unload();
    }

    public static void output( String message )
    {
        StringBuilder s = new StringBuilder();
        // Each line is prefixed with a bracketed local timestamp with milliseconds.
        s.append("[" + DateUtility.getStringForLocalDate(NativeDateUtility.now(), DateUtility.getRFC3339FormatStringWithtMilliseconds()) + "] RichTextEditorAdapter");
        s.append(" " + message);
        System.out.println(s.toString());
    }

    /**
     * Measuring and laying out of the text editor view.
     */
    @Override
    public void measure(CPViewCore core, int width, int height, int startX, int startY)
    {
        // The top inset matches startY. The editor gets the width minus startX on each side and
        // the height minus startY. For example, 400×300 with startX 16 and startY 20 gives
        // 368×280.
        _textEditor.setInsets(0, 0, startY, 0);

        core.measureView(getTextEditor(), startX, startY, width - startX * 2, height - startY);
    }

    /**
     * Detector for mention meta data.
     */
    private CPTextMetaDataDetector _metaDataDetector = new CPTextMetaDataDetector();
    private RichTextEditorDocument _previousActualDocument;
    private RichTextEditorDocument _previousTrimmedDocument;
    private ArrayList _detectors = new ArrayList();
    private CPTextDetectorMatchDelegate _detectorDelegate;
 
    /**
     * Containing view for the text editor.
     */
    private CPRichTextEditor _textEditor;
}
