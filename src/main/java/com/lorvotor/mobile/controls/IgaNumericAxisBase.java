package com.lorvotor.mobile.controls;

/**
 *  The base class from which actual axes can derive if they involve numeric values rather than string categories.
 */
public abstract class IgaNumericAxisBase extends IgaAxis {
	
	/**
	 * All accessors cast through here, so _implementation must be a NumericAxisBase or every call
	 * throws ClassCastException.
	 */
	protected NumericAxisBase getNumericAxisBase_i() {
		return (NumericAxisBase)_implementation;
	}

	/**
	 * The most decimal places a label step may have; 0 keeps steps whole. Negative means no limit.
	 */
	public void setMaxPrecision(int value) {
		this.getNumericAxisBase_i().setMaxPrecision(value);
	}

	@Override
    public boolean getIsNumeric() {
        // Overrides the base axis answer with the inner numeric axis's.
        return this.getNumericAxisBase_i().getIsNumeric();
    }

    /**
     * Gets or sets the minimum extent value for the numeric axis.
     */
    public double getMinimumValue() {
        return this.getNumericAxisBase_i().getMinimumValue();
    }
    /**
     * Gets or sets the minimum extent value for the numeric axis.
     */
    public void setMinimumValue(double value) {
        // Minimum and actual minimum are separate inner properties. This sets the requested
        // extent, while getActualMinimumValue reads the value the axis computed.
        this.getNumericAxisBase_i().setMinimumValue(value);
    }

    /**
     * Gets the actual minimum value of the axis as computed by the axis implementation.
     */
    public double getActualMinimumValue() {
        return this.getNumericAxisBase_i().getActualMinimumValue();
    }
    /**
     * Gets the actual minimum value of the axis as computed by the axis implementation.
     */
    public void setActualMinimumValue(double value) {
        // Writes the computed minimum directly on the inner axis, apart from the requested
        // MinimumValue.
        this.getNumericAxisBase_i().setActualMinimumValue(value);
    }

    /**
     * Gets the actual minimum value of the axis for the current view window as computed by the axis implementation.
     */
    public double getActualVisibleMinimumValue() {
        // The visible minimum follows the current view window, so it can differ from the actual
        // minimum.
        return this.getNumericAxisBase_i().getActualVisibleMinimumValue();
    }
    /**
     * Gets the actual minimum value of the axis for the current view window as computed by the axis implementation.
     */
    public void setActualVisibleMinimumValue(double value) {
        this.getNumericAxisBase_i().setActualVisibleMinimumValue(value);
    }

    /**
     * Gets or sets the maximum extent value for the numeric axis.
     */
    public double getMaximumValue() {
        return this.getNumericAxisBase_i().getMaximumValue();
    }
    /**
     * Gets or sets the maximum extent value for the numeric axis.
     */
    public void setMaximumValue(double value) {
        // Same split as the minimum: the requested maximum is set here, and the computed one is
        // read from getActualMaximumValue.
        this.getNumericAxisBase_i().setMaximumValue(value);
    }

    /**
     * Gets the actual maximum value of the axis as computed by the axis implementation.
     */
    public double getActualMaximumValue() {
        return this.getNumericAxisBase_i().getActualMaximumValue();
    }
    /**
     * Gets the actual maximum value of the axis as computed by the axis implementation.
     */
    public void setActualMaximumValue(double value) {
        this.getNumericAxisBase_i().setActualMaximumValue(value);
    }

    /**
     * Gets the actual maximum value of the axis for the current view window as computed by the axis implementation.
     */
    public double getActualVisibleMaximumValue() {
        // The visible maximum follows the current view window, so it can differ from the actual
        // maximum.
        return this.getNumericAxisBase_i().getActualVisibleMaximumValue();
    }
    /**
     * Gets the actual maximum value of the axis for the current view window as computed by the axis implementation.
     */
    public void setActualVisibleMaximumValue(double value) {
        this.getNumericAxisBase_i().setActualVisibleMaximumValue(value);
    }

    /**
     * Gets or sets the spacing between the major tick marks.
     */
    public double getInterval() {
        return this.getNumericAxisBase_i().getInterval();
    }
    /**
     * Gets or sets the spacing between the major tick marks.
     */
    public void setInterval(double value) {
        // This is the requested major spacing. getActualInterval returns the spacing actually used
        // when labels are generated.
        this.getNumericAxisBase_i().setInterval(value);
    }

    /**
     * Gets the interval being used during axis label generation.
     */
    public double getActualInterval() {
        return this.getNumericAxisBase_i().getActualInterval();
    }
    /**
     * Gets the interval being used during axis label generation.
     */
    public void setActualInterval(double value) {
        this.getNumericAxisBase_i().setActualInterval(value);
    }

    /**
     * Gets or sets the spacing between the minor tick marks.
     */
    public double getMinorInterval() {
        return this.getNumericAxisBase_i().getMinorInterval();
    }
    /**
     * Gets or sets the spacing between the minor tick marks.
     */
    public void setMinorInterval(double value) {
        // Minor spacing has the same requested versus actual split as the major interval.
        this.getNumericAxisBase_i().setMinorInterval(value);
    }

