/*
 * Priority filter cell. Its button shows the selected priorities, and a click opens a multi-select
 * priority picker. The chosen values rebuild the filter items as OR-ed equality items, and then
 * the button is refreshed and the change is reported. Filter items set from outside also refresh
 * the button through filterItemsSet.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class SPEvoBasicTaskFilterPriorityCell extends EMBasicFilterCellBaseWithButtons {
  // ---------------------------------------------------------------------------

  public SPEvoBasicTaskFilterPriorityCell(ExecutionBlock propertyChanged) {
    super(propertyChanged);

    getTextLabel().setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.priority));
  }

  // ---------------------------------------------------------------------------

  public String getField() {
    return SPEvoTaskFilter.field_Priority;
  }

  @Override
  protected void filterItemsSet() {
    super.filterItemsSet();
    // Keeps the button in step when the items are loaded from an existing filter, not just picked.
    updateButton();
  }

  @Override
  protected CPIconButton createEditorButton() {
    return new SPEvoTaskPriorityPickerButton(getSizingGuide().getButtonStyleName());
  }

  private void updateButton() {
    ((SPEvoTaskPriorityPickerButton) getEditorButton()).setPriorities(resolveSelectedItems());
  }

  /**
   * Maps each filter item to its priority value. Every item must be a priority item, or the cast
   * throws.
   */
  private ArrayList resolveSelectedItems() {
    ArrayList items = new ArrayList();

    for (int i = 0; i < getFilterItems().size(); i++) {
      SPEvoTaskFilterItemPriority item = (SPEvoTaskFilterItemPriority) getFilterItems().get(i);

      items.add(item.getPriority());
    }

    return items;
  }

  @Override
  protected void handleClick(int x, int y) {
    super.handleClick(x, y);

    SPEvoTasksPopupManager.showMultiSelectPriorityPicker(resolveButton(), this, resolveSelectedItems(), CPPopupPosition.RIGHT, new ListBlock() {
      public void invoke(ArrayList list) {
        valuesSelected(list);
      }
    });
  }

  private void valuesSelected(ArrayList list) {
    // Each selection replaces the previous items, and an empty selection leaves none.
    getFilterItems().clear();

    for (int i = 0; i < list.size(); i++) {
      String sel = (String) list.get(i);

      SPEvoTaskFilterItemPriority item = new SPEvoTaskFilterItemPriority();

      item.setGroupId(item.getFieldType());
      // Items share a group and are OR-ed with equality checks. Picking two values yields two
      // items, and a task matches either one.
      item.setLogicalOperator(SPEvoTaskFilter.logicalOperator_OR);
      item.setPriority(sel);
      item.setOperator(SPEvoTaskFilter.filterOperator_Equals);

      getFilterItems().add(item);
    }

    // The button is updated first, and then updated() reports the change.
    updateButton();
    updated();
  }

}
