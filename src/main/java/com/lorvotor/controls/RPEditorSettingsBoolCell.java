/*
 * A settings row shown as a checkbox or as a radio button. Its checked state and the data's
 * displayBool follow each other in both directions, and its click action receives the data object
 * rather than the cell.
 */
package com.lorvotor.controls;

public class RPEditorSettingsBoolCell extends RPEditorSettingsBaseCell
{
    public RPEditorSettingsBoolCell(String name, boolean isCheckBox)
    {
        super(name);

        setIsRadioButton(!isCheckBox);
        setEditMode(CPGridViewCheckBoxEditMode.ENTIRE_CELL_IS_HIT_AREA);
    }

    public RPEditorSettingsBoolCell(String contextId, String name, boolean isCheckBox)
    {
        this(name, isCheckBox);
        _contextId = contextId;
    }

    @Override
    protected void checkStateChanged(CPCheckedState newState)
    {
        super.checkStateChanged(newState);
        RPEditorSettingsInfo data = (RPEditorSettingsInfo)this.getData();
        // Writes the new state into the data before any later read, so displayBool is true only
        // when the state is CHECKED.
        data.displayBool =  newState == CPCheckedState.CHECKED;
    }

    @Override
    protected Object resolveClickActionReturnObject()
    {
        return this.getData();
    }

    @Override
    protected void dataSet()
    {
        super.dataSet();
        RPEditorSettingsInfo data = (RPEditorSettingsInfo)this.getData();

        // Rebinding restores the check mark from displayBool.
        setCheckedState(data.displayBool ? CPCheckedState.CHECKED : CPCheckedState.NOT_CHECKED);
    }
}
