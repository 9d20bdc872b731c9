package com.lorvotor.reportplus.datalayer.engine.pivot;

/**
 * Smallest of the cell's numbers.
 */
public class PivotAggregatorMin extends PivotAggregatorSum
{
	@Override
	public double endAggregation(Object state)
	{
		State s = (State)state;
		return s.min;
	}
}
