/*
 * Wraps an AxisMouseEventArgs that must be supplied through _provideImplementation before any
 * accessor is used. No constructor is declared, so the default one leaves the inner object null.
 * The axis is handed out as an IgaAxis wrapper that is created on first read and cached on the
 * inner axis. Points are converted to and from IgaPoint through ComponentUtil on every read and
 * write.
 */
package com.lorvotor.mobile.controls;

import java.util.Calendar;

public class IgaAxisMouseEventArgs {

	AxisMouseEventArgs _implementation;

	protected AxisMouseEventArgs getAxisMouseEventArgs_i() {
		return _implementation;
	}




	protected void _provideImplementation(Object implementation)
			{
		this._implementation = (AxisMouseEventArgs)implementation;
		this._implementation.setExternalObject(this);
		this.onImplementationCreated();
	}

	/**
	 * The first read for a given inner axis builds a wrapper with IgaAxis._createFromInternal,
	 * points it at that axis and stores it as the axis's external object, so later reads return
	 * the same wrapper. If _createFromInternal returns null, null is stored and returned, and the
	 * next read tries again.
	 */
	public IgaAxis getAxis()
	{
		if (this.getAxisMouseEventArgs_i().getAxis() == null)
			return null;
		if (this.getAxisMouseEventArgs_i().getAxis().getExternalObject() == null)
		{
			IgaAxis output = IgaAxis._createFromInternal(this.getAxisMouseEventArgs_i().getAxis());
			if (output != null)
			{
				output._implementation = this.getAxisMouseEventArgs_i().getAxis();
			}
			this.getAxisMouseEventArgs_i().getAxis().setExternalObject(output);
		}
		return (IgaAxis)this.getAxisMouseEventArgs_i().getAxis().getExternalObject();
	}

	/**
	 * Passes the wrapper's inner axis down; null clears the axis instead of being dereferenced.
	 */
	public void setAxis(IgaAxis value)
	{
		if (value == null)
		{
			this.getAxisMouseEventArgs_i().setAxis(null);
			return;
		}
		this.getAxisMouseEventArgs_i().setAxis(value.getAxis_i());
	}
	public double getAxisValue()
	{
		return this.getAxisMouseEventArgs_i().getAxisValue();
	}
	public void setAxisValue(double value)
	{
		this.getAxisMouseEventArgs_i().setAxisValue(value);
	}
	public Calendar getAxisDateValue()
	{
		return this.getAxisMouseEventArgs_i().getAxisDateValue();
	}
	public void setAxisDateValue(Calendar value)
	{
		this.getAxisMouseEventArgs_i().setAxisDateValue(value);
	}
	/**
	 * Nothing is cached here: each read converts the inner point again, and each write converts
	 * the given IgaPoint before storing it.
	 */
	public IgaPoint getChartPosition()
	{
		return ComponentUtil.fromPoint(this.getAxisMouseEventArgs_i().getChartPosition());
	}
	public void setChartPosition(IgaPoint value)
	{
		this.getAxisMouseEventArgs_i().setChartPosition(com.lorvotor.mobile.controls.ComponentUtil.toPoint(value));
	}
	public IgaPoint getPlotAreaPosition()
	{
		return ComponentUtil.fromPoint(this.getAxisMouseEventArgs_i().getPlotAreaPosition());
	}
	public void setPlotAreaPosition(IgaPoint value)
	{
		this.getAxisMouseEventArgs_i().setPlotAreaPosition(com.lorvotor.mobile.controls.ComponentUtil.toPoint(value));
	}
	public IgaPoint getWorldPosition()
	{
		return ComponentUtil.fromPoint(this.getAxisMouseEventArgs_i().getWorldPosition());
	}
	public void setWorldPosition(IgaPoint value)
	{
		this.getAxisMouseEventArgs_i().setWorldPosition(com.lorvotor.mobile.controls.ComponentUtil.toPoint(value));
	}
	public String getLabel()
	{
		return this.getAxisMouseEventArgs_i().getLabel();
	}
	public void setLabel(String value)
	{
		this.getAxisMouseEventArgs_i().setLabel(value);
	}
	/**
	 * The label context is passed through as a plain Object, with no wrapping in either direction.
	 */
	public Object getLabelContext()
	{
		return this.getAxisMouseEventArgs_i().getLabelContext();
	}
	public void setLabelContext(Object value)
	{
		this.getAxisMouseEventArgs_i().setLabelContext(value);
	}

	private void onImplementationCreated()
	{
	}
}
