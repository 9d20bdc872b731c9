/*
 * Member filter cell for the created-by field. It supplies the field key, the label and a
 * created-by filter item, and it reuses the base cell's member picker.
 */
package com.lorvotor.controls;

public class SPEvoBasicTaskFilterCreatedByCell extends SPEvoBasicTaskFilterMemberCell {

  // ---------------------------------------------------------------------------

  public SPEvoBasicTaskFilterCreatedByCell(String suggestedTeamId, ExecutionBlock propertyChanged) {
    super(suggestedTeamId, propertyChanged);
  }

  // ---------------------------------------------------------------------------

  @Override
  public String getField() {
    return SPEvoTaskFilter.field_CreatedBy;
  }

  @Override
  protected String getFieldLabel() {
    return NativeEMLocalizeUtil.localize(EMLocalizationKeys.createdBy);
  }

  @Override
  protected EMFilterItemMemberBase createFilterItemMember() {
    return new SPEvoTaskFilterItemCreatedBy();
  }

  @Override
  protected boolean getIncludeUnassignedMember() {
    // Returns false so that the picker opened by the base cell leaves out the unassigned choice,
    // unlike the assignee cell.
    return false;
  }

}
