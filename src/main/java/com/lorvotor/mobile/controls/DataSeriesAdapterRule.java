package com.lorvotor.mobile.controls;

/** Represents a rule for the adapter */
public interface DataSeriesAdapterRule
{
	/** Evaluates the rule against the given run context. */
	void evaluate(DataSeriesAdapterRunContext runContext);

	/**
	 * These accessors take the same run context that evaluate receives.
	 */
	String[] getAdditionalValuePropertyStrings(DataSeriesAdapterRunContext runContext);

	String getPrimaryAxisLabelsString(DataSeriesAdapterRunContext runContext);

	String[] getPrimaryAxisLabelsStrings(DataSeriesAdapterRunContext runContext);

	int getPriority();
}
