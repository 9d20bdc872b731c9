/*
 * Holds the inputs for computing axis tickmark values as a set of mutable fields, each behind a
 * getter and a setter that stores its argument and returns that same argument, so a set call can
 * sit inside an assignment or expression. Callers fill the fields and pass the object on. No
 * member here reads another field, so no call order is needed, and no setter checks ranges or
 * consistency between fields.
 */
package com.lorvotor.mobile.controls;

class TickmarkValuesInitializationParameters
{
	/**
	 * Visible and actual bounds are separate fields; nothing here ties one pair to the other or
	 * checks that a minimum lies below its maximum.
	 */
	private double _visibleMinimum;

	public double setVisibleMinimum(double value)
	{
		this._visibleMinimum= value;
		return value;
	}
	public double getVisibleMinimum()
	{
		return this._visibleMinimum;
	}

	private double _visibleMaximum;

	public double setVisibleMaximum(double value)
	{
		this._visibleMaximum= value;
		return value;
	}
	public double getVisibleMaximum()
	{
		return this._visibleMaximum;
	}

	private double _actualMinimum;

	public double setActualMinimum(double value)
	{
		this._actualMinimum= value;
		return value;
	}
	public double getActualMinimum()
	{
		return this._actualMinimum;
	}

	private double _actualMaximum;

	public double setActualMaximum(double value)
	{
		this._actualMaximum= value;
		return value;
	}
	public double getActualMaximum()
	{
		return this._actualMaximum;
	}

	private double _resolution;

	public double setResolution(double value)
	{
		this._resolution= value;
		return value;
	}
	public double getResolution()
	{
		return this._resolution;
	}

	/**
	 * This flag is kept apart from _userInterval: setting the interval leaves the flag false
	 * unless it is set too, and the interval stays stored while the flag is false.
	 */
	private boolean _hasUserInterval;

	public boolean setHasUserInterval(boolean value)
	{
		this._hasUserInterval= value;
		return value;
	}
	public boolean getHasUserInterval()
	{
		return this._hasUserInterval;
	}

	private double _userInterval;

	public double setUserInterval(double value)
	{
		this._userInterval= value;
		return value;
	}
	public double getUserInterval()
	{
		return this._userInterval;
	}

	/**
	 * Starts at -1 rather than the int default of 0, so an object whose setter was never called
	 * reports -1; every other field starts at its Java default of 0, false or null.
	 */
	private int _maxPrecision = -1;
	public int setMaxPrecision(int value)
	{
		this._maxPrecision = value;
		return value;
	}
	public int getMaxPrecision()
	{
		return this._maxPrecision;
	}

	/**
	 * Like the other numeric fields this starts at 0, so a reader cannot tell an unset override
	 * from an explicit 0.
	 */
	private double _intervalOverride;

	public double setIntervalOverride(double value)
	{
		this._intervalOverride= value;
		return value;
	}
	public double getIntervalOverride()
	{
		return this._intervalOverride;
	}

	private int _minorCountOverride;

	public int setMinorCountOverride(int value)
	{
		this._minorCountOverride= value;
		return value;
	}
	public int getMinorCountOverride()
	{
		return this._minorCountOverride;
	}

	private CategoryMode _mode;

	public CategoryMode setMode(CategoryMode value)
	{
		this._mode= value;
		return value;
	}
	public CategoryMode getMode()
	{
		return this._mode;
	}

	private int _mode2GroupCount;

	public int setMode2GroupCount(int value)
	{
		this._mode2GroupCount= value;
		return value;
	}
	public int getMode2GroupCount()
	{
		return this._mode2GroupCount;
	}

	/**
	 * The viewport and window setters store the given Rect reference itself, with no copy made in
	 * this class.
	 */
	private Rect _viewport;

	public Rect setViewport(Rect value)
	{
		this._viewport= value;
		return value;
	}
	public Rect getViewport()
	{
		return this._viewport;
	}

	private Rect _window;

	public Rect setWindow(Rect value)
	{
		this._window= value;
		return value;
	}
	public Rect getWindow()
	{
		return this._window;
	}

	private boolean _isInverted;

	public boolean setIsInverted(boolean value)
	{
		this._isInverted= value;
		return value;
	}
	public boolean getIsInverted()
	{
		return this._isInverted;
	}

	/**
	 * The callback fields stay null until set, and nothing in this class invokes them, so callers
	 * must set them before any code that calls them.
	 */
	private Func__4<Double, Rect, Rect, Double> _getScaledValue;

	public Func__4<Double, Rect, Rect, Double> setGetScaledValue(Func__4<Double, Rect, Rect, Double> value)
	{
		this._getScaledValue= value;
		return value;
	}
	public Func__4<Double, Rect, Rect, Double> getGetScaledValue()
	{
		return this._getScaledValue;
	}

	private GetGroupCenterHandler _getGroupCenter;

	public GetGroupCenterHandler setGetGroupCenter(GetGroupCenterHandler value)
	{
		this._getGroupCenter= value;
		return value;
	}
	public GetGroupCenterHandler getGetGroupCenter()
	{
		return this._getGroupCenter;
	}

	private GetUnscaledGroupCenterHandler _getUnscaledGroupCenter;

	public GetUnscaledGroupCenterHandler setGetUnscaledGroupCenter(GetUnscaledGroupCenterHandler value)
	{
		this._getUnscaledGroupCenter= value;
		return value;
	}
	public GetUnscaledGroupCenterHandler getGetUnscaledGroupCenter()
	{
		return this._getUnscaledGroupCenter;
	}

	private double _minorInterval;

	public double setMinorInterval(double value)
	{
		this._minorInterval= value;
		return value;
	}
	public double getMinorInterval()
	{
		return this._minorInterval;
	}

	private double _heuristicResolution;

	public double setHeuristicResolution(double value)
	{
		this._heuristicResolution= value;
		return value;
	}
	public double getHeuristicResolution()
	{
		return this._heuristicResolution;
	}

}
