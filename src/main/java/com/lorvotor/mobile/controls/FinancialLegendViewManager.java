/*
 * View manager for financial legend views, adding nothing to its base.
 */
package com.lorvotor.mobile.controls;

/** @hide */
class FinancialLegendViewManager extends LegendBaseViewManager {
    public FinancialLegendViewManager(FinancialLegendView view) { super(view); }
}
