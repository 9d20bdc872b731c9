/*
 * Exposes a percentage price oscillator indicator whose settings live entirely in a wrapped
 * PercentagePriceOscillatorIndicator. createImplementation builds that object, the accessor casts
 * the inherited _implementation field back to it, and each period getter and setter forwards
 * through that cast, so this class keeps no period state of its own.
 */
package com.lorvotor.mobile.controls;

public class IgaPercentagePriceOscillatorIndicator extends IgaStrategyBasedIndicator
{

    protected PercentagePriceOscillatorIndicator createImplementation()
    {
        return new PercentagePriceOscillatorIndicator();
    }

    protected PercentagePriceOscillatorIndicator getPercentagePriceOscillatorIndicator_i()
    {
        // Throws ClassCastException if _implementation holds any other type.
        return (PercentagePriceOscillatorIndicator)_implementation;
    }

    public int getShortPeriod()
    {
        return getPercentagePriceOscillatorIndicator_i().getShortPeriod();
    }

    public void setShortPeriod(int value)
    {
        getPercentagePriceOscillatorIndicator_i().setShortPeriod(value);
    }

    public int getLongPeriod()
    {
        return getPercentagePriceOscillatorIndicator_i().getLongPeriod();
    }

    public void setLongPeriod(int value)
    {
        getPercentagePriceOscillatorIndicator_i().setLongPeriod(value);
    }}
