package com.lorvotor.mobile.controls;

/**
 * Supports the error bars by default. For series that do not support error bars.
 */
class DefaultSupportsErrorBars implements ISupportsErrorBars
{
	/**
	 * Both axes are null, so callers must handle the case of no error bar axes.
	 */
	public Axis getGetErrorBarsXAxis()
	{
		return null;
	}

	public Axis getGetErrorBarsYAxis()
	{
		return null;
	}
}
