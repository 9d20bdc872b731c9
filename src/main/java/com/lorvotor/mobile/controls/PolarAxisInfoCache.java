/*
 * Snapshots an angle axis and a radius axis when it is constructed. It stores the axes' effective
 * logarithmic and inverted flags and the radius axis's actual outer and inner extent scales,
 * together with the axes themselves and an items source. Later changes on the axes are not
 * reflected here unless the matching setter is called or a new cache is built.
 */
package com.lorvotor.mobile.controls;

class PolarAxisInfoCache
{
    private NumericAngleAxis _angleAxis;

    public NumericAngleAxis setAngleAxis(NumericAngleAxis value)
    {
        this._angleAxis = value;
        return value;
    }
    public NumericAngleAxis getAngleAxis()
    {
        return this._angleAxis;
    }
    private NumericRadiusAxis _radiusAxis;

    public NumericRadiusAxis setRadiusAxis(NumericRadiusAxis value)
    {
        this._radiusAxis = value;
        return value;
    }
    public NumericRadiusAxis getRadiusAxis()
    {
        return this._radiusAxis;
    }
    /**
     * Taken from getIsReallyLogarithmic on the angle axis, not from a plain logarithmic setting.
     */
    private boolean _angleAxisIsLogarithmic;

    public boolean setAngleAxisIsLogarithmic(boolean value)
    {
        this._angleAxisIsLogarithmic = value;
        return value;
    }
    public boolean getAngleAxisIsLogarithmic()
    {
        return this._angleAxisIsLogarithmic;
    }
    private boolean _radiusAxisIsLogarithmic;

    public boolean setRadiusAxisIsLogarithmic(boolean value)
    {
        this._radiusAxisIsLogarithmic = value;
        return value;
    }
    public boolean getRadiusAxisIsLogarithmic()
    {
        return this._radiusAxisIsLogarithmic;
    }
    /**
     * Inversion flags for both axes are copied at construction and stay fixed until set again.
     */
    private boolean _angleAxisIsInverted;

    public boolean setAngleAxisIsInverted(boolean value)
    {
        this._angleAxisIsInverted = value;
        return value;
    }
    public boolean getAngleAxisIsInverted()
    {
        return this._angleAxisIsInverted;
    }
    private boolean _radiusAxisIsInverted;

    public boolean setRadiusAxisIsInverted(boolean value)
    {
        this._radiusAxisIsInverted = value;
        return value;
    }
    public boolean getRadiusAxisIsInverted()
    {
        return this._radiusAxisIsInverted;
    }
    /**
     * Stored as given; unlike the other fields, it is not derived from either axis.
     */
    private IFastItemsSource _fastItemsSource;

    public IFastItemsSource setFastItemsSource(IFastItemsSource value)
    {
        this._fastItemsSource = value;
        return value;
    }
    public IFastItemsSource getFastItemsSource()
    {
        return this._fastItemsSource;
    }
    /**
     * Actual outer extent scale of the radius axis, the same kind of value
     * PolarAxes.getScaledPoint takes as radiusExtentScale.
     */
    private double _radiusExtentScale;

    public double setRadiusExtentScale(double value)
    {
        this._radiusExtentScale = value;
        return value;
    }
    public double getRadiusExtentScale()
    {
        return this._radiusExtentScale;
    }
    /**
     * Actual inner extent scale of the radius axis, matching the innerRadiusExtentScale argument
     * of the radius scaling calls.
     */
    private double _innerRadiusExtentScale;

    public double setInnerRadiusExtentScale(double value)
    {
        this._innerRadiusExtentScale = value;
        return value;
    }
    public double getInnerRadiusExtentScale()
    {
        return this._innerRadiusExtentScale;
    }

    /**
     * Both axes must be assigned before the flag and scale setters run, since those read through
     * getAngleAxis and getRadiusAxis. Reordering the assignments, or passing a null axis, fails on
     * a null dereference.
     */
    public PolarAxisInfoCache(NumericAngleAxis angleAxis, NumericRadiusAxis radiusAxis, IFastItemsSource fastItemsSource)
    {
        this.setAngleAxis(angleAxis);
        this.setRadiusAxis(radiusAxis);
        this.setAngleAxisIsLogarithmic(this.getAngleAxis().getIsReallyLogarithmic());
        this.setAngleAxisIsInverted(this.getAngleAxis().getIsInverted());
        this.setRadiusAxisIsLogarithmic(this.getRadiusAxis().getIsReallyLogarithmic());
        this.setRadiusAxisIsInverted(this.getRadiusAxis().getIsInverted());
        this.setRadiusExtentScale(this.getRadiusAxis().getActualRadiusExtentScale());
        this.setInnerRadiusExtentScale(this.getRadiusAxis().getActualInnerRadiusExtentScale());

        this.setFastItemsSource(fastItemsSource);
    }
}
