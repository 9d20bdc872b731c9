/*
 * A typed list of label visual data whose pixel scaling passes through to each label's appearance.
 */
package com.lorvotor.mobile.controls;

class ScaleLabelVisualDataList extends List__1<ScaleLabelVisualData> 
{
	public ScaleLabelVisualDataList () 
	{
		super(new TypeInfo(ScaleLabelVisualData.class));
	}
	public void scaleFromDevicePixels (VisualDataPixelScalingOptions options)
	{
		for (int i = 0; i < getCount(); i++)
		{
			// Walks the backing array only up to getCount().
			this.inner[i].getAppearance().scaleFromDevicePixels(options);
		}
	}
}
