/*
 * A typed list of tick mark data whose pixel scaling passes through to each tick's path.
 */
package com.lorvotor.mobile.controls;

class ScaleTickmarkVisualDataList extends List__1<ScaleTickmarkVisualData> 
{
	public ScaleTickmarkVisualDataList () 
	{
		super(new TypeInfo(ScaleTickmarkVisualData.class));
	}
	public void scaleFromDevicePixels (VisualDataPixelScalingOptions options)
	{
		for (int i = 0; i < getCount(); i++)
		{
			// Walks the backing array only up to getCount().
			this.inner[i].getTickPath().scaleFromDevicePixels(options);
		}
	}
}
