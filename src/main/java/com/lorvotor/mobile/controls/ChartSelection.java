/*
 * Identifies a selected chart item by its data item and series, or by a SeriesMatcher that can
 * find the series later. Two selections are equal when both the series and the item are the very
 * same objects.
 */
package com.lorvotor.mobile.controls;

/**
 * Class to hold details about a selection in the data chart.
 */
class ChartSelection 
{
	public Object setItem(Object newValue)
	{
		_item = newValue;
		return newValue;
	}	
	public Object getItem()
	{
		return _item;
	}
	private Object _item;
	
	public Series setSeries(Series newValue)
	{
		_series = newValue;
		return newValue;
	}
		
	public Series getSeries()
	{
		return _series;
	}
	private Series _series;

	public SeriesMatcher setMatcher(SeriesMatcher newValue)
	{
		_matcher = newValue;
		return newValue;
	}
		
	public SeriesMatcher getMatcher()
	{
		// Resolves the matcher lazily from the series on first read and caches it, so a later
		// series change does not refresh it.
		if (_matcher == null && getSeries() != null)
		{
			_matcher = getSeries().resolveValidMatcher();
		}
		
		return _matcher;
	}
	private SeriesMatcher _matcher = null;
		
	@Override
	public boolean equals(Object other)
	{
		ChartSelection otherSelection = (ChartSelection)Caster.dynamicCast(other, ChartSelection.class);
		
		if (otherSelection == null)
		{
			return false;
		}

		return otherSelection.getSeries() == getSeries() && otherSelection.getItem() == getItem();
	}
	
	public void ensureMatcher(SeriesViewer viewer)
	{
		// Runs only when a matcher exists without a series; if several series match the first is
		// taken, and no match leaves the series null.
		if (_matcher != null && getSeries() == null)
		{
			Series[] foundSeries = SeriesMatcherHelper.findMatches(viewer, _matcher);
			if (foundSeries != null && foundSeries.length > 0)
			{
				setSeries(foundSeries[0]);
			}
		}
	}

	private Object _externalObject = null;
	public Object setExternalObject(Object v)
	{
		this._externalObject = v;
		return this._externalObject;
	}

	public Object getExternalObject()
	{
		return this._externalObject;
	}

	Object _createExternal()
	{
		return new IgaChartSelection();
	}

}
