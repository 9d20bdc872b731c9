package com.lorvotor.reportplus.datalayer.engine.pivot;

/**
 * Sample variance of the cell's numbers; fewer than two numbers give NaN.
 */
public class PivotAggregatorVariance extends PivotAggregatorSum
{
	@Override
	public double endAggregation(Object state)
	{
		State s = (State)state;
		return s.count < 2 ? Double.NaN : (s.sumOfSquares - s.sum * s.sum / s.count) / (s.count - 1);
	}
}
