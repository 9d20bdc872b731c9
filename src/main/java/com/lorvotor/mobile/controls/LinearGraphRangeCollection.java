package com.lorvotor.mobile.controls;

/**
 * The ranges of a linear gauge or bullet graph, in drawing order.
 */
class LinearGraphRangeCollection extends ObservableCollection__1<XamLinearGraphRange>
{
	public LinearGraphRangeCollection()
	{
		super(new TypeInfo(XamLinearGraphRange.class));
	}
}
