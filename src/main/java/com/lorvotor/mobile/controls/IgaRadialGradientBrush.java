/*
 * Holds the settings for a radial gradient brush as plain fields, with no link to an inner object:
 * center, radii, an absolute flag, a custom-direction flag and a list of gradient stops. The
 * default constructor sets the center and both radii to 0.5 and both flags to false. The varargs
 * constructor runs it first, then appends the stops in order.
 */
package com.lorvotor.mobile.controls;

import java.util.ArrayList;
import java.util.List;

public class IgaRadialGradientBrush extends IgaBrush
{

    private boolean _useCustomDirection = false;
    private List<IgaGradientStop> _gradientStops = new ArrayList<IgaGradientStop>();
    private double _centerX;
    private double _centerY;
    private double _radiusX;
    private double _radiusY;
    private boolean _isAbsolute;

    @Override    
    public IgaBrushType getBrushType()
    {
        return IgaBrushType.RADIAL_GRADIENT;
    }
    

    public IgaRadialGradientBrush()
    {
        this.setUseCustomDirection(false);
        this._centerX = 0.5d;
        this._centerY = 0.5d;
        this._radiusX = 0.5d;
        this._radiusY = 0.5d;
        this._isAbsolute = false;
    }

    public IgaRadialGradientBrush(IgaGradientStop... stops)
    {
        this();
        for(IgaGradientStop s : stops)
        {
            this._gradientStops.add(s);
        }
    }

    public boolean getUseCustomDirection()
    {
        return _useCustomDirection;
    }

    /**
     * Each setter returns the value just assigned, which is the result of the assignment
     * expression.
     */
    public boolean setUseCustomDirection(boolean value)
    {
        return _useCustomDirection = value;
    }

    public double getCenterX()
    {
        return _centerX;
    }

    public double setCenterX(double value)
    {
        return _centerX = value;
    }

    public double getCenterY()
    {
        return _centerY;
    }

    public double setCenterY(double value)
    {
        return _centerY = value;
    }

    
    public double getRadiusX()
    {
        return this._radiusX;
    }

    public double setRadiusX(double value)
    {
        return _radiusX = value;
    }

    public double getRadiusY()
    {
        return _radiusY;
    }

    public double setRadiusY(double value)
    {
        return _radiusY = value;
    }

    boolean getIsAbsolute()
    {
        return _isAbsolute;
    }

    boolean setIsAbsolute(boolean value)
    {
        return _isAbsolute = value;
    }

    /**
     * Returns the live list, not a copy, so callers can add or remove stops directly.
     */
    public List<IgaGradientStop> getGradientStops()
    {
        return this._gradientStops;
    }

}
