/*
 * Date filter cell for the due-date field. It supplies the field key, the localized label and a
 * due-date filter item, and the date editing comes from the base date cell.
 */
package com.lorvotor.controls;

public class SPEvoBasicTaskFilterDueDateCell extends EMBasicFilterDateCell {

  // ---------------------------------------------------------------------------

  public SPEvoBasicTaskFilterDueDateCell(ExecutionBlock propertyChanged) {
    super(propertyChanged);
  }

  // ---------------------------------------------------------------------------

  protected String getFieldLabel() {
    return NativeEMLocalizeUtil.localize(EMLocalizationKeys.dueDate);
  }

  public String getField() {
    return SPEvoTaskFilter.field_DueDate;
  }

  protected EMFilterItemDateBase createFilterItemMember() {
    return new SPEvoTaskFilterItemDueDate();
  }

}
