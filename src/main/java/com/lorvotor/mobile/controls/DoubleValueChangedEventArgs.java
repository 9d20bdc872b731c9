/*
 * Carries a double's value before and after a change to DoubleValueChangedEventHandler listeners,
 * along with an optional extra object.
 */
package com.lorvotor.mobile.controls;

/**
 * A double value before and after a change.
 */
class DoubleValueChangedEventArgs extends EventArgs
{
	private double _oldValue;
	private double _newValue;
	/**
	 * Not set by the constructor, so it stays null until setExternalObject is called.
	 */
	private Object _externalObject;

	public DoubleValueChangedEventArgs(double oldValue, double newValue)
	{
		_oldValue = oldValue;
		_newValue = newValue;
	}

	public double getOldValue()
	{
		return _oldValue;
	}

	public double getNewValue()
	{
		return _newValue;
	}

	public Object setExternalObject(Object value)
	{
		_externalObject = value;
		return value;
	}

	public Object getExternalObject()
	{
		return _externalObject;
	}
}
