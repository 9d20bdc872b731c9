/*
 * Text filter cell for the task title. It supplies the field key and a title filter item, and the
 * text editing comes from the base cell.
 */
package com.lorvotor.controls;

public class SPEvoBasicTaskFilterTitleCell extends EMBasicFilterTextViewCell {
  // ---------------------------------------------------------------------------

  public SPEvoBasicTaskFilterTitleCell(ExecutionBlock propertyChanged) {
    super(propertyChanged);
  }

  public SPEvoBasicTaskFilterTitleCell(String contextId, ExecutionBlock propertyChanged) {
      this(propertyChanged);
      // Set after the chained constructor finishes, so base construction sees _contextId unset.
      _contextId = contextId;
  }

  // ---------------------------------------------------------------------------

  public String getField() {
    return SPEvoTaskFilter.field_Title;
  }

  protected EMFilterItemBase createFilterItem() {
    return new SPEvoTaskFilterItemTitle();
  }

}
