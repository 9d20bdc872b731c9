/*
 * Shows a modal dialog that lists the given member ids as cards in a scrollable grid, with a
 * history button under the grid and two centred buttons at the bottom. The static show builds the
 * dialog and hands it to the popup manager, which supplies the popup id through setPopupId;
 * candSendMessage later uses that id to close the popup. Both bottom buttons and both key commands
 * lead into candSendMessage, which closes the popup and then tells the caller's block whether to
 * send (true) or go back to editing (false). layoutDialog serves both for sizing (height only) and
 * for placing the views.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class EMMentionsSharingDialog extends CPViewBase implements CPPopupViewDelegate, CPGridViewCellSetupDelegate
{
    private String _popupId;

    /**
     * Invoked by candSendMessage with true for send and false for edit; may be null, in which case
     * closing reports nothing.
     */
    ExecutionBoolBlock _closedBlock;

    CPLabel _titleLabel;
    CPLabel _subTitleLabel;
    CPView _blockAreaView;
    /**
     * Item guide style shared by the grid row height and by createCell, so each card view is built
     * at the height the grid reserves per row.
     */
    String _sizingGuide;

    CPGridView _gridView;
    CPGridViewSingleFieldMultiColumnDataSourceHelper _dsh;
    /**
     * One EMMemberCard per member id, in the order given; it is also the grid's data, and
     * createCell reads its first entry.
     */
    ArrayList _cards;

    CPIconLabelButton _historyButton;
    CPButtonAreaView _buttonArea;

    public EMMentionsSharingDialog(ArrayList members, EMChat chat, ExecutionBoolBlock closedBlock)
    {
        _closedBlock = closedBlock;

        setBackgroundColor(ThemeManager.theme().getMainBackgroundColor().getNative());

        _titleLabel = new CPLabel();
        _titleLabel.setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.mentionsGrantAccessTitle));
        _titleLabel.setFont(ThemeManager.theme().getFontSizeH2(), ThemeManager.theme().getBoldFont());
        _titleLabel.setGravity(17);
        _titleLabel.setTextWrapping(true);
        _titleLabel.setTextClipping(false);
        _titleLabel.setTextColor(ThemeManager.theme().getForegroundColor().getNative());
        addView(_titleLabel);

        _subTitleLabel = new CPLabel();
        _subTitleLabel.setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.mentionsGrantAccessSubtitle));
        _subTitleLabel.setFont(ThemeManager.theme().getFontSizeBody(), ThemeManager.theme().getRegularFont());
        _subTitleLabel.setTextWrapping(true);
        _subTitleLabel.setTextColor(ThemeManager.theme().getForegroundColor().getNative());
        _subTitleLabel.setGravity(17);
        addView(_subTitleLabel);

        _blockAreaView = new CPView();
        _blockAreaView.setCornerRadius(ThemeManager.theme().getItemCornerRadius());
        _blockAreaView.setBackgroundColor(ThemeManager.theme().getItemBackgroundColor().getNative());
        addView(_blockAreaView);

        _sizingGuide = CPTheme.itemGuideStyleLarge;

        _gridView = new CPGridView();
        _gridView.rowHeight = ThemeManager.theme().resolveItemGuide(_sizingGuide).getHeight();
        _gridView.rowSeparatorHeight = 0;
        _gridView.headerHeight = 0;
        _gridView.rowSpacing = ThemeManager.theme().getPadding5();
        _gridView.columnSpacing = ThemeManager.theme().getDisplayAreaPadding();
        _gridView.setScrollbarsAlwaysVisible(false, true);
        addView(_gridView);

        // A single column definition: this dialog is the cell setup delegate (cellDataSet,
        // cellClicked), and new cells come from createCell.
        CPGridViewColumnDefinition cd = new CPGridViewColumnDefinition(this, new CreateNewCellBlock()
        {
            public CPGridViewCellBase invoke(String poolId)
            {
                return createCell(poolId);
            }
        });

        _dsh = new CPGridViewSingleFieldMultiColumnDataSourceHelper(cd);

        // Only the member id is set on each card; the cell callbacks reach the member itself
        // through getMember.
        _cards = new ArrayList();
        for (int i = 0; i < members.size(); i++)
        {
            EMMemberCard card = new EMMemberCard();
            card.setMemberId((String)members.get(i));
            _cards.add(card);
        }

        _dsh.setData(_cards);
        _gridView.setDataSource(_dsh);

        // The chat manager creates the history button for this chat; popupFinishedShowing later
        // gives the manager this popup's id.
        _historyButton = EMChatManager.manager().createHistoryButton(chat);
        addView(_historyButton);

        _buttonArea = new CPButtonAreaView();
        _buttonArea.setBackgroundColor(ThemeManager.theme().getMainBackgroundColor().getNative());
        // The bordered button reports false to the closed block and the accent button reports
        // true.
        _buttonArea.addCenterButton(null, NativeEMLocalizeUtil.localize(EMLocalizationKeys.editMessage), new PointExecutionBlock()
        {
            public void invoke(int x, int y)
            {
                candSendMessage(false);
            }
        }, CPIconButtonStyle.BORDERED);

        _buttonArea.addCenterButton(null, NativeEMLocalizeUtil.localize(EMLocalizationKeys.sendMessage), new PointExecutionBlock()
        {
            public void invoke(int x, int y)
            {
                candSendMessage(true);
            }
        }, CPIconButtonStyle.ACCENT);

        addView(_buttonArea);
    }

    @Override
    public ArrayList getSupportedKeyCommands()
    {
        ArrayList ret = super.getSupportedKeyCommands();

        // Both key commands reuse the button paths: the combo labelled Send Message acts like the
        // accent button and the Cancel combo like the bordered one, so cancelling still reports
        // false to the block.
        ret.add(new CPKeyCommand(new CPKeyCombo("Send Message", 66, false, false, false), new CPKeyboardCommandBlock()
        {
            public void invoke(CPKeyCombo keyCombo)
            {
                enterPressed();
            }
        }));

        ret.add(new CPKeyCommand(new CPKeyCombo("Cancel", 111, false, false, false), new CPKeyboardCommandBlock()
        {
            public void invoke(CPKeyCombo keyCombo)

            {
                escPressed();
            }
        }));

        return ret;
    }

    private void enterPressed()
    {
        candSendMessage(true);
    }

    private void escPressed()
    {
        candSendMessage(false);
    }

    private CPGridViewCellBase createCell(String poolId)
    {
        // Needs at least one card when a cell is created: the first card only serves to build a
        // card view at _sizingGuide, while each cell's member comes from its data, as cellDataSet
        // and cellClicked read it.
        EMCardView ecv = (EMCardView)((EMMemberCard)_cards.get(0)).createCardView(_sizingGuide);
        ecv.hideShadow();
        ecv.setBackgroundColor(ThemeManager.theme().getMainBackgroundColor().getNative());
        return ecv;
    }

    private void candSendMessage(boolean tempSend)
    {
        // Closing comes first; the caller's block gets the flag afterwards.
        CPPopupManager.closePopup(getPopupId(), true);

        if(_closedBlock != null) _closedBlock.invoke(tempSend);
    }

    @Override
    public void cleanupAfterPopupCloses() {

    }

    @Override
    public void popupClosing() {

    }

    @Override
    public void sizeChanged(int width, int height)
    {
        super.sizeChanged(width, height);

        // Layout runs with measuring on for the new width; height is not passed because
        // layoutDialog derives all heights itself.
        layoutDialog(width, true);
    }

    /**
     * Stacks title, subtitle, grid block and button area top to bottom and returns the total
     * height; with measureViews false it only measures and sums, which getCalculatedHeight uses to
     * size the popup before any view is placed.
     */
    private int layoutDialog(int width, boolean measureViews)
    {
        int y = ThemeManager.theme().getPadding30();
        int x = ThemeManager.theme().getDisplayAreaPadding();

        int extraPadding = ThemeManager.theme().getPadding25();

        int aWidth = width - (x * 2);

        //title
        _titleLabel.calculateSizeToFit(aWidth);
        int titleHeight = _titleLabel.getCalculatedHeight();
        if(measureViews) measureView(_titleLabel, x, y, aWidth, titleHeight, ThemeManager.theme().getRestOpacity());
        y += titleHeight;

        //subtitle
        _subTitleLabel.calculateSizeToFit(aWidth);
        int subTitleHeight = _subTitleLabel.getCalculatedHeight();
        // The display area padding also serves as the gap between title and subtitle and as the
        // bottom padding.
        y += x;
        if(measureViews) measureView(_subTitleLabel, x, y, aWidth, subTitleHeight, ThemeManager.theme().getRestOpacity());
        y += subTitleHeight;
        y += extraPadding;

        //button need space
        _historyButton.calculateSizeToFit();
        int historyWidth = _historyButton.getCalculatedWidth();
        int historyHeight = _historyButton.getCalculatedHeight();

        //grid view area
        double dCardsToDisplay = Math.min(3.5, _dsh.getData().size());  //show 3.5 rows to give a visual hint that it can be scrolled
        int innerPadding = ThemeManager.theme().getPadding10();
        // Example: rowHeight 60 and rowSpacing 5 with 2 cards give 60*2 + 5*3 = 135; with 10 cards
        // the count caps at 3.5, giving 210 + 22.5 = 232.5, truncated to 232. Zero cards leave
        // just one spacing, 5.
        int gridHeight = (int)((_gridView.rowHeight * dCardsToDisplay) + (_gridView.rowSpacing * (dCardsToDisplay + 1)));
        // The block area wraps the grid and the history button, with innerPadding above the grid
        // and below the button.
        int totalHeight = gridHeight + (innerPadding * 2) + historyHeight;
        if(measureViews)
        {
            int centeredX = (width / 2);
            // The grid is half the width plus two column spacings, centred: width 400 and
            // columnSpacing 16 give gridW 232 placed at x 84.
            int gridW = centeredX + (_gridView.columnSpacing * 2);

            measureView(_blockAreaView, x, y, aWidth, totalHeight, 1);

            int inset = y + innerPadding;
            measureView(_gridView, centeredX - (gridW / 2), inset, gridW, gridHeight, 1);
            inset += gridHeight;
            measureView(_historyButton, centeredX - (historyWidth / 2), inset, historyWidth, historyHeight, 1);
        }
        y += (totalHeight + ThemeManager.theme().getPadding10());

        // The button area spans the full width, without side padding.
        int buttonHeight = _buttonArea.getCalculatedHeight(width);
        if(measureViews) measureView(_buttonArea, 0, y, width, buttonHeight, 1);
        y += buttonHeight;

        y += x; //total height needs bottom padding

        return y;
    }

    @Override
    public String setPopupId(String poolId)
    {
        _popupId = poolId;
        return poolId;
    }

    @Override
    public String getPopupId() {
        return _popupId;
    }

    @Override
    public void popupFinishedShowing() {
        // The history button's popup id is handed over once showing finishes, when the id from
        // setPopupId is in place.
        EMChatManager.manager().setHistoryButtonPopupId(getPopupId());
    }

    @Override
    public int getCalculatedHeight()
    {
        // Sizing pass only: uses the fixed message box width and places no view.
        return layoutDialog(getCalculatedWidth(), false);
    }

    @Override
    public int getCalculatedWidth()
    {
        return ThemeManager.theme().getMessageBoxWidth();
    }

    public static String show(ArrayList members, EMChat chat, ExecutionBoolBlock closeBlock)
    {
        EMMentionsSharingDialog dlg = new EMMentionsSharingDialog(members, chat, closeBlock);
        // Returns the popup manager's result for the modal shown over the root view.
        return CPPopupManager.showModalDialogWithView(EMUtility.getRootView(), dlg, false, -1, -1);
    }

    /**
     * Opens the clicked member's flat member list anchored at the cell.
     */
    public void cellClicked(CPGridViewCellBase cell)
    {
        ((EMMemberCard)cell.getData()).getMember().showFlatListOfMembers(cell, CPPopupPosition.AUTO);
    }

    public void cellDataSet(CPGridViewCellBase cell) {
        // Person members are shown disabled but at full opacity; any other member stays enabled.
        if (((EMMemberCard)cell.getData()).getMember().getIsPerson())
        {
            cell.disable();
            cell.setIgnoreDisabledOpacity(true);
        }
        else {
            cell.enable();
        }
    }

    public ArrayList cellResolveOverflowItems(CPGridViewCellBase cell)
    {
        // No cell has overflow items.
        return null;
    }
}
