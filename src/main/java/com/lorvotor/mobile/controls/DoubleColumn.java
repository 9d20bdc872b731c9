package com.lorvotor.mobile.controls;

/* friend class */ class DoubleColumn
{
	private IList__1<Double> _values;

	/** 
	 * Gets or sets the numeric values that are used by the series.
	 */
	public IList__1<Double> getValues()
	{
		return this._values;
	}

	public IList__1<Double> setValues(IList__1<Double> value)
	{
		this._values = value;
		return value;
	}

	/**
	 * The cast is unchecked; a null value is stored as null.
	 */
	@SuppressWarnings("unchecked")
	public void setValues(Object value)
	{
		this.setValues((IList__1<Double>)value);
	}
}
