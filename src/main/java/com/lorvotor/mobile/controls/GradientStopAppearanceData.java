/*
 * Holds a stop's color and offset and writes them out as a brace-delimited text record.
 */
package com.lorvotor.mobile.controls;

class GradientStopAppearanceData implements IVisualData {
	private ColorData _colorValue;
	private double _offset;

	public ColorData setColorValue(ColorData v) { _colorValue = v; return v; }
	public ColorData getColorValue() { return _colorValue; }
	public double setOffset(double v) { _offset = v; return v; }
	public double getOffset() { return _offset; }
	public String serialize() {

		// A null color is written as the word null rather than left out, so both keys always
		// appear in the text.
		return StringHelper.add(StringHelper.add(StringHelper.add(StringHelper.add(StringHelper.add("{ ", "colorValue: "), (this.getColorValue() != null) ? this.getColorValue().serialize() : "null"), ", offset: "), this.getOffset()), " }");
	}
}
