/*
 * Base for dialogs shown over a chat when people are mentioned. It builds a title, a subtitle, a
 * grid of member cards and a button area holding a history selector and two action buttons.
 * Subclasses supply the texts and layoutDialog. The base calls layoutDialog with makeChanges false
 * to measure its height and with true on every resize to place views. Both buttons, Enter and
 * Escape all lead to candSendMessage, which may first enforce a history preference and then passes
 * the optional message and the chosen action to the closed block.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public abstract class EMMentionsSharingDialogBase extends CPViewBase implements CPPopupViewDelegate, CPGridViewCellSetupDelegate
{
    // region Private member variables

    private String _popupId;

    /**
     * Invoked from candSendMessage with the optional message and whether the primary action was
     * chosen; it may be null.
     */
    StringBoolBlock _closedBlock;
    /**
     * Captured at construction; by default it hides the history selector for activity chats.
     */
    boolean _isChatActivity;

    // endregion


    // region CP Controls
    protected CPLabel _titleLabel;
    protected CPLabel _subTitleLabel;
    /**
     * The same guide sets the grid row height and the card view size, keeping rows and cards
     * matched.
     */
    String _sizingGuide;
    protected CPGridView _gridView;
    protected CPGridViewSingleFieldMultiColumnDataSourceHelper _dsh;

    /**
     * Used to store additional information related to the source of Data needed for the displayed cell
     */
    ArrayList _cards;
    /**
     * _groupCards holds only group cards; _cards ends up holding every card, individuals first.
     */
    ArrayList _groupCards;
    /**
     * Computed once in the constructor.
     */
    boolean _hasGroups;

    protected CPButtonAreaView _buttonArea;

    /**
     * Created by the chat manager; it stays in the button area when hidden and is clicked in code
     * when no preference is set.
     */
    protected CPIconLabelButton _historyButton;

    protected CPIconLabelButton _secondaryBtn;
    protected CPIconLabelButton _primaryBtn;
    //endregion

    //region Constructor

    public EMMentionsSharingDialogBase(String contextId, ArrayList cardsForGrid, EMChat chat, StringBoolBlock closedBlock)
    {
        // The history preference starts out unset.
        this(contextId, cardsForGrid, chat, closedBlock, EMChatManager.historyPreferenceUnset);
    }

    public EMMentionsSharingDialogBase(String contextId, ArrayList cardsForGrid, EMChat chat, StringBoolBlock closedBlock, int initialHistoryPreference)
    {
        super(contextId);

        _closedBlock = closedBlock;
        // chat must be non-null, and this flag is set before getShowHistorySelector is called
        // further down.
        _isChatActivity = chat.getIsActivity();

        // Setup
        setBackgroundColor(getCurrentTheme().getMainBackgroundColor().getNative());

        // Title label
        _titleLabel = new CPLabel(getContextId());
        // getTitle and the other overridden getters run during the base constructor, before a
        // subclass's own fields are initialised.
        _titleLabel.setText(getTitle());
        _titleLabel.setFont(getCurrentTheme().getFontSizeH2(), getCurrentTheme().getBoldFont());
        _titleLabel.setGravity(17);
        _titleLabel.setTextWrapping(true);
        _titleLabel.setTextClipping(false);
        _titleLabel.setTextColor(getCurrentTheme().getForegroundColor().getNative());
        addView(_titleLabel);

        // SubTitle Label
        _subTitleLabel = new CPLabel(getContextId());
        _subTitleLabel.setText(getSubtitle());
        _subTitleLabel.setFont(getCurrentTheme().getFontSizeBody(), getCurrentTheme().getRegularFont());
        _subTitleLabel.setTextWrapping(true);
        _subTitleLabel.setTextColor(getCurrentTheme().getForegroundColor().getNative());
        _subTitleLabel.setGravity(17);
        addView(_subTitleLabel);

        // Grid with people to chose from
        _sizingGuide = CPTheme.itemGuideStyleLarge;
        _gridView = new CPGridView(getContextId());
        // Row height comes from the sizing guide so rows fit the card views.
        _gridView.rowHeight = getCurrentTheme().resolveItemGuide(_sizingGuide).getHeight();
        _gridView.rowSeparatorHeight = 0;
        _gridView.headerHeight = 0;
        _gridView.rowSpacing = getCurrentTheme().getPadding5();
        // Column spacing is zero, so a subclass layout that adds columnSpacing*2 gains no extra
        // width.
        _gridView.columnSpacing = 0;

        _gridView.setScrollbarsAlwaysVisible(false, true);

        addView(_gridView);

        // The grid asks for cells through createCell for each data partition.
        CPGridViewColumnDefinition colDef = new CPGridViewColumnDefinition(getContextId(), this, new CreateNewCellBlock() {
            @Override
            public CPGridViewCellBase invoke(String dataPartition) {
                return createCell(dataPartition);
            }
        });
        _dsh = new CPGridViewSingleFieldMultiColumnDataSourceHelper(colDef);

        // Map member ids to cards; groups are placed after the individual members
        _cards = new ArrayList();
        _groupCards = new ArrayList();
        for (int i = 0; i < cardsForGrid.size(); i++)
        {
            EMMemberCard cardForGrid = new EMMemberCard();
            // Each entry must be a String member id, or the cast fails.
            String userId = (String) cardsForGrid.get(i);
            cardForGrid.setMemberId(userId);
            EMMember cardMember = EMMemberManager.getMember(getContextId(), userId);
            // A member that cannot be resolved is treated as an individual.
            if (cardMember != null && cardMember.getIsGroup())
            {
                if (getIsOwnersDialog())
                {
                    // Owners dialogs mark groups with a " *" suffix; the base getIsOwnersDialog
                    // returns false.
                    cardForGrid.setOverrideDisplayTitle(cardMember.getName() + " *");
                }
                _groupCards.add(cardForGrid);
            }
            else
            {
                _cards.add(cardForGrid);
            }

        }

        // For example, ids [g1, u1, u2] with g1 a group give _cards [u1, u2, g1].
        ArrayUtility.addToCPReadOnlyList(_cards, _groupCards);

        // True when at least one id resolved to a group member.
        _hasGroups = _groupCards.size() > 0;

        _dsh.setData(_cards);
        _gridView.setDataSource(_dsh);

        // Button area at the bottom
        _buttonArea = new CPButtonAreaView(getContextId());
        _buttonArea.setBackgroundColor(getCurrentTheme().getItemBackgroundColor().getNative());

        EMChatManager chatMan = EMChatManager.manager(getContextId());

        // The history selector is hidden when getShowHistorySelector() is false (e.g. for activities)
        _historyButton = chatMan.createHistoryButton(chat, new ExecutionBlock() {
            @Override
            public void invoke() {
                historySelectorChanged();
            }
        }, initialHistoryPreference);
        _historyButton.changeSizingGuide(CPTheme.buttonGuideStyleSmall);
        // The button is hidden but not removed, so it can still be clicked in code.
        _historyButton.setIsHidden(!getShowHistorySelector());
        _buttonArea.addCenterButton(_historyButton);

        // Secondary goes down the non-sending path and primary down the sending path; both end in
        // candSendMessage.
        _secondaryBtn = _buttonArea.addCenterButton(null, getSecondaryActionButtonTitle(), new PointExecutionBlock() {
            @Override
            public void invoke(int x, int y) {
                candSendMessage(false);
            }
        }, CPIconButtonStyle.BORDERED);
        _secondaryBtn.changeSizingGuide(CPTheme.buttonGuideStyleSmall);
        _primaryBtn = _buttonArea.addCenterButton(null, getPrimaryActionButtonTitle(), new PointExecutionBlock() {
            @Override
            public void invoke(int x, int y) {
                candSendMessage(true);
            }
        }, CPIconButtonStyle.ACCENT);
        _primaryBtn.changeSizingGuide(CPTheme.buttonGuideStyleSmall);
        addView(_buttonArea);
    }
    //endregion

    //region Member Methods
    protected abstract String getTitle();
    protected abstract String getSubtitle();

    protected abstract String getPrimaryActionButtonTitle();
    protected abstract String getSecondaryActionButtonTitle();
    protected abstract int layoutDialog(int width, boolean makeChanges);

    /**
     * Optional request message; null unless a subclass overrides it
     */
    protected String getOptionalRequestMessage() {
        return null;
    }

    protected boolean getShowHistorySelector() {
        return !_isChatActivity;
    }

    protected void historySelectorChanged()
    {

    }

    public boolean getHasGroups()
    {
        return _hasGroups;
    }


    public ArrayList getSupportedKeyCommands()
    {
        // Key commands are added to the base list rather than replacing it.
        ArrayList commands = super.getSupportedKeyCommands();

        // 66 = Enter, 111 = Escape
        commands.add(new CPKeyCommand(new CPKeyCombo("Primary button action", 66, false, false, false), new CPKeyboardCommandBlock() {
            public void invoke(CPKeyCombo combo) {
                enterPressed();
            }
        }));
        commands.add(new CPKeyCommand(new CPKeyCombo("Secondary button action", 111, false, false, false), new CPKeyboardCommandBlock() {
            public void invoke(CPKeyCombo combo) {
                escPressed();
            }
        }));

        return commands;
    }


    private void enterPressed()
    {
        candSendMessage(true);
    }

    private void  escPressed()
    {
        candSendMessage(false);
    }
    //endregion

    //region Overridden Methods
    private CPGridViewCellBase createCell(String dataPartition)
    {
        EMCardViewBase card = ((EMMemberCard)_cards.get(0)).createCardView(_sizingGuide);
        card.setBackgroundColor(getCurrentTheme().getItemBackgroundColor().getNative());

        return card;
    }

    private void candSendMessage(boolean isSending)
    {
        // With the selector shown and the user sending, an unset preference opens the history
        // selector and returns without calling the closed block; otherwise progress is shown. With
        // the selector hidden, either action forces the all-history preference.
        if (getShowHistorySelector() && isSending)
        {
            EMChatManager chatMan = EMChatManager.manager(getContextId());
            if (chatMan.getCurrentHistoryPreference() == EMChatManager.historyPreferenceUnset)
            {
                _historyButton.triggerClick();
                return;
            }

            ProgressHelper.showProgress(this);
        }
        else if (!getShowHistorySelector())
        {
            EMChatManager chatMan = EMChatManager.manager(getContextId());
            chatMan.setCurrentHistoryPreference(EMChatManager.historyPreferenceAllHistory);
        }

        // The base passes a null message unless a subclass overrides getOptionalRequestMessage.
        if (_closedBlock != null)
            _closedBlock.invoke(getOptionalRequestMessage(), isSending);
    }

    // region CPViewBase Methods
    @Override
    public void sizeChanged(int width, int height) {
        super.sizeChanged(width, height);

        // Every resize lays the dialog out again with makeChanges true.
        layoutDialog(width,true);
    }

    // region CPPopupViewDelegate
    public String setPopupId(String popupId)
    {
        _popupId = popupId;

        // The id is stored and returned unchanged.
        return popupId;
    }
    public String getPopupId()
    {
        return _popupId;
    }

    public void popupClosing()
    {

    }

    public void popupFinishedShowing() {

        EMChatManager chatMan = EMChatManager.manager(getContextId());
        // Once shown, the chat manager is given this popup's id.
        chatMan.setHistoryButtonPopupId(getPopupId());
    }

    public void cleanupAfterPopupCloses()
    {

    }

    // region CPSizingElement methods
    public int getCalculatedWidth() {
        // The width is fixed to the theme's message-box width; the height comes from a
        // measuring-only run of layoutDialog.
        return getCurrentTheme().getMessageBoxWidth();
    }

    public int getCalculatedHeight()
    {
        return layoutDialog(getCalculatedWidth(), false);
    }

    // region CPGridViewCellSetupDelegate methods
    public void cellClicked(CPGridViewCellBase cell) {
        ((EMMemberCard) cell.getData()).getMember().showFlatListOfMembers(cell, CPPopupPosition.AUTO);
    }

    public void cellDataSet(CPGridViewCellBase cell) {
        // Person cards are disabled but drawn at full opacity; other cards stay enabled, so a
        // click opens their flat member list.
        if (((EMMemberCard)cell.getData()).getMember().getIsPerson()) {
            cell.disable();
            cell.setIgnoreDisabledOpacity(true);
        } else {
            cell.enable();
        }
    }

    public ArrayList cellResolveOverflowItems(CPGridViewCellBase cell) {
        // Cells offer no overflow items.
        return null;
    }

    protected boolean getIsOwnersDialog() {
        return false;
    }
    //endregion
    //endregion
}
