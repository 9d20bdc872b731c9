/*
 * Date filter cell for the task completed-on field, labelled with the localized completed-on text.
 * Its filter item is a completed-date item created for the cell's context.
 */
package com.lorvotor.controls;

public class SPEvoBasicTaskFilterCompletedOnCell extends EMBasicFilterDateCell
{
    public SPEvoBasicTaskFilterCompletedOnCell(String cId, ExecutionBlock reapplyFilter)
    {
        super(cId, reapplyFilter);
    }
    protected String getFieldLabel()
    {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.completedOnDate);
    }
    public String getField()
    {
        return SPEvoTaskFilter.field_CompletedOn;
    }
    protected EMFilterItemDateBase createFilterItemMember()
    {
        return new SPEvoTaskFilterItemCompletedDate(this.getContextId());
    }
}
