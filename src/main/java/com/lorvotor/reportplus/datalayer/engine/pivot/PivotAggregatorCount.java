package com.lorvotor.reportplus.datalayer.engine.pivot;

/**
 * Counts the rows of the cell, empty values included.
 */
public class PivotAggregatorCount implements IPivotAggregator
{
	public Object createState()
	{
		return new int[1];
	}

	public void addValue(Object state, double value)
	{
		((int[])state)[0]++;
	}

	public void addValueObject(Object state, Object value)
	{
		((int[])state)[0]++;
	}

	public double endAggregation(Object state)
	{
		return ((int[])state)[0];
	}
}
