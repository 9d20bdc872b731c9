package com.lorvotor.mobile.controls;

/**
 * Utility class used for scaling and unscaling values.
 * Scaling is the conversion of actual values to the values dictated by the start and end scale values,
 * and unscaling is the reverse of this process.
 */
class LinearGraphScaler
{
    private double _startValue;

    public double getStartValue() { return _startValue; }

    private double _endValue;

    public double getEndValue() { return _endValue; }

    private double _minimumValue;
    private double _maximumValue;
    private double _scaleStartValue;
    private double _scaleEndValue;
    private boolean _isScaleInverted;

    public LinearGraphScaler(double minimumValue, double maximumValue, double scaleStartValue, double scaleEndValue, boolean isScaleInverted)
    {
        _startValue = _scaleStartValue = scaleStartValue;
        _endValue = _scaleEndValue = scaleEndValue;
        _isScaleInverted = isScaleInverted;
        _minimumValue = (minimumValue);
        _maximumValue = (maximumValue);
    }

    /**
     * Maps rawValue from [minimum, maximum] onto [start, end], reversed when inverted. For
     * example, with minimum 0, maximum 100, start 10 and end 210, 25 gives 60, or 160 when
     * inverted. Equal minimum and maximum give NaN or infinity.
     */
    public double scale(double rawValue)
    {
        double scaleFactor = (rawValue - _minimumValue) / (_maximumValue - _minimumValue);
        if (_isScaleInverted)
        {
            scaleFactor = (1f - scaleFactor);
        }
        double scaledValue = _startValue + (_endValue - _startValue) * scaleFactor;

        // Rounded to two decimal places to hide floating point artifacts such as 0.399999999999999.
        return ((double)Math.round(scaledValue * 100d) / 100d);
    }

    /**
     * Reverses scale without rounding, so unscale(60) gives 25 for the settings above. Equal start
     * and end values divide by zero.
     */
    public double unscale(double scaledValue)
    {
        double scaleFactor = (scaledValue - _startValue) / (_endValue - _startValue);
        if (_isScaleInverted)
        {
            scaleFactor = (1f - scaleFactor);
        }
        double rawValue = _minimumValue + (_maximumValue - _minimumValue) * scaleFactor;
        return (rawValue);
    }
}
