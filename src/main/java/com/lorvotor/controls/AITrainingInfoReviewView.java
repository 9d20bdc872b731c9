/*
 * Presents a paged review of AI training items that have an updated description awaiting a
 * decision. The constructor keeps only items whose original carries a non-empty pending
 * description and whose current description still matches the original. It hands those items to a
 * slide view that builds one review cell per item, and adds a header with a Select button and a
 * footer with a position label and Done. Picking Approve or Maintain Current from the Select popup
 * stores that resolution on the shown item's current description. Done disables the view and
 * passes it to the caller's update block, and the completion block enables it again.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class AITrainingInfoReviewView extends CPView implements CPPopupViewDelegate, CPPopupCloseDelegate
{
    public AITrainingInfoReviewView(String contextId, ArrayList trainingItems, ObjectExecutionCallbackBlock updateBlock)
    {
        super(contextId);

        this._updateBlock = updateBlock;

        ArrayList trainingItemsToReview = new ArrayList();

        int selectedIndex = 0;

        for (int i = 0; i < trainingItems.size(); i++)
        {
            AITrainingInfoDataItem item = (AITrainingInfoDataItem)trainingItems.get(i);

            // if there is a pending updated description and the current descriptions are
            // the same as the original, this qualifies as a pending item to review

            if (CPStringUtility.isNullOrEmpty(item.originalDescription.getPendingDescription()))
                continue;

            if (!CPStringUtility.areStringsEqual(item.originalDescription.getDescription(), item.currentDescription.getDescription()))
                continue;

            trainingItemsToReview.add(item);
        }

        this._trainingItems = trainingItems;
        this._trainingItemsToReview = trainingItemsToReview;

        // The slide view shows the fixed message when it has no items, builds cells through
        // createCell and reports page changes to onItemSelected.
        this._slideView = new CPItemSlideView(contextId, "There are no items to review", new CreateNewCellBlock()
            {
                public CPGridViewCellBase invoke(String contextId)
                {
                    return createCell(contextId);
                }
            }
            ,
            new IntBlock() {
                public void invoke(int index)
                {
                    onItemSelected(index);
                }
            });

        // The slide view's own vertical padding is zeroed, and sizeChanged supplies the spacing
        // instead.
        this._slideView.paddingY = 0;

        this.addView(this._slideView);

        // A separate rounded background sits behind the header because the header itself is given
        // a transparent background below.
        this._headerAreaBackground = new CPView(contextId);
        this._headerAreaBackground.setBackgroundColor(this.getCurrentTheme().getItemBackgroundColor().getNative());
        this._headerAreaBackground.setCornerRadius(this.getCurrentTheme().getModalCornerRadius());
        this.addView(_headerAreaBackground);

        this._headerArea = new CPButtonAreaView(contextId);
        this._headerArea.setHideShadow(true);
        this._headerArea.setButtonSizingGuideName(CPTheme.buttonGuideStyleSmall);
        this._headerArea.setBackgroundColor(NativeColorUtility.convertIntToNativeColor(ColorUtility.getTransparentColor()));

        CPOverflowLabel label = new CPOverflowLabel(contextId);
        label.setFont(this.getCurrentTheme().getFontSizeBody(), this.getCurrentTheme().getRegularFont());
        label.setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.action));
        this._headerArea.addLeftButton(label);

        this._selectButton = new CPIconLabelButton(contextId, CPTheme.buttonGuideStyleSmall, CPIconButtonStyle.STANDARD, true);
        this._selectButton.setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.select));
        this._selectButton.addClickHandler(new PointExecutionBlock() {
            public void invoke(int x, int y)
            {
                showResolutionPopup();
            }
        });

        // With nothing to review there is no item to resolve, so Select starts disabled.
        if (this._trainingItemsToReview.size() == 0)
            this._selectButton.disable();

        this._headerArea.addRightButton(this._selectButton);

        this.addView(this._headerArea);

        this._buttonArea = new CPButtonAreaView(contextId);

        this._reviewLabel = new CPOverflowLabel(contextId);
        this._reviewLabel.setFont(getCurrentTheme().getFontSizeBody(), getCurrentTheme().getRegularFont());
        this._buttonArea.addLeftButton(this._reviewLabel);

        this._buttonArea.addRightButton(null, NativeEMLocalizeUtil.localize(EMLocalizationKeys.done), new PointExecutionBlock() {
            public void invoke(int x, int y)
            {
                onDoneClicked();
            }
        }
        ,
        CPIconButtonStyle.ACCENT);

        this.addView(this._buttonArea);

        this._slideView.setItems(this._trainingItemsToReview);
        // -1 means no selection, which getCurrentDataItem turns into null; otherwise the first
        // item is shown.
        this._slideView.selectIndex(this._trainingItemsToReview.size() == 0 ? -1 : selectedIndex);
    }

    private AITrainingInfoDataItem getCurrentDataItem()
    {
        // Indexes refer to the filtered review list, not the full training list.
        if (this._slideView.getCurrentSelectedIndex() == -1)
            return null;

        return (AITrainingInfoDataItem)this._trainingItemsToReview.get(this._slideView.getCurrentSelectedIndex());
    }

    private void showResolutionPopup()
    {
        ArrayList items = new ArrayList();

        // Each entry carries one of the two resolution strings, and the block passed to showList
        // refreshes the Select label.
        items.add(createResolutionPopupItem(NativeEMLocalizeUtil.localize(EMLocalizationKeys.approve), approveResolution));
        items.add(createResolutionPopupItem(NativeEMLocalizeUtil.localize(EMLocalizationKeys.maintainCurrent), rejectResolution));

        CPPopupManager.showList(this._selectButton, items, CPPopupPosition.BELOW, new ExecutionBlock() {
            public void invoke()
            {
                verifyResolutionButtonText();
            }
        });
    }

    private void verifyResolutionButtonText()
    {
        AITrainingInfoDataItem item = this.getCurrentDataItem();

        // The label starts as Select and switches to Approve or Maintain Current when the shown
        // item holds the matching resolution; any other resolution, or no item, keeps Select.
        String key = EMLocalizationKeys.select;

        if  (item != null && CPStringUtility.areStringsEqual(item.currentDescription.getResolution(), approveResolution))
            key = EMLocalizationKeys.approve;
        else if (item != null && CPStringUtility.areStringsEqual(item.currentDescription.getResolution(), rejectResolution))
            key = EMLocalizationKeys.maintainCurrent;

        this._selectButton.setText(NativeEMLocalizeUtil.localize(key));
        // The label's length can change, so the button is marked for re-measuring and the header
        // lays out again.
        this._selectButton.markViewAsNeedSizeChanged();
        this._headerArea.calculateAndTriggerSizeChanged();
    }

    private CPPopupListItem createResolutionPopupItem(String label, final String resolution)
    {
        // The item shown when the popup opens decides which entry is marked as selected.
        final AITrainingInfoDataItem item = this.getCurrentDataItem();

        CPPopupListItem listItem = new CPPopupListItem(this.getContextId(), null, label, resolution, new CancellableObjectBlock() {
            public boolean invoke(Object data2)
            {
                setCurrentDataItemResolution(resolution);
                return true;
            }
        });

        listItem.setIsSelected(CPStringUtility.areStringsEqual(resolution, item.currentDescription.getResolution()));

        return listItem;
    }

    private void setCurrentDataItemResolution(String resolution)
    {
        // The resolution is written to whichever item is on screen when the entry is chosen, and
        // then the Select label is refreshed.
        this.getCurrentDataItem().currentDescription.setResolution(resolution);
        this.verifyResolutionButtonText();
    }

    private void onDoneClicked()
    {
        // While disabled, the view also refuses to close through canPopupClose; onUpdateComplete
        // lifts both.
        this.disable();

        ProgressHelper.showProgress(this);

        // The caller receives this view and a completion block, and the view stays disabled until
        // that block is invoked.
        this._updateBlock.invoke(this, new ExecutionBlock() {
            public void invoke()
            {
                onUpdateComplete();
            }
        });
    }

    private void onUpdateComplete()
    {
        ProgressHelper.hideProgress(this, false);
        this.enable();
    }

    private CPGridViewCellBase createCell(String identifier)
    {
        return new AITrainingInfoReviewCell(this.getContextId(), identifier);
    }

    private void onItemSelected(int selectedIndex)
    {
        // The position is one-based: index 0 of 3 items reads as 1 and 3.
        String str = CPStringUtility.updateStringWithParams(NativeEMLocalizeUtil.localize(EMLocalizationKeys.reviewingXofY),
            Integer.toString(selectedIndex + 1), Integer.toString(this._trainingItemsToReview.size()));

        this._reviewLabel.setText(str);

        this.verifyResolutionButtonText();
    }

    /**
     * setResolution stores these strings, and the Select label and popup check marks compare
     * against them, so they must match on both sides.
     */
    public static String approveResolution = "approve";
    public static String rejectResolution = "reject";

    CPItemSlideView _slideView;
    CPView _headerAreaBackground;
    CPButtonAreaView _headerArea;
    CPButtonAreaView _buttonArea;
    ArrayList _trainingItems;
    ArrayList _trainingItemsToReview;
    ObjectExecutionCallbackBlock _updateBlock;
    CPIconLabelButton _selectButton;
    CPOverflowLabel _reviewLabel;

    @Override
    public void cleanupAfterPopupCloses()
    {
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
    public String setPopupId(String value)
    {
        // Stores the id assigned by the popup system and returns it unchanged.
        this._popupId = value;
        return value;
    }

    @Override
    public String getPopupId()
    {
        return this._popupId;
    }

    private String _popupId;

    public int calculateHeightForDialog(int width)
    {
        // The width is ignored; the height is always the theme's narrow dialog height.
        return getCurrentTheme().getNarrowDialogHeight();
    }

    @Override
    public boolean canPopupClose(String popupTypeName)
    {
        // Closing is refused while the view is disabled during an update.
        return !this.isDisabled();
    }

    @Override
    public void sizeChanged(int width, int height)
    {
        super.sizeChanged(width, height);

        // The footer is measured first and pinned to the bottom.
        int bHeight = this._buttonArea.getCalculatedHeight(width);

        this.measureView(this._buttonArea, 0, height - bHeight, width, bHeight);

        int padding15 = this.getCurrentTheme().getPadding15();
        int padding10 = this.getCurrentTheme().getPadding10();

        int indent = this._slideView.getGridIndent();
        // The header is inset by the slide view's grid indent on both sides so it lines up with
        // the cells.
        int newWidth = width - indent * 2;

        int headerHeight = this._headerArea.getCalculatedHeight(newWidth);

        this.measureView(this._headerAreaBackground, indent, padding15, newWidth, headerHeight);
        this.measureView(this._headerArea, indent, padding15, newWidth, headerHeight);

        // The grid gets what remains after the top padding15, the header, a padding10 gap and
        // padding15 above the footer. Example: height 600, footer 60 and header 40 give 600 - 60 -
        // 15 - 40 - 10 - 15 = 460.
        int gridHeight = height - bHeight - padding15 - headerHeight - padding10 - padding15;

        this.measureView(this._slideView, 0, padding15 + headerHeight + padding10, width, gridHeight);
    }

    public void unload()
    {
        super.unload();

        // The slide view is unloaded explicitly after the base unload.
        this._slideView.unload();
    }
}
