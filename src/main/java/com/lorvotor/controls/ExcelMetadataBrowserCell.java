/*
 * Extends the metadata browser cell with a checkbox row below the base content, recording whether
 * the sheet's first row holds column titles. The cell acts as its own checkbox delegate.
 * isCellChecked reads _firstRowHasTitles, while cellCheckedStateChanged updates it and forwards
 * the new value through notificationDelegate under the first-row parameter key. layoutBottomArea
 * sets the row height that getCalculatedHeight then adds.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.datalayer.api.MetadataItem;

public class ExcelMetadataBrowserCell extends MetadataBrowserCellBase implements CPCheckedItemStateDelegate {
    private boolean _firstRowHasTitles;

    /**
     * Its checked state is supplied by this cell through the delegate methods below.
     */
    private CPGridViewItemCheckBoxCell _firstRowHasTitlesCell;

    /**
     * Zero until layoutBottomArea first runs, so a height computed before layout counts only the
     * one-unit gap.
     */
    private int _cellHeight;

    public ExcelMetadataBrowserCell(String name, String titleText, String displayTitle, String displaySubtitle, String providerName, String resourceProviderName, boolean firstRowHasTitles, MetadataItem dataSourceItem, BaseDataSource dataSource, ExecutionBlock changeDataSourceBlock) {
        super(name, titleText, NativeEMLocalizeUtil.localize(EMLocalizationKeys.selectDataForVis), displayTitle, displaySubtitle, providerName, resourceProviderName, null, dataSourceItem, dataSource, null);
        this._firstRowHasTitles = firstRowHasTitles;
        this._firstRowHasTitlesCell = new CPGridViewItemCheckBoxCell(RPEditorSettingsBaseCell.getDefaultItemSizingGuide(), "FirstRowHasTitles");
        this._firstRowHasTitlesCell.getTextLabel().setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.theFirstRowHasTitles));
        this._firstRowHasTitlesCell.setEditMode(CPGridViewCheckBoxEditMode.ENTIRE_CELL_IS_HIT_AREA);
        this._firstRowHasTitlesCell.setCheckedStateSelectsCell(false);
        this._firstRowHasTitlesCell.setCheckedStateDelegate(this);
        this._firstRowHasTitlesCell.enable();
        // Runs after the delegate is set, so the delegate is in place when the initial checked
        // state is applied.
        this._firstRowHasTitlesCell.ensureChecked(this._firstRowHasTitlesCell.getEditMode());

        this._firstRowHasTitlesCell.setCornerRadius(0);
        this.addView(this._firstRowHasTitlesCell);
    }

    public void layoutBottomArea(int dX, int dY, int dWidth, int dHeight) {
        // The row height is the theme's large hit size, read again on every layout.
        this._cellHeight = ThemeManager.theme().getLargeHitSize();
        // The row starts one density-scaled unit below dY, and getCalculatedHeight adds that same
        // unit.
        this.measureView(this._firstRowHasTitlesCell, dX, dY + NativeUIUtility.utility().densify(1), dWidth, this._cellHeight);
    }

    public int getCalculatedHeight() {
        return super.getCalculatedHeight() + this._cellHeight + NativeUIUtility.utility().densify(1);
    }

    public void cellCheckedStateChanged(CPGridViewItemCheckBoxCell cell, CPCheckedState state) {
        // The value is stored first so a later isCellChecked reports the new state. The forwarded
        // boolean is true only for CHECKED, so any other state counts as false.
        this._firstRowHasTitles = state == CPCheckedState.CHECKED;
        this.notificationDelegate.actionOccurred(RPExcelMetadataBrowserViewController.firstRowHasTitlesParameter, state == CPCheckedState.CHECKED);
    }

    /**
     * This reports _firstRowHasTitles, which starts at the constructor value and is updated by
     * cellCheckedStateChanged.
     */
    public CPCheckedState isCellChecked(CPGridViewItemCheckBoxCell cell) {
        return this._firstRowHasTitles ? CPCheckedState.CHECKED : CPCheckedState.NOT_CHECKED;
    }
}
