/*
 * Popup content listing system info entries in a header-less grid with one-pixel row separators.
 * The given list feeds a single-field data source helper, which creates an
 * EMFeedbackSystemInfoCell for each row. Row heights are measured by building a throwaway cell,
 * giving it that row's data and asking for its preferred height at the grid's current width. The
 * view reports fixed small-dialog dimensions, and show opens it above the anchor with a localized
 * title. Apart from storing the id, the popup callbacks do nothing.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class EMFeedbackSystemInfoView extends CPViewBase implements CPPopupViewDelegate
{
    private String _popupId;
    ArrayList _systemInfoList;
    private CPGridView _systemInfoGrid;
    private CPGridViewSingleFieldMultiColumnDataSourceHelper _systemInfoDSH;

    public EMFeedbackSystemInfoView(ArrayList systemInfoList)
    {
        super();

        // The list is kept by reference and also handed to the data source helper.
        _systemInfoList = systemInfoList;

        _systemInfoGrid = new CPGridView();
        _systemInfoGrid.headerHeight = 0;
        _systemInfoGrid.rowSeparatorHeight = 1;
        _systemInfoGrid.rowSeparatorColor = ThemeManager.theme().getDividerColor().getNative();
        addView(_systemInfoGrid);

        _systemInfoDSH = new CPGridViewSingleFieldMultiColumnDataSourceHelper(new CPGridViewColumnDefinition(null, new CreateNewCellBlock()
        {
            @Override
            public CPGridViewCellBase invoke(String arg)
            {
                return createCell(arg);
            }
        }));

        _systemInfoDSH.setData(_systemInfoList);

        _systemInfoDSH.rowHeightListener = new CPGridViewRowHeightBlock()
        {
            @Override
            public int invoke(int row, int section)
            {
                return calculateRowHeight(row, section);
            }
        };

        _systemInfoGrid.setDataSource(_systemInfoDSH);
    }

    private CPGridViewCellBase createCell(String key)
    {
        EMFeedbackSystemInfoCell ret = new EMFeedbackSystemInfoCell(key);

        return ret;
    }

    private int calculateRowHeight(int row, int section)
    {
        // A new cell is built for every row-height query, so measuring is done without any
        // on-screen cell.
        EMFeedbackSystemInfoCell cellToMeasure = new EMFeedbackSystemInfoCell("");
        Object data = _systemInfoDSH.resolveDataObjectForRow(new CPCellPath(row, section, 0));
        cellToMeasure.setData(data);
        return cellToMeasure.calculatePreferredHeight(_systemInfoGrid.getCurrentWidth());
    }

    @Override
    public void sizeChanged(int newWidth, int newHeight)
    {
        super.sizeChanged(newWidth, newHeight);

        int leftPadding = ThemeManager.theme().resolvePaddingForModal(newWidth);
        int topPadding = ThemeManager.theme().getPadding10();

        // The grid is inset by the modal padding on both sides and by padding10 at the top only.
        // For example, width 400 with padding 20 gives x 20 and width 360.
        measureView(_systemInfoGrid, leftPadding, topPadding, newWidth - leftPadding * 2, newHeight - topPadding);
    }

    @Override
    public int getCalculatedWidth()
    {
        return ThemeManager.theme().getSmallDialogWidth();
    }

    @Override
    public int getCalculatedHeight()
    {
        return ThemeManager.theme().getSmallDialogMinimumHeight();
    }

    public void show(CPViewBase anchorView)
    {
        CPPopupManager.showContentPopupWithNav(anchorView, anchorView, this, NativeEMLocalizeUtil.localize(EMLocalizationKeys.feedbackSystemInfoTitle), CPPopupPosition.ABOVE);
    }

    @Override
    public String setPopupId(String value)
    {
        _popupId = value;
        return _popupId;
    }

    @Override
    public String getPopupId()
    {
        return _popupId;
    }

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
}
