/*
 * Request-access form of the mentions sharing dialog. It adds a free-text message box under the
 * member grid, and that text reaches the closed block as the optional request message. show
 * presents it modally over the chat's root view. layoutDialog stacks title, subtitle, grid,
 * message area and buttons. With makeChanges false it only measures and returns the total height,
 * which is how the base class sizes the dialog.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

/**
 * Request sharing dialog shown when people are mentioned in a chat.
 */
public class EMMentionsRequestSharingDialog extends EMMentionsSharingDialogBase
{
    //region Member Variables

    CPGridViewItemTextBoxCell _textBox;
    CPView _textBoxArea;

    //endregion

    //region Constructor

    public EMMentionsRequestSharingDialog(String contextId, ArrayList memberIds, EMChat chat, StringBoolBlock closedBlock)
    {
        super(contextId, memberIds, chat, closedBlock);

        // The text box sits inside a padded container view so the item background shows around it.
        _textBox = new CPGridViewItemTextBoxCell(getContextId(), true, CPTheme.itemGuideStyleExtraLarge, "sendRequestText");
        _textBox.setHintText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.groupMentionOptionalMessage));
        _textBox.topAligned = true;
        _textBox.setCustomLeftEdgePadding(getCurrentTheme().getPadding10());
        _textBoxArea = new CPView(getContextId());
        _textBoxArea.setBackgroundColor(getCurrentTheme().getItemBackgroundColor().getNative());
        _textBoxArea.setCornerRadius(0.0);
        _textBoxArea.addView(_textBox);
        addView(_textBoxArea);
    }

    //endregion

    //region Member Methods

    protected String getTitle()
    {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.groupMentionRequestAccessTitle);
    }

    protected String getSubtitle()
    {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.groupMentionRequestAccessSubtitle);
    }

    protected String getPrimaryActionButtonTitle()
    {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.sendRequest);
    }

    protected String getSecondaryActionButtonTitle()
    {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.cancel);
    }

    protected String getOptionalRequestMessage()
    {
        // This text goes to the closed block for both buttons, even on cancel.
        return _textBox.getText();
    }

    //endregion

    //region Static Methods

    public static String show(ArrayList memberIds, EMChat chat, StringBoolBlock closedBlock)
    {
        // Returns the popup id from showModalDialogWithView.
        return CPPopupManager.showModalDialogWithView(EMUtility.rootView(chat.getContextId()), new EMMentionsRequestSharingDialog(chat.getContextId(), memberIds, chat, closedBlock), false, -1, -1);
    }

    //endregion

    //region Overridden Methods

    protected int layoutDialog(int calcWidth, boolean makeChanges)
    {
        int currentOffset = getCurrentTheme().getPadding30();
        int sidePadding = getCurrentTheme().getDisplayAreaPadding();

        int padding = getCurrentTheme().getPadding15();
        int maxWidth = calcWidth - (sidePadding * 2);

        // Each section is sized, placed only when makeChanges is true, and always advances
        // currentOffset, so measuring and placing yield the same height.
        _titleLabel.calculateSizeToFit(maxWidth);
        int itemHeight = _titleLabel.getCalculatedHeight();
        if (makeChanges)
            measureView(_titleLabel, sidePadding, currentOffset, maxWidth, itemHeight, getCurrentTheme().getRestOpacity());

        currentOffset += itemHeight;

        _subTitleLabel.calculateSizeToFit(maxWidth);
        itemHeight = _subTitleLabel.getCalculatedHeight();
        if (makeChanges)
            measureView(_subTitleLabel, sidePadding, currentOffset + sidePadding, maxWidth, itemHeight, getCurrentTheme().getRestOpacity());

        currentOffset +=  sidePadding + itemHeight + padding;

        // The grid shows at most 3.5 rows: with 2 members its height is rowHeight*2 +
        // rowSpacing*3, with 10 it is rowHeight*3.5 + rowSpacing*4.5 truncated, and with none it
        // is one rowSpacing.
        double minVisibleItems = Math.min(3.5,_dsh.getData().size());
        int areaPadding = getCurrentTheme().getPadding10();

        itemHeight = (int)(_gridView.rowHeight*minVisibleItems+_gridView.rowSpacing*(minVisibleItems+1));
        if (makeChanges)
        {
            maxWidth = calcWidth / 2;
            int gridWidth = maxWidth + _gridView.columnSpacing * 2;
            // The grid is half the dialog width and centred: at calcWidth 400 with the base's zero
            // columnSpacing, gridWidth is 200 and startX is 100.
            int startX = (calcWidth / 2) - (gridWidth / 2);

            measureView(_gridView, startX, currentOffset, gridWidth, itemHeight, 1);
        }
        currentOffset +=  itemHeight + getCurrentTheme().getPadding20();
        // The message area has a fixed height of 120 units passed through densify.
        itemHeight = NativeUIUtility.utility().densify(120);

        if (makeChanges)
        {
            int smallPadding = getCurrentTheme().getPadding5();
            // The area is inset by areaPadding from the dialog sides, and the text box by
            // smallPadding inside the area.
            measureView(_textBoxArea, areaPadding, currentOffset + areaPadding, calcWidth - areaPadding*2, itemHeight);
            _textBoxArea.measureView(_textBox, smallPadding, smallPadding, calcWidth - (areaPadding*2) - (smallPadding*2), itemHeight - (smallPadding*2));
        }

        // The area's height counts areaPadding both above and below it.
        currentOffset += (itemHeight + (areaPadding * 2));

        itemHeight = _buttonArea.getCalculatedHeight(calcWidth);
        if (makeChanges)
            measureView(_buttonArea, 0, currentOffset, calcWidth, itemHeight, 1);
        currentOffset += itemHeight;

        return currentOffset;
    }

    @Override
    protected boolean getShowHistorySelector() {
        // Hiding the selector here means candSendMessage sets the history preference to all
        // history whichever button is pressed.
        return false;
    }

    //endregion
}
