package com.lorvotor.mobile;

/**
Color map color scale class.
*/
public class CustomPaletteColorScale extends ColorScale {
    /**
     * Fields start as null, 0.0 and null. Each one is serialized only after its own setter has
     * run, so unset defaults are never sent.
     */
    private ColorScaleInterpolationMode _interpolationMode;
    private double _maximumValue;
    private double _minimumValue;
    private int[] _palette;

    /**
    Property that gets the minimum value used by the color scale.
    @return Numeric value.
    */
    public double getMinimumValue() {
        return _minimumValue;
    }
    /**
    Property that sets the minimum value used by the color scale.
    @param value Numeric value.
    */
    public void setMinimumValue(double value) {
        // Minimum and maximum are marked dirty separately, so setting one sends only that one.
        markDirty("MinimumValue");
        _minimumValue = value;
    }
    /**
    Property that gets the maximum value used by the color scale.
    @return Numeric value.
    */
    public double getMaximumValue() {
        return _maximumValue;
    }
    /**
    Property that sets the maximum value used by the color scale.
    @param value Numeric value.
    */
    public void setMaximumValue(double value) {
        markDirty("MaximumValue");
        _maximumValue = value;
    }
    /**
    Property that gets the palette of colors used by the color scale.
    @return <Color>
    */
    public int[] getPalette() {
        return _palette;
    }
    /**
    Property that sets the palette of colors used by the color scale.
    @param value <Color>
    */
    public void setPalette(int[] value) {
        // The palette array is kept by reference. Changing its entries later does not mark it
        // dirty again.
        markDirty("Palette");
        _palette = value;
    }
    /**
    Property that gets the interpolation mode used by the color scale.
    @return ColorScaleInterpolationMode.
    */
    public ColorScaleInterpolationMode getInterpolationMode() {
        return _interpolationMode;
    }
    /**
    Property that sets the interpolation mode used by the color scale.
    @param value Enum of ColorScaleInterpolationMode.
    */
    public void setInterpolationMode(ColorScaleInterpolationMode value) {
        markDirty("InterpolationMode");
        _interpolationMode = value;
    }

	@Override
	public void serializeCore(RendererSerializer serializer) {
		super.serializeCore(serializer);
		if (isDirty("MinimumValue")) serializer.addNumberProp("minimumValue", _minimumValue);
		if (isDirty("MaximumValue")) serializer.addNumberProp("maximumValue", _maximumValue);
		// Palette ints are written as colors, not as plain numbers.
		if (isDirty("Palette")) serializer.addColorArrayProp("palette", _palette);
		if (isDirty("InterpolationMode")) serializer.addEnumProp("interpolationMode", _interpolationMode);
	}

	@Override
	public Object findByName(String name) {
	    return null;
	}

	@Override
	protected String getType() {
	    return "CustomPaletteColorScale";
	}
}
