/*
 * Keeps each cell's distinct non-empty values in a HashSet and returns its size. Numbers from
 * addValue are boxed as Double, so they only equal other Double values.
 */
package com.lorvotor.reportplus.datalayer.engine.pivot;

import java.util.HashSet;

/**
 * Counts the different non-empty values of the cell.
 */
public class PivotAggregatorCountDistinct implements IPivotAggregator
{
	public Object createState()
	{
		return new HashSet<Object>();
	}

	@SuppressWarnings("unchecked")
	public void addValue(Object state, double value)
	{
		if (!Double.isNaN(value))
			((HashSet<Object>)state).add(value);
	}

	@SuppressWarnings("unchecked")
	public void addValueObject(Object state, Object value)
	{
		// Null and the empty string are left out, as NaN is in addValue.
		if (value != null && !"".equals(value))
			((HashSet<Object>)state).add(value);
	}

	public double endAggregation(Object state)
	{
		return ((HashSet<?>)state).size();
	}
}
