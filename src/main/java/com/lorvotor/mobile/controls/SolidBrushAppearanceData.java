package com.lorvotor.mobile.controls;

/**
 * The appearance of a solid brush: its one color.
 */
class SolidBrushAppearanceData extends BrushAppearanceData
{
	private ColorData _colorValue;

	public ColorData setColorValue(ColorData value)
	{
		this._colorValue = value;
		return value;
	}

	public ColorData getColorValue()
	{
		return this._colorValue;
	}

	/**
	 * Writes "colorValue: ..." with a null color as the word null, as the gradient stops do.
	 */
	protected String serializeOverride()
	{
		return StringHelper.add("colorValue: ", this.getColorValue() != null ? this.getColorValue().serialize() : "null");
	}

	public String getType()
	{
		return "solid";
	}
}
