/*
 * A scale frame that also carries a needle frame; on interpolation, the needle is rebuilt
 * alongside the base scale values.
 */
package com.lorvotor.mobile.controls;

class LinearGaugeScaleFrame extends LinearGraphScaleFrame
{

	public LinearGaugeScaleFrame()
	{
		this.setNeedle(new LinearGraphNeedleFrame());
	}

	public LinearGraphNeedleFrame setNeedle(LinearGraphNeedleFrame value) { this._needle = value; return value; }
	public LinearGraphNeedleFrame getNeedle() { return this._needle; }
	private LinearGraphNeedleFrame _needle;

	public void interpolate(double progress, LinearGraphScaleFrame a, LinearGraphScaleFrame b)
	{
		super.interpolate(progress, a, b);
		// Both a and b must be LinearGaugeScaleFrame, or the casts throw. The needle is replaced
		// by a new frame built from progress and its complement.
		this.setNeedle(LinearGraphNeedleFrame.interpolate(progress, 1 - progress, ((LinearGaugeScaleFrame)a).getNeedle(), ((LinearGaugeScaleFrame)b).getNeedle()));
	}
}
