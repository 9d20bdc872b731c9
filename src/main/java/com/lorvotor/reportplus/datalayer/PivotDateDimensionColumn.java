/*
 * Pivot dimension column whose dimension field is a SummarizationDateField, exposing it and its
 * date aggregation type through casts.
 */
package com.lorvotor.reportplus.datalayer;

import com.lorvotor.reportplus.dashboardmodel.DashboardDateAggregationType;
import com.lorvotor.reportplus.dashboardmodel.SummarizationDateField;

import java.util.HashMap;

public class PivotDateDimensionColumn extends PivotDimensionColumn {

	public PivotDateDimensionColumn()
	{

	}

	public PivotDateDimensionColumn(HashMap jsonObject)
	{
		super(jsonObject);

	}

	public SummarizationDateField getDateField() {

		// Casts without a check, so a regular dimension field makes this throw ClassCastException.
		return (SummarizationDateField) getDimensionField();

	}

	public DashboardDateAggregationType getDateAggregation() {

		return getDateField().getDateAggregationType();
	}

}
