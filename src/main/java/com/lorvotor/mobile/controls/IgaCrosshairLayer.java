/*
 * Wraps an inner CrosshairLayer and exposes its crosshair line, target series and axis annotation
 * settings, each property reaching the inner layer through getCrosshairLayer_i. Brush properties
 * are converted with ComponentUtil.fromBrush on read and toBrush on write, while numbers,
 * booleans, strings and Visibility values pass through unchanged. The target series is the one
 * property that maps between wrapper and inner objects: setting it unwraps an IgaSeries, and
 * reading it returns the wrapper registered as the inner series' external object, building that
 * wrapper on first use.
 */
package com.lorvotor.mobile.controls;

public class IgaCrosshairLayer extends IgaAnnotationLayer  {

@Override protected CrosshairLayer createImplementation ()
{
	return new CrosshairLayer ();
}

/**
 * Casts the inherited _implementation field on every call and fails with ClassCastException if
 * that field holds anything other than a CrosshairLayer.
 */
protected CrosshairLayer getCrosshairLayer_i () { return (CrosshairLayer)_implementation; }


/**
 * Read-only flags with no setters here; their values come straight from the inner layer.
 */
public boolean getIsAnnotationHoverLayer ()
{
    return this.getCrosshairLayer_i().getIsAnnotationHoverLayer();
}

public boolean getIsAnnotationCrosshairLayer ()
{
    return this.getCrosshairLayer_i().getIsAnnotationCrosshairLayer();
}


/**
 * A brush read back is whatever fromBrush produces from the inner brush, which this code does not
 * guarantee to be the instance passed to the setter.
 */
public IgaBrush getHorizontalLineStroke ()
{
    return ComponentUtil.fromBrush(this.getCrosshairLayer_i().getHorizontalLineStroke());
}

public void setHorizontalLineStroke (IgaBrush value)
{
    this.getCrosshairLayer_i().setHorizontalLineStroke(ComponentUtil.toBrush(value));
}



public IgaBrush getVerticalLineStroke ()
{
    return ComponentUtil.fromBrush(this.getCrosshairLayer_i().getVerticalLineStroke());
}

public void setVerticalLineStroke (IgaBrush value)
{
    this.getCrosshairLayer_i().setVerticalLineStroke(ComponentUtil.toBrush(value));
}



/**
 * The name and the series object are separate properties on the inner layer; this wrapper keeps no
 * copy of either, so how they interact is decided there.
 */
public String getTargetSeriesName ()
{
    return this.getCrosshairLayer_i().getTargetSeriesName();
}

public void setTargetSeriesName (String value)
{
    this.getCrosshairLayer_i().setTargetSeriesName(value);
}



/**
 * Returns null when the inner layer has no target. Otherwise the wrapper is looked up as the inner
 * series' external object; if none is set yet, one is built and stored there, so a second call for
 * the same target returns the same IgaSeries instance.
 */
public IgaSeries getTargetSeries ()
{
    if (this.getCrosshairLayer_i().getTargetSeries() == null)
        return null;
    if (this.getCrosshairLayer_i().getTargetSeries().getExternalObject() == null)
    {
        IgaSeries temp = IgaSeries._createFromInternal(this.getCrosshairLayer_i().getTargetSeries());
        // _createFromInternal may return null, so the inner link is set only on a real wrapper; in
        // that case null is stored as the external object and the next call tries to build again.
        if (temp != null)
            temp._implementation = this.getCrosshairLayer_i().getTargetSeries();
        // Registering the wrapper on the inner series is what lets later reads reuse it instead of
        // building a new one.
        this.getCrosshairLayer_i().getTargetSeries().setExternalObject(temp);
    }
    return (IgaSeries)this.getCrosshairLayer_i().getTargetSeries().getExternalObject();
}

/**
 * Null clears the inner target; otherwise the inner series from getSeries_i is passed, so the
 * inner layer never holds the IgaSeries itself.
 */
public void setTargetSeries (IgaSeries value)
{
    if (value == null)
        this.getCrosshairLayer_i().setTargetSeries(null);
    else
        this.getCrosshairLayer_i().setTargetSeries(value.getSeries_i());
}



/**
 * The flag goes straight through; no other property here is adjusted when it changes.
 */
public boolean getUseInterpolation ()
{
    return this.getCrosshairLayer_i().getUseInterpolation();
}

public void setUseInterpolation (boolean value)
{
    this.getCrosshairLayer_i().setUseInterpolation(value);
}



public boolean getIsAxisAnnotationEnabled ()
{
    return this.getCrosshairLayer_i().getIsAxisAnnotationEnabled();
}

public void setIsAxisAnnotationEnabled (boolean value)
{
    this.getCrosshairLayer_i().setIsAxisAnnotationEnabled(value);
}



public IgaBrush getXAxisAnnotationTextColor ()
{
    return ComponentUtil.fromBrush(this.getCrosshairLayer_i().getXAxisAnnotationTextColor());
}

public void setXAxisAnnotationTextColor (IgaBrush value)
{
    this.getCrosshairLayer_i().setXAxisAnnotationTextColor(ComponentUtil.toBrush(value));
}



public IgaBrush getXAxisAnnotationBackground ()
{
    return ComponentUtil.fromBrush(this.getCrosshairLayer_i().getXAxisAnnotationBackground());
}

public void setXAxisAnnotationBackground (IgaBrush value)
{
    this.getCrosshairLayer_i().setXAxisAnnotationBackground(ComponentUtil.toBrush(value));
}



public double getXAxisAnnotationBackgroundCornerRadius ()
{
    return this.getCrosshairLayer_i().getXAxisAnnotationBackgroundCornerRadius();
}

public void setXAxisAnnotationBackgroundCornerRadius (double value)
{
    this.getCrosshairLayer_i().setXAxisAnnotationBackgroundCornerRadius(value);
}



/**
 * No range check is made here; the integer goes to the inner layer as given.
 */
public int getXAxisAnnotationInterpolatedValuePrecision ()
{
    return this.getCrosshairLayer_i().getXAxisAnnotationInterpolatedValuePrecision();
}

public void setXAxisAnnotationInterpolatedValuePrecision (int value)
{
    this.getCrosshairLayer_i().setXAxisAnnotationInterpolatedValuePrecision(value);
}



public IgaBrush getXAxisAnnotationOutline ()
{
    return ComponentUtil.fromBrush(this.getCrosshairLayer_i().getXAxisAnnotationOutline());
}

public void setXAxisAnnotationOutline (IgaBrush value)
{
    this.getCrosshairLayer_i().setXAxisAnnotationOutline(ComponentUtil.toBrush(value));
}



/**
 * The eight padding properties, four per axis annotation, are independent doubles, each forwarded
 * without validation.
 */
public double getXAxisAnnotationPaddingLeft ()
{
    return this.getCrosshairLayer_i().getXAxisAnnotationPaddingLeft();
}

public void setXAxisAnnotationPaddingLeft (double value)
{
    this.getCrosshairLayer_i().setXAxisAnnotationPaddingLeft(value);
}



public double getXAxisAnnotationPaddingTop ()
{
    return this.getCrosshairLayer_i().getXAxisAnnotationPaddingTop();
}

public void setXAxisAnnotationPaddingTop (double value)
{
    this.getCrosshairLayer_i().setXAxisAnnotationPaddingTop(value);
}



public double getXAxisAnnotationPaddingRight ()
{
    return this.getCrosshairLayer_i().getXAxisAnnotationPaddingRight();
}

public void setXAxisAnnotationPaddingRight (double value)
{
    this.getCrosshairLayer_i().setXAxisAnnotationPaddingRight(value);
}



public double getXAxisAnnotationPaddingBottom ()
{
    return this.getCrosshairLayer_i().getXAxisAnnotationPaddingBottom();
}

public void setXAxisAnnotationPaddingBottom (double value)
{
    this.getCrosshairLayer_i().setXAxisAnnotationPaddingBottom(value);
}



public double getYAxisAnnotationPaddingLeft ()
{
    return this.getCrosshairLayer_i().getYAxisAnnotationPaddingLeft();
}

public void setYAxisAnnotationPaddingLeft (double value)
{
    this.getCrosshairLayer_i().setYAxisAnnotationPaddingLeft(value);
}



public double getYAxisAnnotationPaddingTop ()
{
    return this.getCrosshairLayer_i().getYAxisAnnotationPaddingTop();
}

public void setYAxisAnnotationPaddingTop (double value)
{
    this.getCrosshairLayer_i().setYAxisAnnotationPaddingTop(value);
}



public double getYAxisAnnotationPaddingRight ()
{
    return this.getCrosshairLayer_i().getYAxisAnnotationPaddingRight();
}

public void setYAxisAnnotationPaddingRight (double value)
{
    this.getCrosshairLayer_i().setYAxisAnnotationPaddingRight(value);
}



public double getYAxisAnnotationPaddingBottom ()
{
    return this.getCrosshairLayer_i().getYAxisAnnotationPaddingBottom();
}

public void setYAxisAnnotationPaddingBottom (double value)
{
    this.getCrosshairLayer_i().setYAxisAnnotationPaddingBottom(value);
}



/**
 * Stroke thickness is a raw double; this wrapper does not clamp negative values.
 */
public double getXAxisAnnotationStrokeThickness ()
{
    return this.getCrosshairLayer_i().getXAxisAnnotationStrokeThickness();
}

public void setXAxisAnnotationStrokeThickness (double value)
{
    this.getCrosshairLayer_i().setXAxisAnnotationStrokeThickness(value);
}



public IgaBrush getYAxisAnnotationTextColor ()
{
    return ComponentUtil.fromBrush(this.getCrosshairLayer_i().getYAxisAnnotationTextColor());
}

public void setYAxisAnnotationTextColor (IgaBrush value)
{
    this.getCrosshairLayer_i().setYAxisAnnotationTextColor(ComponentUtil.toBrush(value));
}



public IgaBrush getYAxisAnnotationBackground ()
{
    return ComponentUtil.fromBrush(this.getCrosshairLayer_i().getYAxisAnnotationBackground());
}

public void setYAxisAnnotationBackground (IgaBrush value)
{
    this.getCrosshairLayer_i().setYAxisAnnotationBackground(ComponentUtil.toBrush(value));
}



public double getYAxisAnnotationBackgroundCornerRadius ()
{
    return this.getCrosshairLayer_i().getYAxisAnnotationBackgroundCornerRadius();
}

public void setYAxisAnnotationBackgroundCornerRadius (double value)
{
    this.getCrosshairLayer_i().setYAxisAnnotationBackgroundCornerRadius(value);
}



public int getYAxisAnnotationInterpolatedValuePrecision ()
{
    return this.getCrosshairLayer_i().getYAxisAnnotationInterpolatedValuePrecision();
}

public void setYAxisAnnotationInterpolatedValuePrecision (int value)
{
    this.getCrosshairLayer_i().setYAxisAnnotationInterpolatedValuePrecision(value);
}



public IgaBrush getYAxisAnnotationOutline ()
{
    return ComponentUtil.fromBrush(this.getCrosshairLayer_i().getYAxisAnnotationOutline());
}

public void setYAxisAnnotationOutline (IgaBrush value)
{
    this.getCrosshairLayer_i().setYAxisAnnotationOutline(ComponentUtil.toBrush(value));
}



public double getYAxisAnnotationStrokeThickness ()
{
    return this.getCrosshairLayer_i().getYAxisAnnotationStrokeThickness();
}

public void setYAxisAnnotationStrokeThickness (double value)
{
    this.getCrosshairLayer_i().setYAxisAnnotationStrokeThickness(value);
}



/**
 * Visibility values go through as they are, with no ComponentUtil conversion, unlike the brush
 * properties.
 */
public Visibility getVerticalLineVisibility ()
{
    return this.getCrosshairLayer_i().getVerticalLineVisibility();
}

public void setVerticalLineVisibility (Visibility value)
{
    this.getCrosshairLayer_i().setVerticalLineVisibility(value);
}



public Visibility getHorizontalLineVisibility ()
{
    return this.getCrosshairLayer_i().getHorizontalLineVisibility();
}

public void setHorizontalLineVisibility (Visibility value)
{
    this.getCrosshairLayer_i().setHorizontalLineVisibility(value);
}



/**
 * Like the other flags it is stored only on the inner layer; the wrapper keeps no field for it.
 */
public boolean getSkipUnknownValues ()
{
    return this.getCrosshairLayer_i().getSkipUnknownValues();
}

public void setSkipUnknownValues (boolean value)
{
    this.getCrosshairLayer_i().setSkipUnknownValues(value);
}

}
