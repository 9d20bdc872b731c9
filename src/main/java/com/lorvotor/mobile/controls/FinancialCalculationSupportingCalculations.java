/*
 * Holds the helper calculations and functions made available to a financial calculation: four
 * column-level calculations, four data-source-level oscillator averages and three function values.
 * Each is a plain field that is set and read through paired accessors, with no validation and no
 * defaults, so any helper that is never set stays null. Setters return the value they stored.
 */
package com.lorvotor.mobile.controls;

class FinancialCalculationSupportingCalculations
{
	/**
	 * The column-level helpers are ColumnSupportingCalculation objects, stored by reference like
	 * every other field here.
	 */
	public ColumnSupportingCalculation setEMA(ColumnSupportingCalculation value)
	{
		this._eMA = value;
		return value;
	}

	private ColumnSupportingCalculation _eMA;

	public ColumnSupportingCalculation getEMA()
	{
		return this._eMA;
	}

	public ColumnSupportingCalculation setSMA(ColumnSupportingCalculation value)
	{
		this._sMA = value;
		return value;
	}

	private ColumnSupportingCalculation _sMA;

	public ColumnSupportingCalculation getSMA()
	{
		return this._sMA;
	}

	public ColumnSupportingCalculation setSTDEV(ColumnSupportingCalculation value)
	{
		this._sTDEV = value;
		return value;
	}

	private ColumnSupportingCalculation _sTDEV;

	public ColumnSupportingCalculation getSTDEV()
	{
		return this._sTDEV;
	}

	public ColumnSupportingCalculation setMovingSum(ColumnSupportingCalculation value)
	{
		this._movingSum = value;
		return value;
	}

	private ColumnSupportingCalculation _movingSum;

	public ColumnSupportingCalculation getMovingSum()
	{
		return this._movingSum;
	}

	/**
	 * The short and long oscillator averages are DataSourceSupportingCalculation objects rather
	 * than column-level ones. Each short and long value is its own independent field.
	 */
	public DataSourceSupportingCalculation setShortVolumeOscillatorAverage(DataSourceSupportingCalculation value)
	{
		this._shortVolumeOscillatorAverage = value;
		return value;
	}

	private DataSourceSupportingCalculation _shortVolumeOscillatorAverage;

	public DataSourceSupportingCalculation getShortVolumeOscillatorAverage()
	{
		return this._shortVolumeOscillatorAverage;
	}

	public DataSourceSupportingCalculation setLongVolumeOscillatorAverage(DataSourceSupportingCalculation value)
	{
		this._longVolumeOscillatorAverage = value;
		return value;
	}

	private DataSourceSupportingCalculation _longVolumeOscillatorAverage;

	public DataSourceSupportingCalculation getLongVolumeOscillatorAverage()
	{
		return this._longVolumeOscillatorAverage;
	}

	public DataSourceSupportingCalculation setShortPriceOscillatorAverage(DataSourceSupportingCalculation value)
	{
		this._shortPriceOscillatorAverage = value;
		return value;
	}

	private DataSourceSupportingCalculation _shortPriceOscillatorAverage;

	public DataSourceSupportingCalculation getShortPriceOscillatorAverage()
	{
		return this._shortPriceOscillatorAverage;
	}

	public DataSourceSupportingCalculation setLongPriceOscillatorAverage(DataSourceSupportingCalculation value)
	{
		this._longPriceOscillatorAverage = value;
		return value;
	}

	private DataSourceSupportingCalculation _longPriceOscillatorAverage;

	public DataSourceSupportingCalculation getLongPriceOscillatorAverage()
	{
		return this._longPriceOscillatorAverage;
	}

	/**
	 * Typed as a Func__4 over a Func__2<Integer, Double>, two Integer values and
	 * IEnumerable__1<Double>. This class only stores the function and never invokes it.
	 */
	public Func__4<Func__2<Integer, Double>, Integer, Integer, IEnumerable__1<Double>> setToEnumerableRange(Func__4<Func__2<Integer, Double>, Integer, Integer, IEnumerable__1<Double>> value)
	{
		this._toEnumerableRange = value;
		return value;
	}

	private Func__4<Func__2<Integer, Double>, Integer, Integer, IEnumerable__1<Double>> _toEnumerableRange;

	public Func__4<Func__2<Integer, Double>, Integer, Integer, IEnumerable__1<Double>> getToEnumerableRange()
	{
		return this._toEnumerableRange;
	}

	/**
	 * Has the same shape as the range variant but takes a single Integer argument; it is also
	 * stored here without being called.
	 */
	public Func__3<Func__2<Integer, Double>, Integer, IEnumerable__1<Double>> setToEnumerable(Func__3<Func__2<Integer, Double>, Integer, IEnumerable__1<Double>> value)
	{
		this._toEnumerable = value;
		return value;
	}

	private Func__3<Func__2<Integer, Double>, Integer, IEnumerable__1<Double>> _toEnumerable;

	public Func__3<Func__2<Integer, Double>, Integer, IEnumerable__1<Double>> getToEnumerable()
	{
		return this._toEnumerable;
	}

	/**
	 * A Func__2 from Double to Double, held for callers to apply; nothing in this class calls it.
	 */
	public Func__2<Double, Double> setMakeSafe(Func__2<Double, Double> value)
	{
		this._makeSafe = value;
		return value;
	}

	private Func__2<Double, Double> _makeSafe;

	public Func__2<Double, Double> getMakeSafe()
	{
		return this._makeSafe;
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
	 Construct a new instance of FinancialCalculationSupportingCalculations.
	*/
	public FinancialCalculationSupportingCalculations()
	{
		// Explicitly starts with no external object, which matches the field default.
		this._externalObject = null;
	}

	Object _createExternal()
	{
		// Each call creates a new IgaFinancialCalculationSupportingCalculations without assigning
		// it to _externalObject.
		return new IgaFinancialCalculationSupportingCalculations();
	}

}
