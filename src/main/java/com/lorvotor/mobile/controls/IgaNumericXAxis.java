package com.lorvotor.mobile.controls;

/**
 *  Represents an X axis that represents numeric values.
 */
public class IgaNumericXAxis extends IgaStraightNumericAxisBase {
	@Override
	protected NumericXAxis createImplementation() {
		return new NumericXAxis();
	}
	protected NumericXAxis getNumericXAxis_i() {
		return ((NumericXAxis)_implementation);
	}



    /**
     * Scrolls the given range of the axis into view.
     */
    
    public void scrollRangeIntoView(double minimum, double maximum) {
        // Bounds go to the inner axis as given. This wrapper neither orders nor clamps them.
        this.getNumericXAxis_i().scrollRangeIntoView(minimum, maximum);
    }

}
