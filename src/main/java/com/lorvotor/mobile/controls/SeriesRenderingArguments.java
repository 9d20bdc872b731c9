package com.lorvotor.mobile.controls;

/**
 * What one render pass of a series works from: the series, its viewport and window rects, whether
 * the pass may animate, and whether preparing the frame is skipped.
 */
class SeriesRenderingArguments
{
	public SeriesRenderingArguments(Series series, Rect viewport, Rect window, boolean animate, boolean skipPrepare)
	{
		this._series = series;
		this._viewport = viewport;
		this._window = window;
		this._animate = animate;
		this._skipPrepare = skipPrepare;
	}

	private Series _series;
	public Series getSeries()
	{
		return this._series;
	}

	private Rect _viewport;
	public Rect getViewport()
	{
		return this._viewport;
	}

	private Rect _window;
	public Rect getWindow()
	{
		return this._window;
	}

	private boolean _animate;
	public boolean getAnimate()
	{
		return this._animate;
	}

	private boolean _skipPrepare;
	public boolean getSkipPrepare()
	{
		return this._skipPrepare;
	}
}
