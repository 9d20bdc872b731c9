/*
 * Divides the inherited sum by the count of non-NaN numbers; an empty cell gives NaN.
 */
package com.lorvotor.reportplus.datalayer.engine.pivot;

/**
 * Average of the cell's numbers.
 */
public class PivotAggregatorAvg extends PivotAggregatorSum
{
	@Override
	public double endAggregation(Object state)
	{
		State s = (State)state;
		return s.count == 0 ? Double.NaN : s.sum / s.count;
	}
}
