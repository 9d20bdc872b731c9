package com.lorvotor.reportplus.datalayer.engine.pivot;

/**
 * Largest of the cell's numbers.
 */
public class PivotAggregatorMax extends PivotAggregatorSum
{
	@Override
	public double endAggregation(Object state)
	{
		State s = (State)state;
		return s.max;
	}
}