    /**
     * Gets the interval being used during minor axis label generation.
     */
    public double getActualMinorInterval() {
        return this.getNumericAxisBase_i().getActualMinorInterval();
    }
    /**
     * Gets the interval being used during minor axis label generation.
     */
    public void setActualMinorInterval(double value) {
        this.getNumericAxisBase_i().setActualMinorInterval(value);
    }

    /**
     * Gets or sets the reference value used for reference line rendering.
     */
    public double getReferenceValue() {
        return this.getNumericAxisBase_i().getReferenceValue();
    }
    /**
     * Gets or sets the reference value used for reference line rendering.
     */
    public void setReferenceValue(double value) {
        // Only forwarded here; the reference line itself is drawn by the inner axis.
        this.getNumericAxisBase_i().setReferenceValue(value);
    }

    /**
     * Gets or sets if the values of a numeric axis are represented using a logarithmic scale.
     */
    public boolean getIsLogarithmic() {
        return this.getNumericAxisBase_i().getIsLogarithmic();
    }
    /**
     * Gets or sets if the values of a numeric axis are represented using a logarithmic scale.
     */
    public void setIsLogarithmic(boolean value) {
        // The request may not take effect. Check getActualIsLogarithmic for the scale actually in
        // use.
        this.getNumericAxisBase_i().setIsLogarithmic(value);
    }

    /**
     * Gets if the values of a numeric axis are actually represented using a logarithmic scale. (This value may be different from what the user has explicitly specified, for example, it may be false if IsLogarithmic has been specified as true, but the numeric data contains zero or negative numbers)
     */
    public boolean getActualIsLogarithmic() {
        return this.getNumericAxisBase_i().getActualIsLogarithmic();
    }
    /**
     * Gets if the values of a numeric axis are actually represented using a logarithmic scale. (This value may be different from what the user has explicitly specified, for example, it may be false if IsLogarithmic has been specified as true, but the numeric data contains zero or negative numbers)
     */
    public void setActualIsLogarithmic(boolean value) {
        this.getNumericAxisBase_i().setActualIsLogarithmic(value);
    }

    /**
     * Gets or sets whether the end of the axis scale should be favored when drawing the labels.
     */
    public boolean getFavorLabellingScaleEnd() {
        return this.getNumericAxisBase_i().getFavorLabellingScaleEnd();
    }
    /**
     * Gets or sets whether the end of the axis scale should be favored when drawing the labels.
     */
    public void setFavorLabellingScaleEnd(boolean value) {
        this.getNumericAxisBase_i().setFavorLabellingScaleEnd(value);
    }

    /**
     * Gets or sets the logarithm base to use for the axis (if it is a logarithmic axis).
     */
    public int getLogarithmBase() {
        return this.getNumericAxisBase_i().getLogarithmBase();
    }
    /**
     * Gets or sets the logarithm base to use for the axis (if it is a logarithmic axis).
     */
    public void setLogarithmBase(int value) {
        // An int base, used only when the axis is logarithmic.
        this.getNumericAxisBase_i().setLogarithmBase(value);
    }

    /**
     * Boolean flag indicating if this axis's Minimum has been set by the UserZoomManager zooming operation. When true the Minimum value is ignored in data ranges calculations. When false the Minimum value is used in data range calculations.
     */
    public boolean getHasUserMinimum() {
        // This wrapper exposes no setter for this flag or for the matching maximum flag.
        return this.getNumericAxisBase_i().getHasUserMinimum();
    }

    /**
     * Boolean flag indicating if this axis's Maximum has been set by the UserZoomManager zooming operation. When true the Maximum value is ignored in data ranges calculations. When false the Maximum value is used in data range calculations.
     */
    public boolean getHasUserMaximum() {
        return this.getNumericAxisBase_i().getHasUserMaximum();
    }

    /**
     * Gets or sets whether large numbers on the axis are abbreviated (e.g. use 1.2K instead of 1200)
     */
    public boolean getAbbreviateLargeNumbers() {
        return this.getNumericAxisBase_i().getAbbreviateLargeNumbers();
    }
    /**
     * Gets or sets whether large numbers on the axis are abbreviated (e.g. use 1.2K instead of 1200)
     */
    public void setAbbreviateLargeNumbers(boolean value) {
        // Forwarded as given; label formatting happens in the inner axis.
        this.getNumericAxisBase_i().setAbbreviateLargeNumbers(value);
    }

    /**
     * Converts a scaled value to an unscaled one. (In the case of normal double value, this simply returns the same value back, but in the case of logarithmic axis, the scaled value is on a log scale, so the unscaled value will be "normal" double value.
     */
    
    public double unscaleValue(double value) {
        // Takes a value on the axis scale and returns it in data units, computed by the inner
        // axis.
        return this.getNumericAxisBase_i().unscaleValue(value);
    }


}
