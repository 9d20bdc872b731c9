/*
 * Filter cell for the task completed-by field. It labels itself with the localized completed-by
 * text, opens its popup to the right and builds a completed-by filter item for its context.
 */
package com.lorvotor.controls;

public class SPEvoBasicTaskFilterCompletedByCell extends EMBasicFilterMemberCell
{
    public SPEvoBasicTaskFilterCompletedByCell(String cId, ExecutionBlock reapplyFilter)
    {
        super(cId, null, reapplyFilter);
    }
    public String getField()
    {
        return SPEvoTaskFilter.field_CompletedBy;
    }
    protected String getFieldLabel()
    {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.completedBy);
    }
    protected CPPopupPosition getPreferredPopupPosition()
    {
        return CPPopupPosition.RIGHT;
    }
    protected EMFilterItemMemberBase createFilterItemMember()
    {
        return new SPEvoTaskFilterItemCompletedBy(this.getContextId());
    }
    protected boolean getIncludeNotSetMember()
    {
        // Returning false leaves the member list without an entry for an unset value.
        return false;
    }
}
