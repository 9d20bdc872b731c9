/*
 * Carries one financial calculation request to its handlers: a start position, an item count, the
 * data source and the supporting calculations. Those four values are fixed in the constructor
 * through private setters, so handlers can read them but not replace them. The basedOn list and
 * the external object stay publicly settable.
 */
package com.lorvotor.mobile.controls;

class FinancialEventArgs extends EventArgs
{
	/**
	 Construct a new instance of FinancialEventArgs.
	 @param position The position at which the calculation starts.
	 @param count The number of items to calculate.
	 @param dataSource The data source for the calculation.
	 @param supportingCalculations The supporting calculations available.
	*/
	public FinancialEventArgs(int position, int count, FinancialCalculationDataSource dataSource, FinancialCalculationSupportingCalculations supportingCalculations)
	{
		this._externalObject = null;
		this.setPosition(position);
		this.setCount(count);
		// Stored by reference, so a handler that changes the data source's columns or settings
		// changes them for every later reader of these arguments.
		this.setDataSource(dataSource);
		this.setSupportingCalculations(supportingCalculations);
	}

	private int setPosition(int value)
	{
		this._position = value;
		return value;
	}

	private int _position;

	public int getPosition()
	{
		return this._position;
	}

	private int setCount(int value)
	{
		this._count = value;
		return value;
	}

	private int _count;

	public int getCount()
	{
		return this._count;
	}

	private FinancialCalculationDataSource setDataSource(FinancialCalculationDataSource value)
	{
		this._dataSource = value;
		return value;
	}

	private FinancialCalculationDataSource _dataSource;

	public FinancialCalculationDataSource getDataSource()
	{
		return this._dataSource;
	}

	private FinancialCalculationSupportingCalculations setSupportingCalculations(FinancialCalculationSupportingCalculations value)
	{
		this._supportingCalculations = value;
		return value;
	}

	private FinancialCalculationSupportingCalculations _supportingCalculations;

	public FinancialCalculationSupportingCalculations getSupportingCalculations()
	{
		return this._supportingCalculations;
	}

	/**
	 * Unlike the values set in the constructor, basedOn can be replaced at any time, and it starts
	 * as null.
	 */
	public IList__1<String> setBasedOn(IList__1<String> value)
	{
		this._basedOn = value;
		return value;
	}

	private IList__1<String> _basedOn;

	public IList__1<String> getBasedOn()
	{
		return this._basedOn;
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

	Object _createExternal()
	{
		// Returns a new IgaFinancialEventArgs on each call without storing it in _externalObject.
		return new IgaFinancialEventArgs();
	}

}
