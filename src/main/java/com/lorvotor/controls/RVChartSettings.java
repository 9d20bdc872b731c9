/*
 * Holds optional minimum and maximum values for a left and a right chart axis. Each value is a
 * nullable Number that stays null until set. Every setter stores its argument and returns it, and
 * nothing checks that a minimum stays below its maximum.
 */
package com.lorvotor.controls;

public class RVChartSettings
{
    private Number _leftAxisMinValue;

    public Number setLeftAxisMinValue(Number value)
    {
        this._leftAxisMinValue = value;
        return value;
    }

    public Number getLeftAxisMinValue()
    {
        return this._leftAxisMinValue;
    }

    private Number _leftAxisMaxValue;

    public Number setLeftAxisMaxValue(Number value)
    {
        this._leftAxisMaxValue = value;
        return value;
    }

    public Number getLeftAxisMaxValue()
    {
        return this._leftAxisMaxValue;
    }

    private Number _rightAxisMinValue;

    public Number setRightAxisMinValue(Number value)
    {
        this._rightAxisMinValue = value;
        return value;
    }

    public Number getRightAxisMinValue()
    {
        return this._rightAxisMinValue;
    }

    private Number _rightAxisMaxValue;

    public Number setRightAxisMaxValue(Number value)
    {
        this._rightAxisMaxValue = value;
        return value;
    }

    public Number getRightAxisMaxValue()
    {
        return this._rightAxisMaxValue;
    }

}
