/*
 * Radio-button cell for the segment picker's None row that runs a callback when it becomes
 * checked.
 */
package com.lorvotor.controls;

public class RPGoogleAnalyticsSegmentNoneCell extends RPGridViewRadioButtonCell {
    ExecutionBlock _selectedBlock;

    public RPGoogleAnalyticsSegmentNoneCell(String reuseIdentifier, ExecutionBlock selectedBlock) {
        super(reuseIdentifier);
        _selectedBlock = selectedBlock;
    }

    @Override
    public void cellCheckedStateChanged(CPGridViewItemCheckBoxCell cell, CPCheckedState state) {
        // Only a change to CHECKED fires the block; unchecking, or a null block, does nothing.
        if (this._selectedBlock != null && state == CPCheckedState.CHECKED)
            _selectedBlock.invoke();
    }
}
