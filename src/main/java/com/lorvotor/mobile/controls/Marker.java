package com.lorvotor.mobile.controls;

/**
 * A ContentControl with logic to be used in
 * standalone markers (especially packed)
 * within a XamDataShape.
 */
class Marker extends ContentControl
{
	/**
	 * Gets or sets the painted rendering of the marker.
	 */
	private Brush _brush;
	public Brush setBrush(Brush value)
	{
		_brush = value;
		return value;
	}

	public Brush getBrush()
	{
		return _brush;
	}

	/**
	 * Gets or sets the painted rendering of the marker outline.
	 */
	private Brush _outline;
	public Brush setOutline(Brush value)
	{
		_outline = value;
		return value;
	}

	public Brush getOutline()
	{
		return _outline;
	}

	/**
	 * Gets or sets the current Index for the Marker
	 */
	private int _currentIndex;
	/**
	 * Plain field stores; setting these triggers no layout or notification. Setters return the
	 * value passed in.
	 */
	public int setCurrentIndex(int value)
	{
		_currentIndex = value;
		return value;
	}

	public int getCurrentIndex()
	{
		return _currentIndex;
	}

	/**
	 * Gets or sets the Bucket associated with this Marker.
	 */
	private int _markerBucket;
	public int setMarkerBucket(int value)
	{
		_markerBucket = value;
		return value;
	}

	public int getMarkerBucket()
	{
		return _markerBucket;
	}

	/**
	 * Public fields with no accessors; callers read and write them directly.
	 */
	public double renderOffsetX;
	public double renderOffsetY;
}
