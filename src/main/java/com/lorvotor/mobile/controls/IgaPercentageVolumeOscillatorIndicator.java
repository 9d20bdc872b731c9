/*
 * Exposes a percentage volume oscillator indicator whose settings live entirely in a wrapped
 * PercentageVolumeOscillatorIndicator. createImplementation builds that object, the accessor casts
 * the inherited _implementation field back to it, and each period getter and setter forwards
 * through that cast, so this class keeps no period state of its own.
 */
package com.lorvotor.mobile.controls;

public class IgaPercentageVolumeOscillatorIndicator extends IgaStrategyBasedIndicator
{

    protected PercentageVolumeOscillatorIndicator createImplementation()
    {
        return new PercentageVolumeOscillatorIndicator();
    }

    protected PercentageVolumeOscillatorIndicator getPercentageVolumeOscillatorIndicator_i()
    {
        // Throws ClassCastException if _implementation holds any other type.
        return (PercentageVolumeOscillatorIndicator)_implementation;
    }

    public int getShortPeriod()
    {
        return getPercentageVolumeOscillatorIndicator_i().getShortPeriod();
    }

    public void setShortPeriod(int value)
    {
        getPercentageVolumeOscillatorIndicator_i().setShortPeriod(value);
    }

    public int getLongPeriod()
    {
        return getPercentageVolumeOscillatorIndicator_i().getLongPeriod();
    }

    public void setLongPeriod(int value)
    {
        getPercentageVolumeOscillatorIndicator_i().setLongPeriod(value);
    }}
