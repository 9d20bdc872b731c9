package com.lorvotor.reportplus.datalayer.engine.pivot;

/**
 * Counts the values of the cell that are not empty (null or NaN).
 */
public class PivotAggregatorCountNonEmpty extends PivotAggregatorCount
{
	@Override
	public void addValue(Object state, double value)
	{
		if (!Double.isNaN(value))
			((int[])state)[0]++;
	}

	@Override
	public void addValueObject(Object state, Object value)
	{
		if (value != null && !"".equals(value))
			((int[])state)[0]++;
	}
}
