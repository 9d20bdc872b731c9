/*
 * Pairs one source axis with a lookup of its target axes keyed by unique ID. The constructor
 * creates an empty lookup, so getTargetAxes is non-null until a setter replaces it.
 */
package com.lorvotor.mobile.controls;

class AxisSyncInfo
{
	private Axis _sourceAxis;
	private AxisSyncLookup _targetAxes;

	public Axis setSourceAxis(Axis sourceAxis)
	{
		return this._sourceAxis = sourceAxis;
	}
	public Axis getSourceAxis()
	{
		return this._sourceAxis;
	}

	public AxisSyncLookup setTargetAxes(AxisSyncLookup targetAxes)
	{
		return this._targetAxes = targetAxes;
	}
	public AxisSyncLookup getTargetAxes()
	{
		return this._targetAxes;
	}

	public AxisSyncInfo()
	{
		this.setTargetAxes(new AxisSyncLookup());
	}
}
