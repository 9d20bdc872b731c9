/*
 * Describes the status filter as a set of tagged items. Popup entries come from the tasks popup
 * manager, and each chosen value is written into a new status item. getTagValueFromFilterItem
 * reads the status back, so a value round-trips unchanged.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

class SPEvoBasicTaskFilterStatusDescriptor extends EMBasicFilterDescriptorWithItems {
  // ---------------------------------------------------------------------------

  public SPEvoBasicTaskFilterStatusDescriptor(ExecutionBlock propertyChanged) {
    super(propertyChanged);
  }

  // ---------------------------------------------------------------------------

  public String getField() {
    return SPEvoTaskFilter.field_Status;
  }

  protected ArrayList createPopupItems(ArrayList selItems, CancellableObjectBlock selector) {
    return SPEvoTasksPopupManager.getAllStatusPopupItems(selItems, selector);
  }

  protected EMFilterItemBase createFilterItem() {
    return new SPEvoTaskFilterItemStatus();
  }

  /**
   * The value must be a status string; the cast fails for anything else.
   */
  protected void updateFilterItem(EMFilterItemBase item, Object value) {
    SPEvoTaskFilterItemStatus statusItem = (SPEvoTaskFilterItemStatus) item;

    statusItem.setStatus((String) value);
  }

  protected Object getTagValueFromFilterItem(EMFilterItemBase filterItem) {
    return ((SPEvoTaskFilterItemStatus) filterItem).getStatus();
  }

}
