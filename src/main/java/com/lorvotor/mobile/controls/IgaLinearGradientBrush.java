package com.lorvotor.mobile.controls;

import java.util.ArrayList;
import java.util.List;

/**
 * A brush that uses a gradient.
 */
public class IgaLinearGradientBrush extends IgaBrush {
    
	public IgaBrushType getBrushType()
	{
		return IgaBrushType.LINEAR_GRADIENT;
	}
	
	/**
	 * Initializes a new instance of the IgaLinearGradientBrush class.
	 */
	public IgaLinearGradientBrush() {
		// Defaults give a top-to-bottom gradient from (0,0) to (0,1) in relative units, since
		// _isAbsolute starts false, with custom direction off.
		this.setUseCustomDirection(false);
		_startX = 0.0;
		_startY = 0;
		_endX = 0;
		_endY = 1.0;
		_isAbsolute = false;
	}

	/**
	 * The indicator of whether a custom direction should be used to draw the gradient.
	 */
	private boolean _useCustomDirection;

	public boolean getUseCustomDirection() {
		return _useCustomDirection;
	}

	/**
	 * Each setter here returns the value it just stored.
	 */
	public boolean setUseCustomDirection(boolean value) {
        return _useCustomDirection = value;
	}

	/**
	 * The starting point of the gradient along the x-axis.
	 */
	private double _startX;

	public double getStartX() {
		return _startX;
	}

	public double setStartX(double value) {
		return _startX = value;
	}

	/**
	 * The starting point of the gradient along the y-axis.
	 */
	private double _startY;

	public double getStartY() {
		return _startY;
	}

	public double setStartY(double value) {
        return _startY = value;
	}

	/**
	 * The ending point of the gradient along the x-axis.
	 */
	private double _endX;

	public double getEndX() {
		return _endX;
	}

	public double setEndX(double value) {
        return _endX = value;
	}

	/**
	 * The ending point of the gradient along the y-axis.
	 */
	private double _endY;

	public double getEndY() {
		return _endY;
	}

	public double setEndY(double value) {
       return _endY = value;
	}

	/**
	 * Gets or sets whether the custom direction is absolute. If you want to rotate
	 * the gradient vector as the brush element is resized then this value will be
	 * false (default). If you would like to keep the direction absolute regardless
	 * the element's size then set this value to true.
	 */
	private boolean _isAbsolute;

	/**
	 * Unlike the other properties, the absolute flag is package-private.
	 */
	boolean getIsAbsolute() {
		return _isAbsolute;
	}

	boolean setIsAbsolute(boolean value) {
        return _isAbsolute = value;
	}

	/*
	 *		The GradientStops is a collection of GradientStop.
	 */
	private List<IgaGradientStop> _gradientStops = new ArrayList<IgaGradientStop>();
	/**
	 * Returns the live list, not a copy, so stops added or removed by callers change this brush
	 * directly.
	 */
	public List<IgaGradientStop> getGradientStops()
	{
		return _gradientStops;
	}

}
