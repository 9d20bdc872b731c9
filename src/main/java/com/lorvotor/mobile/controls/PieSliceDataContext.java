/*
 * Extends DataContext with the pie slice, its percentage value and an others-slice flag.
 * _createExternal returns a new IgaPieSliceDataContext instance on every call.
 */
package com.lorvotor.mobile.controls;

class PieSliceDataContext
	extends DataContext
{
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
	private double _percentValue;
	public double setPercentValue(double value)
	{
		_percentValue = value;
		return value;
	}
	public double getPercentValue()
	{
		return _percentValue;
	}
	private boolean _isOthersSlice;
	public boolean setIsOthersSlice(boolean value)
	{
		_isOthersSlice = value;
		return value;
	}
	public boolean getIsOthersSlice()
	{
		return _isOthersSlice;
	}
	@Override
	Object _createExternal()
	{
		return new IgaPieSliceDataContext();
	}
}
