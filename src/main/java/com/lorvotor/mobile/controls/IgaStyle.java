package com.lorvotor.mobile.controls;

import android.content.res.Resources;
import android.util.TypedValue;

public class IgaStyle {
	private IgaBrush _fill = null;
	private IgaBrush _stroke = null;
	/**
	 * Always held in pixels. The constructor replaces this 1.0 with 1 DIP converted to pixels.
	 */
	private double _strokeThickness = 1.0d;
	private double _opacity = 1.0d;
	
	public IgaStyle() {
		// By default, we expect 1 DIP
		_strokeThickness = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, Resources.getSystem().getDisplayMetrics());
	}
	
	public void setFill(IgaBrush value)
    {
        _fill = value;
    }
	
	public IgaBrush getFill()
    {
        return _fill;
    }
	
	public void setStroke(IgaBrush value)
    {
        _stroke = value;
    }
	
	public IgaBrush getStroke()
    {
        return _stroke;
    }
	
	/**
	 * Sets the stroke thickness in device independent pixels (DIP)
	 */
	public void setStrokeThickness(double value)
    {
        // Converts using the system display metrics after narrowing to float. At density 2.0, a
        // value of 1.5 stores 3.0 pixels.
        _strokeThickness = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (float)value, Resources.getSystem().getDisplayMetrics());
    }
	
	/**
	 * Sets the stroke thickness in the specified unit.
	 * @param unit - one of the TypedValue.COMPLEX_UNIT_* constants
	 */
	public void setStrokeThickness(int unit, double value)
    {
        // Same conversion with a caller-chosen unit. COMPLEX_UNIT_PX stores the value unchanged.
        _strokeThickness = TypedValue.applyDimension(unit, (float)value, Resources.getSystem().getDisplayMetrics());
    }
	
	/**
	 * Gets the stroke thickness in pixels
	 */
	public double getStrokeThickness()
    {
        return _strokeThickness;
    }
	
	public void setOpacity(double value)
    {
        // Stored as given, with no range check.
        _opacity = value;
    }
	
	public double getOpacity()
    {
        return _opacity;
    }
}
