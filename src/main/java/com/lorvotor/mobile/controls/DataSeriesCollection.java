/*
 * An observable collection of DataSeries that can hold an associated external object;
 * _createExternal builds an IgaDataSeriesCollection for it.
 */
package com.lorvotor.mobile.controls;

class DataSeriesCollection extends ObservableCollection__1<DataSeries>
{
	
	public DataSeriesCollection()
	{
		super(new TypeInfo(DataSeries.class));
	}

	private Object _externalObject = null;
	public Object setExternalObject(Object value) { _externalObject = value; return value; }
	public Object getExternalObject() { return _externalObject; }

	Object _createExternal()
	{
		return new IgaDataSeriesCollection();
	}
	
}
