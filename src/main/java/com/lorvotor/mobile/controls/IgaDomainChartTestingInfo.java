/*
 * Wraps a DomainChartTestingInfo, created in the constructor or supplied through
 * _provideImplementation, and maps its main data chart between the inner XamDataChart and the
 * IgaDataChart wrapper.
 */
package com.lorvotor.mobile.controls;

public class IgaDomainChartTestingInfo
{
	DomainChartTestingInfo _implementation;
	protected DomainChartTestingInfo createImplementation()
	{
		return new DomainChartTestingInfo();
	}

	protected DomainChartTestingInfo getDomainChartTestingInfo_i()
	{
		return this._implementation;
	}

	public IgaDomainChartTestingInfo()
	{
		this._implementation = this.createImplementation();
		this._implementation.setExternalObject(this);
		this.onImplementationCreated();
	}

	protected void _provideImplementation(Object implementation)
	{
		this._implementation = (DomainChartTestingInfo) implementation;
		this._implementation.setExternalObject(this);
		this.onImplementationCreated();
	}

	public IgaDataChart getMainDataChart()
	{
		if (getDomainChartTestingInfo_i().getMainDataChart() == null)
		{
			return null;
		}

		// No wrapper is created here, so a chart with no linked external object yields null.
		return (IgaDataChart)getDomainChartTestingInfo_i().getMainDataChart().getExternalObject();
	}
	public void setMainDataChart(IgaDataChart value)
	{
		if (value == null)
		{
			// Null clears the main chart, and the cast fixes the argument type for this call.
			getDomainChartTestingInfo_i().setMainDataChart((XamDataChart)null);
			return;
		}
		getDomainChartTestingInfo_i().setMainDataChart(value.getXamDataChart_i());
	}

	private void onImplementationCreated() {}

}
