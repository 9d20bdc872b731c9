package com.lorvotor.mobile.controls;

/* friend class */ class ObjectColumn
{
	private IList__1<Object> _values;

	/** 
	 * Gets or sets the values that are used by the series.
	 */
	public IList__1<Object> getValues()
			{
				return this._values;
			}

	public IList__1<Object> setValues(IList__1<Object> value)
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
				this.setValues((IList__1<Object>)value);
			}
}
