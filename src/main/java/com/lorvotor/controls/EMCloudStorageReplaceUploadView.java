/*
 * The modal asks what to do when an uploaded file already exists. The title and a message naming
 * the file sit in a scroll view, the button area is pinned to the bottom, and an optional "apply
 * to all" check box sits above the buttons. Each button passes the current apply-all flag to its
 * block and then closes the popup. setContentHeight adds up the same parts that sizeChanged lays
 * out and caps the total at the container's height; getCalculatedHeight returns that value. show
 * registers the view with the popup manager and keeps the id that close needs.
 */
package com.lorvotor.controls;

/**
 * The view that is shown in the popup to choose between replacing or keeping both files on upload.
 */
public class EMCloudStorageReplaceUploadView extends CPViewBase implements CPPopupViewDelegate, CPContentPopupDynamicSizingViewDelegate {


    /**
     * Holds the title and message so long text can scroll while the check box and buttons stay
     * fixed below.
     */
    CPScrollView _scrollView;
    CPViewBase _container;
    CPGridViewItemCell _titleCell;
    CPGridViewItemCell _subTitleCell;
    CPButtonAreaView _buttonArea;

    /**
     * Starts false, is toggled by the check box's click handler, and is passed to whichever button
     * block runs.
     */
    boolean _applyAll;
    CPCheckBox _checkbox;
    /**
     * Written only by setContentHeight and returned by getCalculatedHeight, so it stays 0 until
     * the popup container reports a size.
     */
    int contentHeight;

