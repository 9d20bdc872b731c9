package com.lorvotor.mobile.controls;

/**
 * The slices of a funnel frame.
 */
class SliceInfoList extends List__1<SliceInfo>
{
	public SliceInfoList()
	{
		super(new TypeInfo(SliceInfo.class));
	}

	/**
	 * Sorts the slices by their value index, so that a slice's position in the list is its index.
	 */
	public void indexSort()
	{
		SliceInfo[] items = this.toArray();
		java.util.Arrays.sort(items, new java.util.Comparator<SliceInfo>()
		{
			@Override
			public int compare(SliceInfo a, SliceInfo b)
			{
				return Integer.compare(a.getIndex(), b.getIndex());
			}
		});
		for (int i = 0; i < items.length; i++)
		{
			this.inner[i] = items[i];
		}
	}

	/**
	 * Position in the list of the slice that spans plot Y y, or -1. A slice spans from its offset Y
	 * down by its height, which is the lower corners' Y plus the upper corners' Y (both are inset
	 * by half the outline).
	 */
	public int getByYValue(double y)
	{
		for (int i = 0; i < this.getCount(); i++)
		{
			SliceAppearance s = this.inner[i].getSlice();
			double top = s.getOffset().getY();
			double bottom = top + Math.max(s.getLowerLeft().getY(), s.getLowerRight().getY())
				+ Math.min(s.getUpperLeft().getY(), s.getUpperRight().getY());
			if (y >= top && y <= bottom)
			{
				return i;
			}
		}
		return -1;
	}
}
