/*
 * Read-only pointer event args, filled only through _provideImplementation. The plot area and
 * chart positions are converted from the implementation's points into IgaPoint values through
 * ComponentUtil.fromPoint.
 */
package com.lorvotor.mobile.controls;

public  class IgaDomainChartPlotAreaPointerEventArgs
{
	// region Implementation
	DomainChartPlotAreaPointerEventArgs _implementation;
	protected DomainChartPlotAreaPointerEventArgs getDomainChartPlotAreaPointerEventArgs_i() { return _implementation; }
	// endregion Implementation



	protected void _provideImplementation(Object implementation)
	{
		_implementation = (DomainChartPlotAreaPointerEventArgs)implementation;
		_implementation.setExternalObject(this);
		onImplementationCreated();
	}

	public IgaPoint getPlotAreaPosition()
	{
		// A conversion is made on every call, so callers get a value built from the
		// implementation's point at that moment.
		return ComponentUtil.fromPoint(getDomainChartPlotAreaPointerEventArgs_i().getPlotAreaPosition());
	}

	public IgaPoint getChartPosition()
	{
		return ComponentUtil.fromPoint(getDomainChartPlotAreaPointerEventArgs_i().getChartPosition());
	}

	private void onImplementationCreated()
	{
	}

}
