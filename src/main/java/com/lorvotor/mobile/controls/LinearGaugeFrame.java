/*
 * A linear graph frame whose scale frame is a LinearGaugeScaleFrame, created on construction and
 * kept in its own field to serve the abstract accessors.
 */
package com.lorvotor.mobile.controls;

class LinearGaugeFrame extends LinearGraphFrame
{
	public LinearGaugeFrame()
	{
		this.setScaleFrame(new LinearGaugeScaleFrame());
	}
	

	public LinearGraphScaleFrame setScaleFrame(LinearGraphScaleFrame value) { this._scaleFrame = value; return value; }
	public LinearGraphScaleFrame getScaleFrame() { return this._scaleFrame; }
	private LinearGraphScaleFrame _scaleFrame;
}
