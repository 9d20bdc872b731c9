/*
 * Callback taking a widget, a data cell and tooltip rows, returning a boolean.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.Widget;

public interface CancelableTooltipShowingBlock {
    public boolean invoke(Widget widget, RVDataCell cell, RVDataCell[] tooltipRows);
}
