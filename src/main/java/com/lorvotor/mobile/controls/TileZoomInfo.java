/*
 * Records zoom state as plain fields: two Rect references, a zoom level, and separate widths and
 * heights for the zoom size and the actual size. Each setter stores its argument and returns it
 * unchanged. No member reads another field, so no call order is needed.
 */
package com.lorvotor.mobile.controls;

class TileZoomInfo
{
	private Rect _actualRect;

	@SuppressWarnings("CompilerInternal_PropertyCannotBeWritten")
	public Rect setActualRect(Rect value)
	{
		this._actualRect = value;
		return value;
	}
	@SuppressWarnings("CompilerInternal_PropertyCannotBeRead")
	public Rect getActualRect()
	{
		return this._actualRect;
	}

	private Rect _zoomRect;

	@SuppressWarnings("CompilerInternal_PropertyCannotBeWritten")
	public Rect setZoomRect(Rect value)
	{
		this._zoomRect = value;
		return value;
	}
	@SuppressWarnings("CompilerInternal_PropertyCannotBeRead")
	public Rect getZoomRect()
	{
		return this._zoomRect;
	}

	/**
	 * Starts at 0 until set; the setter accepts any int, including negatives.
	 */
	private int _currentZoomLevel;

	@SuppressWarnings("CompilerInternal_PropertyCannotBeWritten")
	public int setCurrentZoomLevel(int value)
	{
		this._currentZoomLevel = value;
		return value;
	}
	@SuppressWarnings("CompilerInternal_PropertyCannotBeRead")
	public int getCurrentZoomLevel()
	{
		return this._currentZoomLevel;
	}

	/**
	 * The width and height fields are stored apart from the Rects; no setter derives them from
	 * _zoomRect or _actualRect, so callers must keep them consistent whenever either changes.
	 */
	private double _zoomWidth;

	@SuppressWarnings("CompilerInternal_PropertyCannotBeWritten")
	public double setZoomWidth(double value)
	{
		this._zoomWidth = value;
		return value;
	}
	@SuppressWarnings("CompilerInternal_PropertyCannotBeRead")
	public double getZoomWidth()
	{
		return this._zoomWidth;
	}

	private double _zoomHeight;

	@SuppressWarnings("CompilerInternal_PropertyCannotBeWritten")
	public double setZoomHeight(double value)
	{
		this._zoomHeight = value;
		return value;
	}
	@SuppressWarnings("CompilerInternal_PropertyCannotBeRead")
	public double getZoomHeight()
	{
		return this._zoomHeight;
	}

	private double _actualWidth;

	@SuppressWarnings("CompilerInternal_PropertyCannotBeWritten")
	public double setActualWidth(double value)
	{
		this._actualWidth = value;
		return value;
	}
	@SuppressWarnings("CompilerInternal_PropertyCannotBeRead")
	public double getActualWidth()
	{
		return this._actualWidth;
	}

	private double _actualHeight;

	@SuppressWarnings("CompilerInternal_PropertyCannotBeWritten")
	public double setActualHeight(double value)
	{
		this._actualHeight = value;
		return value;
	}
	@SuppressWarnings("CompilerInternal_PropertyCannotBeRead")
	public double getActualHeight()
	{
		return this._actualHeight;
	}

}
