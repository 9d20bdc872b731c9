package com.lorvotor.controls;

import java.util.ArrayList;

/**
 * Status filter cell that works like the priority cell. A click opens a multi-select state picker,
 * the chosen states become OR-ed equality items in one group, and the button lists the selected
 * states. filterItemsSet keeps the button current when items come from elsewhere.
 */
public class SPEvoBasicTaskFilterStatusCell extends EMBasicFilterCellBaseWithButtons {
  // ---------------------------------------------------------------------------

  public SPEvoBasicTaskFilterStatusCell(ExecutionBlock propertyChanged) {
    super(propertyChanged);

    getTextLabel().setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.status));
  }

  // ---------------------------------------------------------------------------

  public String getField() {
    return SPEvoTaskFilter.field_Status;
  }

  @Override
  protected void filterItemsSet() {
    super.filterItemsSet();
    updateButton();
  }

  @Override
  protected CPIconButton createEditorButton() {
    return new SPEvoTaskStatusPickerButton(getSizingGuide().getButtonStyleName());
  }

  private void updateButton() {
    ((SPEvoTaskStatusPickerButton) getEditorButton()).setStates(resolveSelectedItems());
  }

  private ArrayList resolveSelectedItems() {
    ArrayList items = new ArrayList();

    for (int i = 0; i < getFilterItems().size(); i++) {
      // Assumes every item in the list is a status item; any other type would throw
      // ClassCastException.
      SPEvoTaskFilterItemStatus item = (SPEvoTaskFilterItemStatus) getFilterItems().get(i);

      items.add(item.getStatus());
    }

    return items;
  }

  @Override
  protected void handleClick(int x, int y) {
    super.handleClick(x, y);

    SPEvoTasksPopupManager.showMultiSelectStatePicker(resolveButton(), this, resolveSelectedItems(), CPPopupPosition.RIGHT, new ListBlock() {
      public void invoke(ArrayList list) {
        statesSelected(list);
      }
    });
  }

  private void statesSelected(ArrayList list) {
    // Clears the old items, so the picker result fully defines the status condition, and an empty
    // result removes it.
    getFilterItems().clear();

    for (int i = 0; i < list.size(); i++) {
      String sel = (String) list.get(i);

      SPEvoTaskFilterItemStatus item = new SPEvoTaskFilterItemStatus();

      item.setGroupId(item.getFieldType());
      // Same group id and OR operator on each item, so a task in any selected state matches.
      item.setLogicalOperator(SPEvoTaskFilter.logicalOperator_OR);
      item.setStatus(sel);
      item.setOperator(SPEvoTaskFilter.filterOperator_Equals);

      getFilterItems().add(item);
    }

    // Keeps the button text in line with the rebuilt items before notifying listeners through
    // updated().
    updateButton();
    updated();
  }

}
