/*
 * Holds one request for an automatic series: the series, its purpose and its placement hints, with
 * each setter storing and returning the given value. The manager reads the hints in a fixed
 * priority, underlay, overlay, under-overlays, before series, after series, and uses only the
 * first one set.
 */
package com.lorvotor.mobile.controls;

/** @hide 
*/ class AutomaticSeriesRequest  {
	private AutomaticSeriesPurpose _purpose;
	private Series _series;
	/**
	 * An anchor series takes effect only when that series is in the manager's source collection.
	 */
	private Series _afterSeries;
	private Series _beforeSeries;
	private boolean _isUnderOverlays;
	private boolean _isOverlay;
	private boolean _isUnderlay;
	public AutomaticSeriesRequest()
	{
	}
	public  AutomaticSeriesPurpose setPurpose(AutomaticSeriesPurpose value)
	{
		_purpose = value;

		return value;
	}
	public AutomaticSeriesPurpose getPurpose()
	{
		return _purpose;
	}
	public Series setSeries(Series value)
	{
		_series = value;

		return value;
	}
	public Series getSeries()
	{
		return _series;
	}
	public Series setAfterSeries(Series value)
	{
		_afterSeries = value;

		return value;
	}
	public Series getAfterSeries()
	{
		return _afterSeries;
	}
	public Series setBeforeSeries(Series value)
	{
		_beforeSeries = value;

		return value;
	}
	public Series getBeforeSeries()
	{
		return _beforeSeries;
	}
	public boolean setIsUnderOverlays(boolean value)
	{
		_isUnderOverlays = value;

		return value;
	}
	public boolean getIsUnderOverlays()
	{
		return _isUnderOverlays;
	}
	public boolean setIsOverlay(boolean value)
	{
		_isOverlay = value;

		return value;
	}
	public boolean getIsOverlay()
	{
		return _isOverlay;
	}
	public boolean setIsUnderlay(boolean value)
	{
		_isUnderlay = value;

		return value;
	}
	public boolean getIsUnderlay()
	{
		return _isUnderlay;
	}
}
