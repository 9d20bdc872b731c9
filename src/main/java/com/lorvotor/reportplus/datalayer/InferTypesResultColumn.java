package com.lorvotor.reportplus.datalayer;

import com.lorvotor.reportplus.dashboardmodel.DashboardDataType;

/**
 * The type inferred for one raw column, with the date pattern its values were read with.
 */
public class InferTypesResultColumn
{
	private DashboardDataType _type;
	private String _dateFormat;
	private InferTypesDateAggregationType _dateAggregationType = InferTypesDateAggregationType.NONE;

	public InferTypesResultColumn(DashboardDataType type, String dateFormat)
	{
		this._type = type;
		this._dateFormat = dateFormat;
	}

	public DashboardDataType getType()
	{
		return this._type;
	}

	public String getDateFormat()
	{
		return this._dateFormat;
	}

	public InferTypesDateAggregationType getDateAggregationType()
	{
		return this._dateAggregationType;
	}
}
