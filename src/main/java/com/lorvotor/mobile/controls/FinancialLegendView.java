/*
 * Legend view that gives its financial legend a FinancialLegendViewManager.
 */
package com.lorvotor.mobile.controls;

/** @hide */
class FinancialLegendView extends LegendBaseView {
	/** @hide */
    public FinancialLegendView(FinancialLegend model) { 
        super(model);
        setViewManager(new FinancialLegendViewManager(this));
    }
}
