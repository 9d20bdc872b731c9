/*
 * Wraps a ChartSelection and exposes its item, series and matcher. The series and matcher getters
 * create a wrapper around the inner object on first read and cache it as that object's external
 * object. The setters store the argument's inner object, or null. Equality is decided by the inner
 * ChartSelection.
 */
package com.lorvotor.mobile.controls;

public class IgaChartSelection {

	ChartSelection _implementation;

	protected ChartSelection createImplementation()
	{
		return new ChartSelection();
	}

	protected ChartSelection getChartSelection_i() {
		return _implementation;
	}


	public IgaChartSelection()
	{
		this._implementation = createImplementation();
		this._implementation.setExternalObject(this);
		this.onImplementationCreated();
	}


	protected void _provideImplementation(Object implementation)
			{
		this._implementation = (ChartSelection)implementation;
		this._implementation.setExternalObject(this);
		this.onImplementationCreated();
	}

	public Object getItem()
	{
		return this.getChartSelection_i().getItem();
	}
	public void setItem(Object value)
	{
		this.getChartSelection_i().setItem(value);
	}
	/**
	 * The series wrapper comes from IgaSeries._createFromInternal, which may return null. In that
	 * case null is cached and returned, and the next read tries again.
	 */
	public IgaSeries getSeries()
	{
		if (this.getChartSelection_i().getSeries() == null)
			return null;
		if (this.getChartSelection_i().getSeries().getExternalObject() == null)
		{
			IgaSeries output = IgaSeries._createFromInternal(this.getChartSelection_i().getSeries());
			if (output != null)
			{
				output._implementation = this.getChartSelection_i().getSeries();
			}
			this.getChartSelection_i().getSeries().setExternalObject(output);
		}
		return (IgaSeries)this.getChartSelection_i().getSeries().getExternalObject();
	}

	/**
	 * Stores the wrapper's inner series; passing null clears the series rather than dereferencing
	 * it.
	 */
	public void setSeries(IgaSeries value)
	{
		if (value == null)
		{
			this.getChartSelection_i().setSeries(null);
			return;
		}
		this.getChartSelection_i().setSeries(value.getSeries_i());
	}
	/**
	 * The first read builds an IgaSeriesMatcher, points its inner field at the existing matcher
	 * and registers it on that matcher. Later reads return that same wrapper.
	 */
	public IgaSeriesMatcher getMatcher()
	{
		if (this.getChartSelection_i().getMatcher() == null)
			return null;
		if (this.getChartSelection_i().getMatcher().getExternalObject() == null)
		{
			IgaSeriesMatcher output = new IgaSeriesMatcher();
			output._implementation = this.getChartSelection_i().getMatcher();
			this.getChartSelection_i().getMatcher().setExternalObject(output);
		}
		return (IgaSeriesMatcher)this.getChartSelection_i().getMatcher().getExternalObject();
	}

	public void setMatcher(IgaSeriesMatcher value)
	{
		if (value == null)
		{
			this.getChartSelection_i().setMatcher(null);
			return;
		}
		this.getChartSelection_i().setMatcher(value.getSeriesMatcher_i());
	}
	/**
	 * obj is handed unchanged to ChartSelection.equals, so what counts as equal, including whether
	 * a wrapper matches, is decided there.
	 */
	@Override
	public boolean equals(Object obj)
	{
		return this.getChartSelection_i().equals(obj);
	}

	private void onImplementationCreated()
	{
	}
}
