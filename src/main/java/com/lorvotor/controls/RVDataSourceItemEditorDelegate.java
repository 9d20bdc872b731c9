/*
 * Callbacks an item editor receives when one data source item's visibility, or every item's
 * visibility, is toggled.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSourceItem;

public interface RVDataSourceItemEditorDelegate {
    void toggleItemVisibility(BaseDataSourceItem item);
    void updateAllItemsVisibility(boolean isVisible);
}
