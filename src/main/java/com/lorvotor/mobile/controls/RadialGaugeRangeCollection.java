package com.lorvotor.mobile.controls;

/**
 * The ranges of a radial gauge, in drawing order.
 */
class RadialGaugeRangeCollection extends ObservableCollection__1<XamRadialGaugeRange>
{
	public RadialGaugeRangeCollection()
	{
		super(new TypeInfo(XamRadialGaugeRange.class));
	}
}
