/*
 * Converts chosen columns of bucketed data, in place, from axis values to vertical positions,
 * through either the effective viewport or the plain viewport and window.
 */
package com.lorvotor.mobile.controls;

class FastVerticalLinearScaler extends VerticalLinearScaler
{
	/**
	 * For each column index in outIndices and each row from start up to end minus one, the stored
	 * value is overwritten with its position.
	 */
	public void getScaledBucketValueList(final IList__1<double[]> data, final IList__1<Integer> outIndices, int start, int end, ScalerParams rects)
	{
		Rect wRect = rects.windowRect;
		Rect vRect = rects.viewportRect;
		Rect eRect = rects.effectiveViewportRect;
		boolean inverted = rects.isInverted;
		boolean SetPointsEffectiveViewport = ! eRect.getIsEmpty();
		double actualRange = getActualRange();
		double actualMinimumValue = cachedActualMinimumValue;
		double eviewportTop = eRect._top;
		double eviewportHeight = eRect._height;
		double windowTop = wRect._top;
		double windowHeight = wRect._height;
		double viewportTop = vRect._top;
		double viewportHeight = vRect._height;
		// Uses a raw array when the list can be exposed as one; otherwise each row is read through
		// getItem.
		double[][] ddata = ArrayAccessHelper.asBucketArray(data);
		boolean simpleData = ddata != null;
		double value;
		for (int idx = 0; idx < outIndices.getCount(); idx++)
		{
			int vdex = outIndices.getItem(idx);
			for (int i = start; i < end; i++)
			{
				double[] dat;
				if (simpleData)
				{
					dat = ddata[i];
				}
				else
				{
					dat = data.getItem(i);
				}
				if (SetPointsEffectiveViewport)
				{
					// With minimum 0 and range 100, a value of 25 gives 0.25; when not inverted
					// this becomes 0.75, so larger values get smaller positions.
					value = (dat[vdex] - actualMinimumValue) / actualRange;
					if (!inverted)
					{
						value = 1 - value;
					}
					// The unit value is placed in the effective viewport, taken relative to the
					// viewport, adjusted through the window and mapped back to viewport
					// coordinates.
					dat[vdex] = viewportTop + ((((eviewportTop + ((value - 0)*eviewportHeight / (1 - 0)) - viewportTop) / viewportHeight) - windowTop) * viewportHeight / windowHeight);
				}
				else
				{
					value = (dat[vdex] - actualMinimumValue) / actualRange;
					if (!inverted)
					{
						value = 1 - value;
					}
					// With viewport top 0 and height 400 and window top 0 and height 1, a unit
					// value of 0.75 maps to 300.
					dat[vdex] = viewportTop + ((value - windowTop) * viewportHeight / windowHeight);
				}
			}
		}
	}
}
