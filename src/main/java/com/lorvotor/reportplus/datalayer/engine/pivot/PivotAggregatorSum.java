package com.lorvotor.reportplus.datalayer.engine.pivot;

/**
 * Sum, average, minimum, maximum, variance and standard deviation all keep the count, sum, sum of
 * squares, minimum and maximum of the cell's numbers; NaN values (nulls) are left out.
 */
public class PivotAggregatorSum implements IPivotAggregator
{
	protected static class State
	{
		public int count;
		public double sum;
		public double sumOfSquares;
		public double min = Double.NaN;
		public double max = Double.NaN;
	}

	public Object createState()
	{
		return new State();
	}

	public void addValue(Object state, double value)
	{
		if (Double.isNaN(value))
			return;
		State s = (State)state;
		s.count++;
		s.sum += value;
		s.sumOfSquares += value * value;
		s.min = s.count == 1 ? value : Math.min(s.min, value);
		s.max = s.count == 1 ? value : Math.max(s.max, value);
	}

	public void addValueObject(Object state, Object value)
	{
		if (value instanceof Number)
			addValue(state, ((Number)value).doubleValue());
	}

	public double endAggregation(Object state)
	{
		State s = (State)state;
		return s.count == 0 ? Double.NaN : s.sum;
	}
}
