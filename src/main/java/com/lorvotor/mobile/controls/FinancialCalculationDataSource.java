/*
 * Holds the inputs for one financial calculation: price, volume and indicator columns, derived
 * columns, period lengths, item counts, a multiplier and an optional value range. Every property
 * is a plain field behind a getter and a setter with no validation, so any value is accepted as
 * given, including null or negative numbers. Each setter returns the value it stored, so an
 * assignment can be used inside an expression.
 */
package com.lorvotor.mobile.controls;

class FinancialCalculationDataSource
{
	/**
	 * The list is kept by reference, not copied, so later changes made through the caller's list
	 * show up here. The same holds for the other column setters.
	 */
	public IList__1<Double> setOpenColumn(IList__1<Double> value)
	{
		this._openColumn = value;
		return value;
	}

	private IList__1<Double> _openColumn;

	public IList__1<Double> getOpenColumn()
	{
		return this._openColumn;
	}

	public IList__1<Double> setCloseColumn(IList__1<Double> value)
	{
		this._closeColumn = value;
		return value;
	}

	private IList__1<Double> _closeColumn;

	public IList__1<Double> getCloseColumn()
	{
		return this._closeColumn;
	}

	public IList__1<Double> setHighColumn(IList__1<Double> value)
	{
		this._highColumn = value;
		return value;
	}

	private IList__1<Double> _highColumn;

	public IList__1<Double> getHighColumn()
	{
		return this._highColumn;
	}

	public IList__1<Double> setLowColumn(IList__1<Double> value)
	{
		this._lowColumn = value;
		return value;
	}

	private IList__1<Double> _lowColumn;

	public IList__1<Double> getLowColumn()
	{
		return this._lowColumn;
	}

	public IList__1<Double> setVolumeColumn(IList__1<Double> value)
	{
		this._volumeColumn = value;
		return value;
	}

	private IList__1<Double> _volumeColumn;

	public IList__1<Double> getVolumeColumn()
	{
		return this._volumeColumn;
	}

	public IList__1<Double> setIndicatorColumn(IList__1<Double> value)
	{
		this._indicatorColumn = value;
		return value;
	}

	private IList__1<Double> _indicatorColumn;

	public IList__1<Double> getIndicatorColumn()
	{
		return this._indicatorColumn;
	}

	/**
	 * The derived columns are CalculatedColumn objects rather than plain lists, and they are
	 * likewise stored by reference.
	 */
	public CalculatedColumn setTypicalColumn(CalculatedColumn value)
	{
		this._typicalColumn = value;
		return value;
	}

	private CalculatedColumn _typicalColumn;

	public CalculatedColumn getTypicalColumn()
	{
		return this._typicalColumn;
	}

	public CalculatedColumn setTrueRange(CalculatedColumn value)
	{
		this._trueRange = value;
		return value;
	}

	private CalculatedColumn _trueRange;

	public CalculatedColumn getTrueRange()
	{
		return this._trueRange;
	}

	public CalculatedColumn setTrueLow(CalculatedColumn value)
	{
		this._trueLow = value;
		return value;
	}

	private CalculatedColumn _trueLow;

	public CalculatedColumn getTrueLow()
	{
		return this._trueLow;
	}

	/**
	 * Periods are plain ints; this class does not reject zero or negative values.
	 */
	public int setPeriod(int value)
	{
		this._period = value;
		return value;
	}

	private int _period;

	public int getPeriod()
	{
		return this._period;
	}

	public int setShortPeriod(int value)
	{
		this._shortPeriod = value;
		return value;
	}

	private int _shortPeriod;

	public int getShortPeriod()
	{
		return this._shortPeriod;
	}

	public int setLongPeriod(int value)
	{
		this._longPeriod = value;
		return value;
	}

	private int _longPeriod;

	public int getLongPeriod()
	{
		return this._longPeriod;
	}

	public int setCount(int value)
	{
		this._count = value;
		return value;
	}

	private int _count;

	public int getCount()
	{
		return this._count;
	}

	/**
	 * The calculate-from and calculate-count values are stored independently of count, and nothing
	 * here checks that they stay within it.
	 */
	public int setCalculateFrom(int value)
	{
		this._calculateFrom = value;
		return value;
	}

	private int _calculateFrom;

	public int getCalculateFrom()
	{
		return this._calculateFrom;
	}

	public int setCalculateCount(int value)
	{
		this._calculateCount = value;
		return value;
	}

	private int _calculateCount;

	public int getCalculateCount()
	{
		return this._calculateCount;
	}

	public double setMultiplier(double value)
	{
		this._multiplier = value;
		return value;
	}

	private double _multiplier;

	public double getMultiplier()
	{
		return this._multiplier;
	}

	public double setMinimumValue(double value)
	{
		this._minimumValue = value;
		return value;
	}

	private double _minimumValue;

	public double getMinimumValue()
	{
		return this._minimumValue;
	}

	public double setMaximumValue(double value)
	{
		this._maximumValue = value;
		return value;
	}

	private double _maximumValue;

	public double getMaximumValue()
	{
		return this._maximumValue;
	}

	/**
	 * This flag and the minimum and maximum values are separate fields, so setting one does not
	 * change the others.
	 */
	public boolean setSpecifiesRange(boolean value)
	{
		this._specifiesRange = value;
		return value;
	}

	private boolean _specifiesRange;

	public boolean getSpecifiesRange()
	{
		return this._specifiesRange;
	}

	public Object setExternalObject(Object value)
	{
		this._externalObject = value;
		return value;
	}

	private Object _externalObject;

	public Object getExternalObject()
	{
		return this._externalObject;
	}

	/**
	 Construct a new instance of FinancialCalculationDataSource.
	*/
	public FinancialCalculationDataSource()
	{
		// Explicitly starts with no external object, which matches the field default.
		this._externalObject = null;
	}

	Object _createExternal()
	{
		// Each call builds a new IgaFinancialCalculationDataSource and leaves _externalObject
		// unchanged; storing the result through setExternalObject is left to the caller.
		return new IgaFinancialCalculationDataSource();
	}

}
