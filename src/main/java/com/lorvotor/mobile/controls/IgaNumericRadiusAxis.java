package com.lorvotor.mobile.controls;

/**
 *  Represents an axis that represents numeric value along the radius of a polar chart.
 */
public class IgaNumericRadiusAxis extends IgaNumericAxisBase {
	@Override
	protected NumericRadiusAxis createImplementation() {
		return new NumericRadiusAxis();
	}
	protected NumericRadiusAxis getNumericRadiusAxis_i() {
		return ((NumericRadiusAxis)_implementation);
	}

	@Override
    public boolean getIsRadial() {
        // Reports the inner axis's answer instead of the base axis's.
        return this.getNumericRadiusAxis_i().getIsRadial();
    }

    public void setAutoRangeBufferMode(AxisRangeBufferMode value) {
        this.getNumericRadiusAxis_i().setAutoRangeBufferMode(value);
    }

    /**
     * Gets the scaling factor used for the radius.
     */
    public double getRadiusExtentScale() {
        return this.getNumericRadiusAxis_i().getRadiusExtentScale();
    }
    /**
     * Sets the scaling factor used for the radius.
     */
    public void setRadiusExtentScale(double value) {
        // Both extent scales are forwarded unchecked. This wrapper does not relate the inner
        // extent to the outer one.
        this.getNumericRadiusAxis_i().setRadiusExtentScale(value);
    }

    /**
     * Gets a factor indicating how far from the radius the inner part of the axis should be drawn.
     */
    public double getInnerRadiusExtentScale() {
        return this.getNumericRadiusAxis_i().getInnerRadiusExtentScale();
    }
    /**
     * Sets a factor indicating how far from the radius the inner part of the axis should be drawn.
     */
    public void setInnerRadiusExtentScale(double value) {
        // Stored only on the inner axis; the wrapper keeps no copy.
        this.getNumericRadiusAxis_i().setInnerRadiusExtentScale(value);
    }

    /**
     * Converts an unscaled value to scaled value.
     */
    
    public double getScaledValue(double unscaledValue) {
        return this.getNumericRadiusAxis_i().getScaledValue(unscaledValue);
    }

    /**
     * Converts a scaled value to an unscaled value.
     */
    
    public double getUnscaledValue(double scaledValue) {
        // Reverse of getScaledValue. Both use the inner axis's current scale.
        return this.getNumericRadiusAxis_i().getUnscaledValue(scaledValue);
    }

}
