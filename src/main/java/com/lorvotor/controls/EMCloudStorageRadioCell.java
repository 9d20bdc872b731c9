/*
 * A radio cell whose whole area is the hit target; selecting it checks it and unselecting it
 * clears it, while changing the checked state does not select the cell.
 */
package com.lorvotor.controls;

public class EMCloudStorageRadioCell extends CPGridViewItemCheckBoxCell
{
    public EMCloudStorageRadioCell(String itemStyle, String identifier) {
        super(itemStyle, identifier);
        this.setIsRadioButton(true);
        this.setOverflowVisiblity(false);
        this.setEditMode(CPGridViewCheckBoxEditMode.ENTIRE_CELL_IS_HIT_AREA);
        this.setCheckedStateSelectsCell(false);
    }

    @Override
    public void onSelected() {
        this.setCheckedState(CPCheckedState.CHECKED);
    }

    @Override
    public void onUnselected() {
        this.setCheckedState(CPCheckedState.NOT_CHECKED);
    }
}
