/*
 * Holds a data list, a slice and an external object as plain fields, with setters that return the
 * value they set. _createExternal builds a new IgaPieSliceOthersContext on each call and does not
 * store it.
 */
package com.lorvotor.mobile.controls;

class PieSliceOthersContext
{
	private IList _data;
	public IList setData(IList value)
	{
		_data = value;
		return value;
	}
	public IList getData()
	{
		return _data;
	}
	private Slice _slice;
	public Slice setSlice(Slice value)
	{
		_slice = value;
		return value;
	}
	public Slice getSlice()
	{
		return _slice;
	}
	private Object _externalObject = null;
	public Object setExternalObject(Object value)
	{
		_externalObject = value;
		return value;
	}
	public Object getExternalObject()
	{
		return _externalObject;
	}
	Object _createExternal()
	{
		return new IgaPieSliceOthersContext();
	}
}
