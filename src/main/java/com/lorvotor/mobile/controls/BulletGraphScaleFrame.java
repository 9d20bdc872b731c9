/*
 * Scale frame for a bullet graph that adds an actual-value rectangle frame and blends it during
 * interpolation.
 */
package com.lorvotor.mobile.controls;

class BulletGraphScaleFrame extends LinearGraphScaleFrame
{		
	public BulletGraphScaleFrame()
	{
		LinearGraphRectFrame lf = new LinearGraphRectFrame();
		setActualValue(lf);
	}

	private LinearGraphRectFrame _actualValue;
	public LinearGraphRectFrame setActualValue(LinearGraphRectFrame value)
	{
		_actualValue = value;		
		return value;
	}
	public LinearGraphRectFrame getActualValue()
	{		
		return _actualValue;
	}

	@Override
	public void interpolate(double ratio, LinearGraphScaleFrame startFrame, LinearGraphScaleFrame endFrame)
	{
		super.interpolate(ratio, startFrame, endFrame);

		// Both frames must be BulletGraphScaleFrame or the cast fails. Example: ratio 0.25 passes
		// weights 0.25 and 0.75 into the rectangle blend.
		setActualValue(LinearGraphRectFrame.interpolate(ratio, 1.0 - ratio, ((BulletGraphScaleFrame)startFrame).getActualValue(), ((BulletGraphScaleFrame)endFrame).getActualValue()));
	}
}
