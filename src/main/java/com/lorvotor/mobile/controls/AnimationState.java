/*
 * Mutable record of one animation held by AnimationManager: what it animates, its timing,
 * callbacks and progress flags. The manager fills it when the animation is added and updates
 * lastRender and isCompleting on each rendered tick; the tick callback receives this object, so it
 * can read target, from and to values.
 */
package com.lorvotor.mobile.controls;

import java.util.Calendar;

class AnimationState
{
	private double _toValue;
	public double setToValue(double value)
	{
		_toValue = value;
		return value;
	}
	
	public double getToValue()
	{
		return this._toValue;
	}
	
	private double _fromValue;
	public double setFromValue(double value)
	{
		_fromValue = value;
		return value;
	}
	
	public double getFromValue()
	{
		return this._fromValue;
	}
	
	private Object _target;
	public Object setTarget(Object value)
	{
		_target = value;
		return value;
	}
	
	public Object getTarget()
	{
		return this._target;
	}
	
	private int _duration;
	public int setDuration(int value)
	{
		_duration = value;
		return value;
	}
	
	public int getDuration()
	{
		return this._duration;
	}
	
	private Calendar _startTime;
	public Calendar setStartTime(Calendar value)
	{
		_startTime = value;
		return value;
	}
	
	public Calendar getStartTime()
	{
		return this._startTime;
	}

	private Action__2<Double, AnimationState> _tick;
	public Action__2<Double, AnimationState> setTick(Action__2<Double, AnimationState> value)
	{
		_tick = value;
		return value;
	}
	
	public Action__2<Double, AnimationState> getTick()
	{
		return this._tick;
	}
	
	private Func__2<Double, Double> _easing;
	public Func__2<Double, Double> setEasing(Func__2<Double, Double> value)
	{
		_easing = value;
		return value;
	}
	
	public Func__2<Double, Double> getEasing()
	{
		return this._easing;
	}
	
	private String _key;
	public String setKey(String value)
	{
		_key = value;
		return value;
	}
	
	public String getKey()
	{
		return this._key;
	}
	
	/**
	 * Elapsed milliseconds at the last rendered tick, used to keep callbacks at least 16 ms apart;
	 * starts at 0.
	 */
	private int _lastRender;
	public int setLastRender(int value)
	{
		_lastRender = value;
		return value;
	}
	
	public int getLastRender()
	{
		return this._lastRender;
	}
	
	/**
	 * True only during the final callback, when elapsed time has reached the duration.
	 */
	private boolean _isCompleting;
	public boolean setIsCompleting(boolean value)
	{
		_isCompleting = value;
		return value;
	}
	
	public boolean getIsCompleting()
	{
		return this._isCompleting;
	}
}
