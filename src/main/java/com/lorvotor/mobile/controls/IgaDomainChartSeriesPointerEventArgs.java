/*
 * Wraps an inner pointer event for a chart series and exposes its series, data item, three
 * positions and a cancel-selection flag. The class has no public constructor, so
 * _provideImplementation must run first; until then _implementation is null and every getter
 * throws NullPointerException. Each position getter converts the inner point through
 * ComponentUtil.fromPoint on every call. getSeries stores a wrapper on the inner series, so later
 * calls return the same IgaSeries.
 */
package com.lorvotor.mobile.controls;

public class IgaDomainChartSeriesPointerEventArgs
{
	DomainChartSeriesPointerEventArgs _implementation;

	protected DomainChartSeriesPointerEventArgs getDomainChartSeriesPointerEventArgs_i()
	{
		return this._implementation;
	}

	protected void _provideImplementation(Object implementation)
	{
		// The cast is evaluated before the assignment, so a wrong type throws ClassCastException
		// and leaves _implementation unchanged.
		this._implementation = (DomainChartSeriesPointerEventArgs) implementation;
		this._implementation.setExternalObject(this);
		this.onImplementationCreated();
	}

	public IgaSeries getSeries()
	{
		if (getDomainChartSeriesPointerEventArgs_i().getSeries() == null)
		{
			return null;
		}
		else if (getDomainChartSeriesPointerEventArgs_i().getSeries().getExternalObject() == null)
		{
			// A wrapper is built only while the inner series has no external object. If
			// _createFromInternal returns null, null is stored as the link and null is returned.
			IgaSeries iga = IgaSeries._createFromInternal(getDomainChartSeriesPointerEventArgs_i().getSeries());
			if (iga != null)
			{
				iga._implementation = getDomainChartSeriesPointerEventArgs_i().getSeries();
			}

			getDomainChartSeriesPointerEventArgs_i().getSeries().setExternalObject(iga);
		}



		return (IgaSeries)getDomainChartSeriesPointerEventArgs_i().getSeries().getExternalObject();
	}

	public Object getItem()
	{
		return getDomainChartSeriesPointerEventArgs_i().getItem();
	}

	public IgaPoint getPlotAreaPosition()
	{
		return ComponentUtil.fromPoint(getDomainChartSeriesPointerEventArgs_i().getPlotAreaPosition());
	}

	public IgaPoint getChartPosition()
	{
		return ComponentUtil.fromPoint(getDomainChartSeriesPointerEventArgs_i().getChartPosition());
	}

	public IgaPoint getWorldPosition()
	{
		return ComponentUtil.fromPoint(getDomainChartSeriesPointerEventArgs_i().getWorldPosition());
	}

	public boolean getCancelSelection()
	{
		return getDomainChartSeriesPointerEventArgs_i().getCancelSelection();
	}
	public void setCancelSelection(boolean value)
	{
		getDomainChartSeriesPointerEventArgs_i().setCancelSelection(value);
	}





	private void onImplementationCreated()
{
}
}
