package com.lorvotor.reportplus.datalayer.engine.pivot;

/**
 * One aggregation of a measure. A cell keeps its own state, made by createState; values are added
 * to it and endAggregation gives the cell's result (NaN when there is none).
 */
public interface IPivotAggregator
{
	Object createState();

	void addValue(Object state, double value);

	void addValueObject(Object state, Object value);

	double endAggregation(Object state);
}
