/*
 * Checkbox filter cell for the task description. The text is fixed at construction, and the cell
 * produces one OR item that matches descriptions containing that text, grouped by its field type.
 */
package com.lorvotor.controls;

public class SPEvoBasicTaskFilterDescriptionCell extends EMBasicFilterCellBaseWithCheckBox {

  // ---------------------------------------------------------------------------

  public SPEvoBasicTaskFilterDescriptionCell(String filterValue, ExecutionBlock propertyChanged) {
    super(propertyChanged);

    // Set after the base constructor returns. It is read only when createFilterItemMember builds
    // the item.
    _filterValue = filterValue;
  }

  // ---------------------------------------------------------------------------

  public String getField() {
    return SPEvoTaskFilter.field_Description;
  }

  String _filterValue;

  protected String getFieldLabel() {
    return NativeEMLocalizeUtil.localize(EMLocalizationKeys.descriptionContains);
  }

  protected EMFilterItemBase createFilterItemMember() {
    SPEvoTaskFilterItemDescription item = new SPEvoTaskFilterItemDescription();

    item.setGroupId(item.getFieldType());
    item.setLogicalOperator(EMFilter.logicalOperator_OR);

    // For example, a filterValue of "draft" yields an item matching descriptions that contain
    // "draft".
    item.setValue(_filterValue);
    item.setOperator(EMFilter.filterOperator_Contains);

    return item;

  }

}
