/*
 * Wraps an AbsoluteVolumeOscillatorIndicator. createImplementation builds it,
 * getAbsoluteVolumeOscillatorIndicator_i casts the inherited _implementation back to that type,
 * and the short and long period accessors forward straight to it with no checks of their own.
 */
package com.lorvotor.mobile.controls;

public class IgaAbsoluteVolumeOscillatorIndicator extends IgaStrategyBasedIndicator
{
	@Override
	protected AbsoluteVolumeOscillatorIndicator createImplementation()
	{
		return new AbsoluteVolumeOscillatorIndicator();
	}
	
	protected AbsoluteVolumeOscillatorIndicator getAbsoluteVolumeOscillatorIndicator_i()
	{
		// Throws ClassCastException if _implementation holds any other type.
		return (AbsoluteVolumeOscillatorIndicator)_implementation;
	}



	public int getShortPeriod()
	{
		return getAbsoluteVolumeOscillatorIndicator_i().getShortPeriod();
	}

	public void setShortPeriod(int value)
	{
		getAbsoluteVolumeOscillatorIndicator_i().setShortPeriod(value);
	}

	public int getLongPeriod()
	{
		return getAbsoluteVolumeOscillatorIndicator_i().getLongPeriod();
	}

	public void setLongPeriod(int value)
	{
		getAbsoluteVolumeOscillatorIndicator_i().setLongPeriod(value);
	}
}
