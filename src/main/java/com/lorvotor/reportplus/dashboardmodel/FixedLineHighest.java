/*
 * Fixed line of type HIGHEST with no state beyond FixedLine; its constructors only delegate, and
 * clone goes through the copy constructor.
 */
package com.lorvotor.reportplus.dashboardmodel;

import java.util.HashMap;

public class FixedLineHighest  extends FixedLine
{

	public FixedLineHighest()
	{
	}

	public FixedLineHighest(FixedLine other)
	{
		super(other);
	}

	public FixedLineHighest(HashMap json)
	{
		super(json);
	}

	public Object clone()
	{
		return new FixedLineHighest(this);
	}
	public DashboardChartLineType getLineType()
	{
		return DashboardChartLineType.HIGHEST;
	}
}
