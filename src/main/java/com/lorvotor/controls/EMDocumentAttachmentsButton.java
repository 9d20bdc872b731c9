/*
 * Shows a document attachment field's cards as a row of small card buttons, with a "+N" label for
 * overflow, an add button for editors and an attach or "none" button when empty. updateUI binds a
 * field, document and edit flag, seeds the helper with the field's cards and builds the file
 * handler on its first call. Picked or dropped files come back through the handler's callbacks:
 * prepareToPin toggles a progress view, then readyToAttachFilesToDocument adds cards to the
 * helper. Changes stay in the helper, which tracks adds and removes, until
 * updateDocumentWithChanges writes them into the document through the field.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class EMDocumentAttachmentsButton extends CPInteractionView implements EMParentCardDelegate {

    /**
     * Workspace id set through setWorkspace; while null, resolveTeamId falls back to the bound
     * document's parent workspace.
     */
    String _wsId;

    EMDocumentAttachmentsFieldBase _field;
    EMLinkedDocument _doc;
    boolean _canEdit;

    /**
     * Called with this button after a card is removed or cards are added; the list cell editor
     * provider uses it to write the changes into the document.
     */
    ObjectBlock _notifyChangeBlock;
    /**
     * Id of the card list popup opened by showMenu, kept so removeCard can close it.
     */
    String _popupListId;

    /**
     * Built on the first updateUI call and kept afterwards; later calls only change its
     * single-file callback and upload id.
     */
    EMExternalDropHandler _fileHandler;

    /**
     * Pools card buttons keyed by card id; set to null on unload, which also stops sizeChanged
     * from laying anything out.
     */
    CPRecycleViewUtility _recycleViewUtility;

    CPViewBase _attachContainer;
    CPIconButton _addButton;
    CPIconLabelButton _attachButton;
    CPLabel _countLabel;

    /**
     * Unique ids of the helper's current cards in display order, rebuilt by updateCardUI; layout,
     * width, the menu and getHasValue all read it.
     */
    ArrayList _cardIds;

    /**
     * Holds the working set of cards, seeded by updateUI, and reports which were added or removed
     * since then.
     */
    EMAttachmentHelper _helper;

    int _edgePadding;

    EMDocumentFieldButtonMode _mode = EMDocumentFieldButtonMode.__DEFAULT;

    public EMExternalDropHandler getFileHandler() {
        return _fileHandler;
    }

    /**
     * The card buttons and _cardIds are rebuilt before the block runs, so the block sees the new
     * state.
     */
    private void notifyAttachmentsChanged()
    {
        updateCardUI();

        if (_notifyChangeBlock != null)
            _notifyChangeBlock.invoke(this);

    }

    /**
     * Button style used for every button here; the constructor raises it to the medium-small guide
     * when the given style is smaller.
     */
    String _buttonSizingGuide;

    /**
     * Run when a button is recycled, so a pooled button keeps no card from its last use.
     */
    private void cleanupButton(EMCardButton button)
    {
        button.setCard(null);
    }



    /**
     * Factory for the recycle utility; each new card button opens its card when clicked.
     */
    private CPViewBase createCardButton()
    {
        EMCardButton result = new EMCardButton(getContextId(), _buttonSizingGuide);
        result.addSelfReferenceClickHandler(new ObjectBlock() {
            @Override
            public void invoke(Object param) {

                cardButtonClicked((CPIconButton)param);

            }
        });


        return result;
    }

    /**
     * The card id comes from the button's tagData; the field's cards for the document are searched
     * first, and the card held by the button is used when the field cannot resolve that id.
     */
    private void cardButtonClicked(CPIconButton sender)
    {
        String cardId = (String)(sender.tagData);

        if (cardId != null && _field != null && _doc != null) {

            EMDataCard card = _field.resolveCardForId(_doc, cardId);

            if (card == null) {

                card = ((EMCardButton) sender).resolveCard();

            }

            if (card != null) {
                card.getActualCard().triggerClick(null);
            }
        }

    }



    /**
     * The change block may be null; notifyAttachmentsChanged checks before calling it.
     */
    public EMDocumentAttachmentsButton(String contextId, String iconButtonStyleName, EMDocumentFieldButtonMode mode, ObjectBlock changeBlock) {

        super(contextId);

        _mode = mode;

        _edgePadding =  getCurrentTheme().getPadding3();

        _buttonSizingGuide = iconButtonStyleName;

        CPButtonLayoutGuide iconButtonGuide = getCurrentTheme().resolveButtonGuide(_buttonSizingGuide);

        CPButtonLayoutGuide min = getCurrentTheme().resolveButtonGuide(CPTheme.buttonGuideStyleMediumSmall);

        // Compares pixel sizes from the theme guides, so a style smaller than medium-small is
        // swapped for medium-small.
        if (iconButtonGuide.getSize() < min.getSize()) {
            _buttonSizingGuide = min.getName();
        }

        _notifyChangeBlock = changeBlock;

        setClipToBounds(true);

        this._cardIds = new ArrayList();

        _attachContainer = new CPViewBase(contextId);
        this.addView(_attachContainer);


        _addButton = new CPIconButton(getContextId(), _buttonSizingGuide, CPIconButtonStyle.STANDARD);
        _addButton.setIcon(EMIcons.icons().getPlusIcon());
        // Hidden until the mouse enters a view that has cards and can be edited.
        _addButton.setIsHidden(true);

        _addButton.setIconColor(getCurrentTheme().getAccentColorTextOnly().getNative());


        _addButton.addMouseClickHandler(new PointExecutionBlock() {
            @Override
            public void invoke(int x, int y) {

                attachClicked();


            }
        });

        _attachContainer.addView(_addButton);


        _countLabel = new CPLabel(getContextId());
        _countLabel.setFont(getCurrentTheme().getFontSizeSecondary(), getCurrentTheme().getRegularFont());

        _attachContainer.addView(_countLabel);


        // List cells show an attach label with icon only on hover; other modes show a visible
        // "none" label at the theme's disabled opacity.
        if (_mode == EMDocumentFieldButtonMode.LIST_CELL) {
            _attachButton = new CPIconLabelButton(getContextId(), _buttonSizingGuide, CPIconButtonStyle.STANDARD);
            _attachButton.setIcon(EMIcons.icons().getAttachmentIcon());
            _attachButton.setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.attach));

            _attachButton.setIsHidden(true);
        }
        else {
            _attachButton = new CPIconLabelButton(getContextId(), _buttonSizingGuide, CPIconButtonStyle.STANDARD);
            _attachButton.setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.none));


            _attachButton.setRestOpacity(getCurrentTheme().getDisabledOpacity());
        }


        _attachButton.addClickHandler(new PointExecutionBlock() {
            @Override
            public void invoke(int x, int y) {
                attachClicked();
            }
        });

        _attachContainer.addView(_attachButton);


        String progressMessage = NativeEMLocalizeUtil.localize(EMLocalizationKeys.attachingDotDotDot);

        // Hidden until prepareToPin starts preparation.
        _progress = new ProgressDisplayView(getContextId(), true, progressMessage, null);
        _progress.setIsHidden(true);

        this.addView(_progress);

        // Buttons are created on demand by createCardButton and have their card cleared when
        // recycled.
        _recycleViewUtility = new CPRecycleViewUtility(getContextId(), new ViewForIdBlock() {
            @Override
            public CPViewBase invoke(String param) {
                return createCardButton();
            }
        }, new StringViewBlock() {
            @Override
            public void invoke(String param, CPViewBase view) {
                cleanupButton((EMCardButton)view);
            }
        });

        _helper = new EMAttachmentHelper(getContextId(), new ExecutionBlock() {
            @Override
            public void invoke() {
            }
        });
    }



    /**
     * Mouse clicks open the card list without the attach item; touch clicks may add it.
     */
    @Override
    protected void handleMouseClick(final int x, final int y) {
        super.handleMouseClick(x, y);

        showMenu(false);
    }

    @Override
    protected void handleTouchClick(final int x, final int y) {
        super.handleTouchClick(x, y);

        showMenu(true);

    }



    /**
     * Opens only when a field and document are bound and there is at least one card, or this is a
     * touch click on an editable field. For touch on an editable field an attach item is placed at
     * the top, preceded by a spacer when cards exist; each card's row gets its actions from
     * addRemoveActionForCard.
     */
    private void showMenu(boolean isTouchMode)
    {
        if (_field != null && _doc != null && (_cardIds.size() > 0 || (isTouchMode && _canEdit))) {

            ArrayList cards = _helper.resolveCurrentCards();

            ArrayList topItems = null;
            if (isTouchMode && _canEdit) {

                topItems = new ArrayList();

                if (_cardIds.size() > 0)
                    topItems.add(new CPPopupListItemSpacer(getContextId()));

                topItems.add(new CPPopupListItem(getContextId(), EMIcons.icons().getPlusIcon(), getCurrentTheme().getAccentColorTextOnly().getColor(), true, NativeEMLocalizeUtil.localize(EMLocalizationKeys.attach), null, new CancellableObjectBlock() {
                    @Override
                    public boolean invoke(Object value) {

                        attachClicked();

                        return true;
                    }
                }));

            }


            EMCardPopupListView listView = new EMCardPopupListView(getContextId(), this, new ListObjectBlock() {
                @Override
                public void invoke(ArrayList sender, Object item) {
                    addRemoveActionForCard((EMDataCard)item, sender);

                }
            }, cards, _mode == EMDocumentFieldButtonMode.LIST_CELL || _mode == EMDocumentFieldButtonMode.OVERVIEW_CELL, topItems);


            _popupListId = CPPopupManager.showContentPopup(this, this, listView, NativeUIUtility.utility().densify(300), -1, CPPopupPosition.AUTO, null, null);

        }
    }


    /**
     * Adds a remove entry only when editing is allowed; read-only fields show cards without
     * actions.
     */
    private void addRemoveActionForCard(EMDataCard card, ArrayList actions) {

        if (_canEdit) {

            actions.add(new CPPopupListDeleteItem(getContextId(), EMIcons.icons().getTrashIcon(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.remove), card, new CancellableObjectBlock() {
                @Override
                public boolean invoke(Object value) {

                    EMDataCard card = (EMDataCard) value;

                    removeCard(card);

                    return true;
                }
            }));
        }

    }

    /**
     * Only the helper changes here; the document is not touched until updateDocumentWithChanges
     * runs, here through the change block.
     */
    private void removeCard(EMDataCard card)
    {
        _helper.removeCard(card);


        notifyAttachmentsChanged();

        triggerSizeChanged();

        CPPopupManager.manager(getContextId()).closePopup(_popupListId, false);

    }

    /**
     * Background highlights are disabled only while there are no cards (see updateCardUI), so an
     * empty list cell reveals its attach button and a filled, editable view reveals the add
     * button.
     */
    @Override
    protected void handleMouseEnter(int x, int y) {
        super.handleMouseEnter(x, y);

        //update hover state of button
        if (getDisableBackgroundHighlights()) {
            if (_mode == EMDocumentFieldButtonMode.LIST_CELL)
                _attachButton.setIsHidden(false);
        }
        else {

            if (_canEdit)
                _addButton.setIsHidden(false);
        }

    }

    /**
     * Undoes both hover reveals; outside list cell mode the attach button's visibility is left to
     * updateCardUI.
     */
    @Override
    protected void handleMouseLeave(int x, int y) {
        super.handleMouseLeave(x, y);


        if (_mode == EMDocumentFieldButtonMode.LIST_CELL)
            _attachButton.setIsHidden(true);



        _addButton.setIsHidden(true);



    }


    /**
     * Multi-selection follows the field's single-attachment limit; chosen files arrive later
     * through the handler's ready callback.
     */
    private void attachClicked()
    {

        if (_field != null) {

            boolean isMulti = !_field.getLimitToSingleAttachment();
            _fileHandler.setMultiSelection(isMulti);

            _fileHandler.showAttachmentPicker(this, null, true, true, false, true, NativeEMLocalizeUtil.localize(EMLocalizationKeys.attach));

        }

    }


    /**
     * Half the attach button's horizontal inset plus its label padding when empty, or its icon
     * padding when cards are shown.
     */
    public int resolveInset()
    {
        int width = (_cardIds == null || _cardIds.size() == 0) ? _attachButton.getHInset() / 2 + _attachButton.getLabelEdgePadding() : _attachButton.getHInset() / 2 + _attachButton.getIconEdgePadding();

        return width;
    }


    /**
     * Lays out the add button at the right, the attach button at the left and as many card buttons
     * as fit, then a "+N" count label for the rest, and centres the progress view.
     */
    @Override
    public void sizeChanged(int width, int height) {
        super.sizeChanged(width, height);

        if (_recycleViewUtility != null) {


            this.measureView(_attachContainer, 0, 0, width, height, 1);


            getCurrentTheme().applyCornerRadiusToButton(this, height);


            // The add button's height is used as the square size of every card button.
            int iconButtonSize = _addButton.getCalculatedHeight();

            int availableX = width - _edgePadding;



            // E.g. width 200, edge padding 3, button size 24: the add button sits at x 173 and
            // availableX drops to 161, half a button before it.
            if (_canEdit) {
                int addButtonX = availableX - iconButtonSize;

                _attachContainer.measureView(_addButton, addButtonX, (height / 2) - (iconButtonSize / 2), iconButtonSize, iconButtonSize, 1);


                availableX = addButtonX - (iconButtonSize / 2);
            }


            _attachButton.calculateSizeToFit();

            int aWidth = _attachButton.getCalculatedWidth();
            int aHeight = _attachButton.getCalculatedHeight();

            boolean extraWidth = false;
            if (_mode == EMDocumentFieldButtonMode.LIST_CELL) {
                extraWidth = true;
            }

            if (extraWidth ) {
                this._attachContainer.measureView(_attachButton, _edgePadding, (height / 2) - (aHeight / 2), aWidth, aHeight, 1);
            } else {

                this._attachContainer.measureView(_attachButton, 0, (height / 2) - (aHeight / 2), aWidth, aHeight, 1);
            }



            int currentX = _edgePadding;

            // card buttons keep the same edge padding on the right side
            int maxX = availableX - currentX;

            int hiddenButtonCount = 0;

            CPIconButton lastShownCardButton = null;


            // A button is shown only while its right edge stays below maxX; with size 24 from x 3,
            // six buttons fit (up to x 147) and any further ones are hidden and counted.
            for (int i = 0; i < _cardIds.size(); i++) {

                String cardId = (String)(_cardIds.get(i));

                CPIconButton button = (CPIconButton)_recycleViewUtility.resolveViewById(cardId);


                if (button != null) {

                    int nextX = currentX + iconButtonSize;

                    if (nextX < maxX) {

                        button.setIsHidden(false);

                        this._attachContainer.measureView(button, currentX, (height / 2) - (iconButtonSize / 2), iconButtonSize, iconButtonSize, 1);

                        currentX = nextX;
                        lastShownCardButton = button;


                    }
                    else {

                        button.setIsHidden(true);

                        hiddenButtonCount++;

                    }

                }
            }

            // With three hidden cards the label reads "+3" at x 147; a label 14 wide would reach
            // 161 > 158, so the last shown button is hidden, the label becomes "+4" and moves back
            // to x 123.
            if (hiddenButtonCount > 0) {

                _countLabel.setIsHidden(false);

                _countLabel.setText("+" + Integer.toString(hiddenButtonCount));
                _countLabel.calculateSizeToFit();

                int labelWidth = _countLabel.getCalculatedWidth();
                int labelHeight = _countLabel.getCalculatedHeight();


                if (lastShownCardButton != null) {

                    if (currentX + labelWidth > maxX) {

                        //need to hide the last button, since its too big to show

                        lastShownCardButton.setIsHidden(true);


                        _countLabel.setText("+" + Integer.toString(hiddenButtonCount + 1));
                        _countLabel.calculateSizeToFit();

                        labelWidth = _countLabel.getCalculatedWidth();
                        labelHeight = _countLabel.getCalculatedHeight();

                        currentX = currentX - iconButtonSize;


                    }

                }

                this._attachContainer.measureView(_countLabel, currentX, (height / 2) - (labelHeight / 2), labelWidth, labelHeight, 1);

            }
            else {
                _countLabel.setIsHidden(true);
            }

            // The progress view is centred and kept a small padding shorter than the button.
            int progHeight = height - getCurrentTheme().getPadding5();
            int progWidth = _progress.calculateWidth(progHeight);

            this.measureView(_progress, (width / 2) - (progWidth / 2), (height / 2) - (progHeight / 2), progWidth, progHeight, 1);


        }
    }

    @Override
    public int getCalculatedHeight() {
        // Height depends only on the sizing guide, never on the card count.
        return getCurrentTheme().resolveButtonGuide(_buttonSizingGuide).getSize();
    }

    /**
     * With cards: two edge paddings, one button size, one more if editable, plus one per card;
     * e.g. padding 3, size 24, editable, two cards gives 102. Without cards the attach button's
     * fitted width replaces the whole sum.
     */
    @Override
    public int getCalculatedWidth() {


        int iconButtonSize = _addButton.getCalculatedHeight();

        int result = _edgePadding * 2 + iconButtonSize;
        if (_canEdit)
            result = result + iconButtonSize;

        if (_cardIds != null && _cardIds.size() > 0) {

            int buttonWidth = _cardIds.size() * iconButtonSize;

            result += buttonWidth;

        }
        else {


            _attachButton.calculateSizeToFit();

            result = _attachButton.getCalculatedWidth();

        }

        return result;
    }


    /**
     * Does nothing once unloaded. All buttons are recycled and one is fetched per current helper
     * card, keyed by its unique id, so a card keeps the same pooled button across rebuilds.
     */
    private void updateCardUI()
    {
        if (getIsUnloaded())
            return;

        this._cardIds.clear();
        this._recycleViewUtility.recycleAll();


        if (_field != null && _doc != null) {

            ArrayList cards = _helper.resolveCurrentCards();

            for (int i = 0; i < cards.size(); i++) {

                EMDataCard card = (EMDataCard)cards.get(i);

                String cardId = card.getUniqueId();


                this._cardIds.add(cardId);

                CPIconButton button = (CPIconButton)_recycleViewUtility.getViewForItemId(cardId, "b", _attachContainer, null);

                ((EMCardButton)button).setCard(card);


            }
        }


        // With cards, highlights are on, the attach button is hidden and disabled and the add
        // button follows the edit flag. When empty, highlights are off, the add button is disabled
        // and the attach button follows the edit flag, hidden in list cells until hover.
        if (_cardIds.size() > 0) {
            this.setDisableBackgroundHighlights(false);

            _attachButton.disable();
            _attachButton.setIsHidden(true);


            if (_canEdit) {
                _addButton.enable();
            }
            else {
                _addButton.disable();
            }
        }
        else {
            _addButton.disable();

            this.setDisableBackgroundHighlights(true);
            if (_canEdit)
                _attachButton.enable();
            else {
                _attachButton.disable();
            }

            if (_mode == EMDocumentFieldButtonMode.LIST_CELL) {
                _attachButton.setIsHidden(true);
            }
            else {
                _attachButton.setIsHidden(false);
            }
        }

    }


    /**
     * Both field and doc are dereferenced, so neither may be null. Resetting the helper drops any
     * pending adds or removes before it is seeded with the field's current cards.
     */
    public void updateUI(EMDocumentAttachmentsFieldBase field, EMLinkedDocument doc, boolean canEdit)
    {

        _field = field;
        _doc = doc;
        _canEdit = canEdit;

        _helper.reset();

        ArrayList currentCards = _field.resolveCards(_doc);
        _helper.setCards(_doc.getIdentifier(),currentCards);

        updateCardUI();


        // The handler's callbacks supply the team id, start preparation (prepareToPin(false)), end
        // it (prepareToPin(true)) and deliver the ready files.
        if (_fileHandler == null) {

            _fileHandler = new EMExternalDropHandler(null, null, _doc.getDocType(), EMImageCard.typeName, GoogleAnalyticsPinPath.TASK,  new StringExecutionBlock() {
                @Override
                public String invoke() {
                    return resolveTeamId();
                }
            }, new ExecutionBlock() {
                @Override
                public void invoke() {

                    prepareToPin(false);

                }
            }, new ExecutionBlock() {
                @Override
                public void invoke() {
                    prepareToPin(true);
                }
            }, new ListStringBlock() {
                @Override
                public void invoke(ArrayList sender, String requestId) {
                    readyToAttachFilesToDocument(sender);
                }
            });


        }

        // Set on every bind because a later field may have a different single-attachment limit.
        if (field.getLimitToSingleAttachment()) {

            _fileHandler.setLimitToOneCallback(new ExecutionBlock() {
                @Override
                public void invoke() {
                    tooManyDroppedFiles();
                }
            });
        }
        else {
            _fileHandler.setLimitToOneCallback(null);
        }

        // Uploads from the handler are tied to the identifier the field resolves for the current
        // document.
        String newId = field.resolveUploadIdentifierForDocument(doc);
        //change the working id
        _fileHandler.updateDocId(newId);



        this.triggerSizeChanged();

    }

    private void tooManyDroppedFiles()
    {
        CPPopupManager.alert(this, NativeEMLocalizeUtil.localize(EMLocalizationKeys.tooManyFilesDroppedFilesTitle), NativeEMLocalizeUtil.localize(EMLocalizationKeys.tooManyFilesDroppedFilesMessage), NativeEMLocalizeUtil.localize(EMLocalizationKeys.ok), null, null);

    }

    /**
     * An explicit workspace wins; otherwise the document's parent workspace, or null when neither
     * exists.
     */
    public String resolveTeamId()
    {
        if (_wsId == null && _doc != null) {

            return _doc.getParentWorkspaceIdFromPath();

        }

        return _wsId;

    }

    public void setWorkspace(String wsId)
    {
        _wsId = wsId;

    }


    ProgressDisplayView _progress;

    /**
     * The flag is inverted: force false starts preparation (progress shown, cards hidden) and
     * force true ends it.
     */
    private void prepareToPin(boolean force)
    {


        setIsPreparingToPin(!force);



        if (getIsPreparingToPin()) {

            _progress.setIsHidden(false);

            _progress.start();

            _attachContainer.setIsHidden(true);
        }
        else {

            _progress.stop();

            _progress.setIsHidden(true);

            _attachContainer.setIsHidden(false);
        }


        triggerSizeChanged();

    }

    /**
     * Preparation always ends first, even when no field is bound. For a single-attachment field
     * extra files are dropped, keeping the first, and if a card already exists the user is asked
     * to replace it, with the files passed as the prompt's parameter.
     */
    private void readyToAttachFilesToDocument(ArrayList files)
    {


        setIsPreparingToPin(false);

        _progress.stop();

        _progress.setIsHidden(true);

        _attachContainer.setIsHidden(false);


        if (_field != null) {

            if (_field.getLimitToSingleAttachment() && files.size() > 1) {
                ArrayList singleItem = new ArrayList();
                singleItem.add(files.get(0));
                files = singleItem;
            }

            if (_field.getLimitToSingleAttachment() && _cardIds.size() > 0) {


                CPPopupManager.ask(this, NativeEMLocalizeUtil.localize(EMLocalizationKeys.attachmentFieldTooManyTitle), NativeEMLocalizeUtil.localize(EMLocalizationKeys.attachmentFieldTooManyMessage), NativeEMLocalizeUtil.localize(EMLocalizationKeys.replace), NativeEMLocalizeUtil.localize(EMLocalizationKeys.cancel), getCurrentTheme().getAccentColor().getNative(), files, new ObjectBlock() {
                    @Override
                    public void invoke(Object param) {
                        removeAndReplace((ArrayList)param);
                    }
                }, null);
            }
            else {
                addCards(files);
            }


        }

    }

    /**
     * Every card from the helper's current list is removed from the helper before the new files
     * are added.
     */
    private void removeAndReplace(ArrayList files)
    {
        ArrayList currentCards = _helper.resolveCurrentCards();

        for (int i = 0; i < currentCards.size(); i++) {

            EMDataCard eachCard = (EMDataCard)(currentCards.get(i));

            _helper.removeCard(eachCard);

        }

        addCards(files);

    }

    /**
     * Notifies and resizes only when the helper reports that cards were added.
     */
    private void addCards(ArrayList files)
    {

        if (_helper.addCards(files)) {

            notifyAttachmentsChanged();
            triggerSizeChanged();
        }


    }


    /**
     * True between the handler's start and ready callbacks; getIsBusy exposes it.
     */
    private boolean _isPreparingToPin;
    private boolean setIsPreparingToPin(boolean isPreparingToPin)
    {
        _isPreparingToPin = isPreparingToPin;

        return _isPreparingToPin;
    }

    private boolean getIsPreparingToPin()
    {
        return _isPreparingToPin;
    }

    public boolean getIsBusy()
    {
        return getIsPreparingToPin();
    }

    /**
     * Dirty when the helper holds changes not yet cleared by updateUI's reset.
     */
    public boolean getIsDirty()
    {
        return _helper.getIsDirty();
    }


    /**
     * Clearing the document and field makes showMenu, attachClicked and updateDocumentWithChanges
     * do nothing afterwards; nulling the recycle utility stops later layout passes.
     */
    @Override
    public void unload() {
        super.unload();

        _doc = null;
        _field = null;

        if (_recycleViewUtility != null) {
            _recycleViewUtility.unload();
            _recycleViewUtility = null;

        }

        if (_fileHandler != null) {

            _fileHandler.unload();

        }

        _progress.stop();

    }


    /**
     * Supplies this view's cards, as image cards from the helper, to card views that use this as
     * their parent delegate.
     */
    @Override
    public ArrayList resolveImageCards()
    {

        ArrayList result = _helper.resolveImageCards(false);


        return result;
    }

    /**
     * The bound document's identifier, or null when no document is bound.
     */
    public String getParentCardUniqueId() {

        if (_doc != null) {
            return _doc.getIdentifier();
        }

        return null;

    }

    /**
     * Adds the helper's new cards to the document, then removes its removed cards. The helper is
     * not reset here; only updateUI resets it.
     */
    public void updateDocumentWithChanges()
    {
        if (_field != null && _doc != null) {

            ArrayList cardsToAdd = _helper.resolveCardsToAdd();
            ArrayList cardsToRemove = _helper.resolveCardsToRemove();


            for (int i = 0; i < cardsToAdd.size(); i++) {
                EMDataCard eachCard = (EMDataCard)cardsToAdd.get(i);

                _field.addCardToDocument(_doc, eachCard);
            }

            for (int i = 0; i < cardsToRemove.size(); i++) {
                EMDataCard eachCard = (EMDataCard)cardsToRemove.get(i);

                _field.removeCardFromDocument(_doc, eachCard);
            }


        }

    }

    /**
     * Reflects the working set as of the last updateCardUI, which may differ from the document
     * until changes are written.
     */
    public boolean getHasValue()
    {
        return _cardIds != null && _cardIds.size() > 0;
    }

    @Override
    protected boolean getSupportsHighlightBackgroundView() {
        return true;
    }
}
