/*
 * Base state for a linear graph animation step: a backing frame, a needle rect frame, and a scale
 * frame supplied by subclasses. interpolate blends all three from two frames.
 */
package com.lorvotor.mobile.controls;

abstract class LinearGraphFrame 
{

	
	public LinearGraphFrame()
	{
		this.setBackingFrame(new LinearGraphBackingFrame());
		// The constructor creates the backing and needle frames; the scale frame comes from the
		// subclass.
		this.setNeedleFrame(new LinearGraphRectFrame());
	}
	
	private LinearGraphBackingFrame _backingFrame;
	public LinearGraphBackingFrame setBackingFrame(LinearGraphBackingFrame value)
	{
		this._backingFrame = value;
		return value;
	}
	public LinearGraphBackingFrame getBackingFrame()
	{
		return this._backingFrame;
	}
	
	private LinearGraphRectFrame _needleFrame;
	public LinearGraphRectFrame setNeedleFrame(LinearGraphRectFrame value)
	{
		this._needleFrame = value;
		return value;
	}
	public LinearGraphRectFrame getNeedleFrame()
	{
		return this._needleFrame;
	}
	
	public abstract LinearGraphScaleFrame getScaleFrame();
	public abstract LinearGraphScaleFrame setScaleFrame(LinearGraphScaleFrame value);

	public void interpolate(double mu, LinearGraphFrame a, LinearGraphFrame b)
	{
		// The needle frame is replaced with a new object, while the scale and backing frames are
		// updated in place. This frame therefore needs non-null scale and backing frames, and a
		// and b need all three parts.
		this.setNeedleFrame(LinearGraphRectFrame.interpolate(mu, 1 - mu, a.getNeedleFrame(), b.getNeedleFrame()));
		this.getScaleFrame().interpolate(mu, a.getScaleFrame(), b.getScaleFrame());
		this.getBackingFrame().interpolate(mu, a.getBackingFrame(), b.getBackingFrame());
	}
}
