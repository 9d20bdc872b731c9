/*
 * Fixed line of type LOWEST with no state beyond FixedLine; its constructors only delegate, and
 * clone goes through the copy constructor.
 */
package com.lorvotor.reportplus.dashboardmodel;

import java.util.HashMap;

public class FixedLineLowest  extends FixedLine
{

	public FixedLineLowest()
	{
	}

	public FixedLineLowest(FixedLine other)
	{
		super(other);
	}

	public FixedLineLowest(HashMap json)
	{
		super(json);
	}

	public Object clone()
	{
		return new FixedLineLowest(this);
	}
	public DashboardChartLineType getLineType()
	{
		return DashboardChartLineType.LOWEST;
	}
}
