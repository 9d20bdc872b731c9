/*
 * Holds TimescaleBand items, giving the generic collection base their type information.
 */
package com.lorvotor.controls;

import com.lorvotor.mobile.controls.TypeInfo;

class TimescaleBandCollection extends GanttItemCollection__1<TimescaleBand>
{
	public TimescaleBandCollection()
	{
		super(new TypeInfo(TimescaleBand.class));
	}
}
