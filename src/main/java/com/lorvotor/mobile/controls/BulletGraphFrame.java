/*
 * Bullet graph frame that starts with a BulletGraphScaleFrame as its scale frame, so
 * bullet-specific scale data is present.
 */
package com.lorvotor.mobile.controls;

class BulletGraphFrame extends LinearGraphFrame
{
	public BulletGraphFrame()
	{
		LinearGraphScaleFrame sf = new BulletGraphScaleFrame();
		setScaleFrame(sf);
	}

	private LinearGraphScaleFrame _scaleFrame;
	public LinearGraphScaleFrame setScaleFrame(LinearGraphScaleFrame value)
	{	
		_scaleFrame = value;
		return value;
	}
	public LinearGraphScaleFrame getScaleFrame()
	{	
		return _scaleFrame;
	}
}
