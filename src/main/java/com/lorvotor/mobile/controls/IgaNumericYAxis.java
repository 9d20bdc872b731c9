package com.lorvotor.mobile.controls;

/**
 *  Represents a Y axis that represents the numeric values on the vertical axis.
 */
public class IgaNumericYAxis extends IgaStraightNumericAxisBase {
	@Override
	protected NumericYAxis createImplementation() {
		return new NumericYAxis();
	}
	protected NumericYAxis getNumericYAxis_i() {
		return ((NumericYAxis)_implementation);
	}
	@Override
    public boolean getIsVertical() {
        // Reports the inner axis's answer instead of the base axis's.
        return this.getNumericYAxis_i().getIsVertical();
    }

    /**
     * Scrolls the given range of the axis into view.
     */
    
    public void scrollRangeIntoView(double minimum, double maximum) {
        // Bounds go to the inner axis as given. This wrapper neither orders nor clamps them.
        this.getNumericYAxis_i().scrollRangeIntoView(minimum, maximum);
    }

}
