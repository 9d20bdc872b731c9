/*
 * Member filter cell for the assignee field. It supplies the field key, the localized label and a
 * new assignee filter item. The member picker, including its unassigned option, comes from the
 * base cell.
 */
package com.lorvotor.controls;

public class SPEvoBasicTaskFilterAssigneeCell extends SPEvoBasicTaskFilterMemberCell {

  // ---------------------------------------------------------------------------

  public SPEvoBasicTaskFilterAssigneeCell(String suggestedTeamId, ExecutionBlock propertyChanged) {
    super(suggestedTeamId, propertyChanged);
  }

  // ---------------------------------------------------------------------------

  @Override
  public String getField() {
    return SPEvoTaskFilter.field_Assignee;
  }

  @Override
  protected String getFieldLabel() {
    return NativeEMLocalizeUtil.localize(EMLocalizationKeys.assignee);
  }

  @Override
  protected EMFilterItemMemberBase createFilterItemMember() {
    return new SPEvoTaskFilterItemAssignee();
  }

}
