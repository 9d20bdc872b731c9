/*
 * Keeps a trend column of doubles, created empty when constructed, and implements clearing the
 * trend column by emptying that same list in place.
 */
package com.lorvotor.mobile.controls;

abstract class DoubleTrendLineManagerBase extends TrendLineManagerBase
{
	private DoubleList _trendColumn;
	public DoubleList setTrendColumn(DoubleList value)
	{
		_trendColumn = value;
		return _trendColumn;
	}
	public DoubleList getTrendColumn()
	{
		return _trendColumn;
	}

	public DoubleTrendLineManagerBase()
	{
		this.setTrendColumn(new DoubleList());
	}

	@Override
	public void clearTrendColumn()
	{
		this.getTrendColumn().clear();
	}
}
