/*
 * Fixed line of type AVERAGE with no state beyond FixedLine; its constructors only delegate, and
 * clone goes through the copy constructor.
 */
package com.lorvotor.reportplus.dashboardmodel;

import java.util.HashMap;

public class FixedLineAverage  extends FixedLine
{

	public FixedLineAverage()
	{
	}

	public FixedLineAverage(FixedLine other)
	{
		super(other);
	}

	public FixedLineAverage(HashMap json)
	{
		super(json);
	}

	public Object clone()
	{
		return new FixedLineAverage(this);
	}
	public DashboardChartLineType getLineType()
	{
		return DashboardChartLineType.AVERAGE;
	}
}
