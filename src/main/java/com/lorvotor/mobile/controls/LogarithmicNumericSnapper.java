/*
 * Sets up a fixed snapping rule for logarithmic axes: an interval of 1 and a minor count equal to
 * the logarithm base, with the range and minimum-interval arguments unused.
 */
package com.lorvotor.mobile.controls;

class LogarithmicNumericSnapper extends Snapper
{
    private double _interval;
    /**
     * Stored as a double, although the constructor only ever passes in the integer base.
     */
    private double _minorCount;
    public LogarithmicNumericSnapper(double actualMinimumValue, double actualMaximumValue, int logBase, double desiredMinimumInterval)
    {

        this.setInterval(1.0);
        this.setMinorCount(logBase);
    }
    private double setInterval(double value)
    {
        this._interval = value;
        return value;
    }

    public double getInterval()
    {
        return this._interval;
    }

    private double setMinorCount(double value)
    {
        this._minorCount = value;
        return value;
    }

    public double getMinorCount()
    {
        return this._minorCount;
    }
}
