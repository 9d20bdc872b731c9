/*
 * Date filter cell for the task created-on field, labelled with the localized created-on text. Its
 * filter item is a creation-date item built for the cell's context.
 */
package com.lorvotor.controls;

public class SPEvoBasicTaskFilterCreatedOnCell extends EMBasicFilterDateCell
{
    public SPEvoBasicTaskFilterCreatedOnCell(String cId, ExecutionBlock reapplyFilter)
    {
        super(cId, reapplyFilter);
    }
    protected String getFieldLabel()
    {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.createdOnDate);
    }
    public String getField()
    {
        return SPEvoTaskFilter.field_CreatedOn;
    }
    protected EMFilterItemDateBase createFilterItemMember()
    {
        return new SPEvoTaskFilterItemCreationDate(this.getContextId());
    }
}
