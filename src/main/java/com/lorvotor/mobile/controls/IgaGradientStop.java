package com.lorvotor.mobile.controls;

/**
 * Defines a gradient stop on a specific point on a gradient brush.
 */
public class IgaGradientStop {
	private double _offset;
	private int _color;

	/**
	 * Leaves color at 0 and offset at 0.0, the Java field defaults.
	 */
	public IgaGradientStop()
	{
	}
	
	public IgaGradientStop(int color, double offset)
	{
		_color = color;
		_offset = offset;
	}
	
	/**
	 *  Specifies the relative location of this gradient stop along the gradient vector.
	 *  0 represents the starting point of the gradient vector and 1 represents the end of the gradient vector.
	 *
	 * @return The offset of the gradient stop.
	 */
	public double getOffset() {
		return _offset;
	}
	
	/**
	 *  Specifies the relative location of this gradient stop along the gradient vector.
	 *  0 represents the starting point of the gradient vector and 1 represents the end of the gradient vector.
	 *
	 * @param value The offset of the gradient stop.
	 */
	public double setOffset(double value) {
		// Returns the stored value, so the call can be used inside an expression. The offset is
		// stored as given, with no clamping to the 0 to 1 range.
		return _offset = value;
	}
	
	/**
	 * Specifies the color at a specific location on the gradient vector.
	 *
	 * @return The color of this gradient stop.
	 */
	public int getColor() {
		return _color;
	}
	
	/**
	 * Specifies the color at a specific location on the gradient vector.
	 *
	 * @param value The color of this gradient stop.
	 */
	public int setColor(int value) {
		// Same pattern as setOffset. The int color is stored unchanged.
		return _color = value;
	}
}
