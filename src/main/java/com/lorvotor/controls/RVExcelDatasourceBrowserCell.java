/*
 * A catalog browser cell for Excel that adds one checkbox row for "the first row has titles" in
 * the items area. The cell acts as the checkbox's state delegate. The checkbox reads its state
 * through isCellChecked and reports changes through cellCheckedStateChanged, and both are backed
 * by _firstRowHasTitles, which getFirstRowHasTitles exposes.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.datalayer.api.MetadataItem;

public class RVExcelDatasourceBrowserCell extends RVCatalogDatasourceBrowserCell implements CPCheckedItemStateDelegate
{
    boolean _firstRowHasTitles;
    CPGridViewItemCheckBoxCell _firstRowHasTitlesCell;
    
    public RVExcelDatasourceBrowserCell(RVCatalogDatasourceCellData cellData, MetadataItem metadataItem, BaseDataSource resourceSource,
            boolean firstRowHasTitles, ExecutionBlock refreshViewBlock, ObjectBlock overflowBlock)
    {
        super(cellData, metadataItem, resourceSource, refreshViewBlock, overflowBlock);
        _firstRowHasTitles = firstRowHasTitles;
        _firstRowHasTitlesCell = new CPGridViewItemCheckBoxCell(RPEditorSettingsBaseCell.getDefaultItemSizingGuide(), "FirstRowHasTitles");
        _firstRowHasTitlesCell.getTextLabel().setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.theFirstRowHasTitles));
        _firstRowHasTitlesCell.setEditMode(CPGridViewCheckBoxEditMode.ENTIRE_CELL_IS_HIT_AREA);
        // Toggling the checkbox leaves the cell's selection unchanged, and the whole cell acts as
        // the hit area.
        _firstRowHasTitlesCell.setCheckedStateSelectsCell(false);
        _firstRowHasTitlesCell.setCheckedStateDelegate(this);
        _firstRowHasTitlesCell.enable();
        _firstRowHasTitlesCell.ensureChecked(_firstRowHasTitlesCell.getEditMode());
        _firstRowHasTitlesCell.setCornerRadius(0);
        addView(_firstRowHasTitlesCell);
    }
    
    protected void layoutItems(int x, int y, int w, int h)
    {
        // The row height comes from the medium item guide, the same guide getItemsHeight reads, so
        // the layout and the reported height stay in step.
        int checkBoxH = ThemeManager.theme().resolveItemGuide(CPTheme.itemGuideStyleMedium).getHeight();
        measureView(_firstRowHasTitlesCell, x, y, w, checkBoxH);
    }
    
    protected int getItemsHeight()
    {
        int checkBoxH = ThemeManager.theme().resolveItemGuide(CPTheme.itemGuideStyleMedium).getHeight();
        // Reports one density-scaled unit more than the checkbox row laid out in layoutItems.
        return checkBoxH + NativeUIUtility.utility().densify(1);
    }
    
    public void cellCheckedStateChanged(CPGridViewItemCheckBoxCell sender, CPCheckedState checkedState)
    {
        // Any state other than CHECKED maps to false.
        _firstRowHasTitles = (checkedState == CPCheckedState.CHECKED) ? true : false;
    }
    
    public CPCheckedState isCellChecked(CPGridViewItemCheckBoxCell sender)
    {
        return  _firstRowHasTitles ?  CPCheckedState.CHECKED : CPCheckedState.NOT_CHECKED;
    }
    
    public boolean getFirstRowHasTitles()
    {
        return _firstRowHasTitles;
    }
}
