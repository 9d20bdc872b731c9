package com.lorvotor.mobile.controls;

/**
 *  Provides a continuous axis typically used to represent angle
 */
public class IgaNumericAngleAxis extends IgaNumericAxisBase {
	@Override
	protected NumericAngleAxis createImplementation() {
		return new NumericAngleAxis();
	}
	protected NumericAngleAxis getNumericAngleAxis_i() {
		return ((NumericAngleAxis)_implementation);
	}

	@Override
    public boolean getIsAngular() {
        // Reports the inner axis's answer instead of the base axis's.
        return this.getNumericAngleAxis_i().getIsAngular();
    }

    /**
     * Gets the angle offset of the axis respect to the parent.
     */
    public double getStartAngleOffset() {
        return this.getNumericAngleAxis_i().getStartAngleOffset();
    }
    /**
     * Sets the angle offset of the axis respect to the parent.
     */
    public void setStartAngleOffset(double value) {
        // Stored only on the inner axis; the wrapper keeps no copy.
        this.getNumericAngleAxis_i().setStartAngleOffset(value);
    }

    /**
     * Converts an unscaled value to scaled angle coordinate in the unit circle coordinate system.
     */
    
    public double getScaledAngle(double unscaledValue) {
        return this.getNumericAngleAxis_i().getScaledAngle(unscaledValue);
    }

    /**
     * Converts a scaled angle coordinate in the unit circle coordinate system to an unscaledValue.
     */
    
    public double getUnscaledAngle(double scaledAngle) {
        // Reverse of getScaledAngle. Both forward to the inner axis, so they share one scale.
        return this.getNumericAngleAxis_i().getUnscaledAngle(scaledAngle);
    }

}