    /**
     * Initializes a new instance of the {@link EMCloudStorageReplaceUploadView} class
     * @param fileUrl                   The file that is shown in the message text
     * @param showApplyAll              Determines if we are showing the option for 'apply to all'
     * @param keepBothBlock             What to do if the user clicks the Keep Both button.
     * @param replaceBlock              What to do if the user clicks the Replace button.
     * @param cancelBlock                What to do if the user cancels out of this view.
     */
    public EMCloudStorageReplaceUploadView(String fileUrl, boolean showApplyAll, final ObjectBlock keepBothBlock, final ObjectBlock replaceBlock, final ObjectBlock cancelBlock)
    {
        this._scrollView = new CPScrollView();
        this._scrollView.setPinchGestureEnabled(false);
        this._scrollView.setScrollbarsAlwaysVisible(false, true);
        this.addView(this._scrollView);

        this._container = new CPViewBase();
        this._scrollView.addView(this._container);

        this._titleCell = new CPGridViewItemCell(CPTheme.itemGuideStyleMedium, "");
        this._titleCell.getTextLabel().setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.fileExists));
        this._titleCell.getTextLabel().setFont(ThemeManager.theme().getFontSizeH2(), ThemeManager.theme().getBoldFont());
        this._titleCell.getTextLabel().setTextAlignment(17);
        this._titleCell.getTextLabel().setTextColor(ThemeManager.theme().getForegroundColor().getNative());
        this._titleCell.setBackgroundColor(ThemeManager.theme().getMainBackgroundColor().getNative());
        this._titleCell.getTextLabel().setTextWrapping(true);
        this._titleCell.getTextLabel().setTextClipping(false);
        this._titleCell.setCursor(CPCursors.DEFAULT);
        this._titleCell.setSupportsInteractionOpacity(false);
        this._titleCell.setDisableBackgroundHighlights(true);
        this._titleCell.setCustomLeftEdgePadding(0);
        this._titleCell.setCustomRightEdgePadding(0);
        this._container.addView(this._titleCell);

        this._subTitleCell = new CPGridViewItemCell(CPTheme.itemGuideStyleMedium, "");
        // Each "%F" in the localized message is replaced with fileUrl.
        this._subTitleCell.getTextLabel().setText(NativeStringUtility.replace(NativeEMLocalizeUtil.localize(EMLocalizationKeys.fileExistsText), "%F", fileUrl));
        this._subTitleCell.getTextLabel().setFont(ThemeManager.theme().getFontSizeBody(), ThemeManager.theme().getRegularFont());
        this._subTitleCell.getTextLabel().setTextAlignment(17);
        this._subTitleCell.getTextLabel().setTextColor(ThemeManager.theme().getForegroundColor().getNative());
        this._subTitleCell.setBackgroundColor(ThemeManager.theme().getMainBackgroundColor().getNative());
        this._subTitleCell.getTextLabel().setTextWrapping(true);
        this._subTitleCell.getTextLabel().setTextClipping(false);
        this._subTitleCell.setCursor(CPCursors.DEFAULT);
        this._subTitleCell.setSupportsInteractionOpacity(false);
        this._subTitleCell.setDisableBackgroundHighlights(true);
        this._subTitleCell.setCustomLeftEdgePadding(0);
        this._subTitleCell.setCustomRightEdgePadding(0);
        this._container.addView(this._subTitleCell);

        this._buttonArea = new CPButtonAreaView();
        this._buttonArea.setBackgroundColor(ThemeManager.theme().getMainBackgroundColor().getNative());
        this.addView(this._buttonArea);

        this._applyAll = false;
        this._checkbox = new CPCheckBox(this._buttonArea.getButtonSizingGuideName());
        this._checkbox.setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.applyToAll));
        this._checkbox.addClickHandler(new PointExecutionBlock() {
            @Override
            public void invoke(int x, int y)
            {
                // The flag is flipped first and the check box state is derived from it, so the two
                // stay in step.
                _applyAll = !_applyAll;
                _checkbox.setChecked(_applyAll ? CPCheckedState.CHECKED : CPCheckedState.NOT_CHECKED);
            }
        });
        this._checkbox.setChecked(CPCheckedState.NOT_CHECKED);
        this._checkbox.isRadioButton = false;
        // When hidden, the check box is also left out of both height calculations below.
        this._checkbox.setIsHidden(!showApplyAll);
        this.addView(this._checkbox);

        // The buttons are added in the order keep both, replace, cancel, and only cancel uses the
        // accent style.
        this._buttonArea.addCenterButton(null, NativeEMLocalizeUtil.localize(EMLocalizationKeys.keepBoth), new PointExecutionBlock() {
            @Override
            public void invoke(int x, int y)
            {
                finished(keepBothBlock);
            }
        }, CPIconButtonStyle.BORDERED);

        this._buttonArea.addCenterButton(null, NativeEMLocalizeUtil.localize(EMLocalizationKeys.replace), new PointExecutionBlock() {
            @Override
            public void invoke(int x, int y)
            {
                finished(replaceBlock);
            }
        }, CPIconButtonStyle.BORDERED);

        this._buttonArea.addCenterButton(null, NativeEMLocalizeUtil.localize(EMLocalizationKeys.cancel), new PointExecutionBlock() {
            @Override
            public void invoke(int x, int y)
            {
                finished(cancelBlock);
            }
        }, CPIconButtonStyle.ACCENT);

        this.setBackgroundColor(ThemeManager.theme().getMainBackgroundColor().getNative());
    }

    private void finished(ObjectBlock block)
    {
        // A null block is skipped, but the popup still closes, so every button dismisses the view.
        if (block != null)
        {
            block.invoke(this._applyAll);
        }

        this.close();
    }

    @Override
    public void sizeChanged(int width, int height)
    {
        super.sizeChanged(width, height);

        int smallPadding = ThemeManager.theme().getPadding5();
        int padding = ThemeManager.theme().getPadding10();

        int modalPadding = ThemeManager.theme().resolvePaddingForModal(width);
        int contentWidth = width - modalPadding * 2;

        // Example with height 400, padding 10, smallPadding 5, a 60-high button area and a 30-high
        // check box: the button area sits at 340, the check box at 300, and the scroll view gets
        // 400 - 20 - 65 - 40 = 275 from y 20, ending 5 pixels above the check box.
        int scrollViewHeight = height - 2 * padding;
        int buttonAreaHeight = this._buttonArea.getCalculatedHeight(width);

        int buttonAreaY = height - buttonAreaHeight;
        this.measureView(this._buttonArea, 0, buttonAreaY, width, buttonAreaHeight, 1);

        scrollViewHeight -= (buttonAreaHeight + smallPadding);

        if (!this._checkbox.getIsHidden())
        {
            this._checkbox.calculateSizeToFit();
            int checkBoxHeight = this._checkbox.getCalculatedHeight();
            int checkBoxWidth = this._checkbox.getCalculatedWidth();

            int checkBoxY = buttonAreaY - checkBoxHeight - padding;
            this.measureView(this._checkbox, (width - checkBoxWidth)/2, checkBoxY, checkBoxWidth, checkBoxHeight, 1);

            scrollViewHeight -= checkBoxHeight + padding;
        }

        int y = 0;

        this._titleCell.calculateSizeToFit();
        int titleCellHeight = this._titleCell.calculateCellHeight(contentWidth);
        // Cells inside the container are centered horizontally and take the width left after the
        // modal padding on both sides.
        this._container.measureView(this._titleCell, width/2 - contentWidth/2, y, contentWidth, titleCellHeight, 1);

        y += titleCellHeight;

        this._subTitleCell.calculateSizeToFit();
        int subTitleCellHeight = this._subTitleCell.calculateCellHeight(contentWidth);
        this._container.measureView(this._subTitleCell, width/2 - contentWidth/2, y, contentWidth, subTitleCellHeight, 1);

        y = 2 * padding;
        this.measureView(this._scrollView, 0, y, width, scrollViewHeight, 1);

        // The content height is at least the viewport height, so the content area is never shorter
        // than the scroll view's frame.
        this._scrollView.setContentSize(width, Math.max(scrollViewHeight, titleCellHeight + subTitleCellHeight));
    }

    /**
     * Mirrors the vertical sums in sizeChanged: 4 * padding covers the scroll view's top offset
     * plus the 2 * padding taken from its height. Example: with padding 10, smallPadding 5, a 60
     * button area, a 30 check box, a 40 title and an 80 message, the height is 40 + 60 + 5 + 40 +
     * 120 = 265, then capped at maxHeight.
     */
    public void setContentHeight(int width, int maxHeight)
    {
        int modalPadding = ThemeManager.theme().resolvePaddingForModal(width);
        int contentWidth = width - modalPadding * 2;

        int smallPadding = ThemeManager.theme().getPadding5();
        int padding = ThemeManager.theme().getPadding10();

        int buttonAreaHeight = this._buttonArea.getCalculatedHeight(width);
        int height = 4 * padding + buttonAreaHeight + smallPadding;

        if (!this._checkbox.getIsHidden())
        {
            this._checkbox.calculateSizeToFit();
            int checkBoxHeight = this._checkbox.getCalculatedHeight();

            height += checkBoxHeight + padding;
        }

        this._titleCell.calculateSizeToFit();
        int titleCellHeight = this._titleCell.calculateCellHeight(contentWidth);
        this._titleCell.triggerSizeChanged();

        this._subTitleCell.calculateSizeToFit();
        int subTitleCellHeight = this._subTitleCell.calculateCellHeight(contentWidth);
        this._subTitleCell.triggerSizeChanged();

        height += titleCellHeight + subTitleCellHeight;
        this.contentHeight = Math.min(height, maxHeight);
    }

    @Override
    public int getCalculatedWidth()
    {
        return NativeUIUtility.utility().densify(450);
    }

    @Override
    public int getCalculatedHeight()
    {
        return this.contentHeight;
    }

    /**
     * Shows this popup view
     */
    public void show()
    {
        // The returned id is kept so close can dismiss this same popup later.
        String popupId = CPPopupManager.showContentPopup(EMUtility.getRootView(), null, this, -1, -1, CPPopupPosition.MODAL, null, null);
        this.setPopupId(popupId);
    }

    private String _popupId;

    @Override
    public String setPopupId(String popupId)
    {
        return this._popupId = popupId;
    }

    @Override
    public String getPopupId()
    {
        return this._popupId;
    }

    @Override
    public void contentPopupContainerSizeChanged(int width, int height)
    {
        // Measuring uses the smaller of the container width and the fixed 450-unit width, and the
        // container height becomes the cap on the content height.
        int calculatedWidth = Math.min(width, this.getCalculatedWidth());
        this.setContentHeight(calculatedWidth, height);
    }

    @Override
    public CPPopupPosition getForcedPopupPosition()
    {
        return CPPopupPosition.NONE;
    }

    @Override
    public void popupClosing()
    {
    }

    @Override
    public void popupFinishedShowing()
    {
    }

    @Override
    public boolean canContentPopupBeFullScreen()
    {
        return true;
    }

    private void close()
    {
        // Relies on show having stored the popup id first.
        CPPopupManager.closePopup(this.getPopupId(), false);
    }

    @Override
    public void cleanupAfterPopupCloses()
    {
    }
}
