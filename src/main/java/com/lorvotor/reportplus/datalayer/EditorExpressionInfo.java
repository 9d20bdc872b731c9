package com.lorvotor.reportplus.datalayer;

import com.lorvotor.reportplus.dashboardmodel.DashboardDataType;

/**
 * A calculated field's expression in its stored form and the type it evaluates to.
 */
public class EditorExpressionInfo
{
	private String _internalExpression;
	private DashboardDataType _resultType;

	public String setInternalExpression(String value) { return this._internalExpression = value; }
	public String getInternalExpression() { return this._internalExpression; }

	public DashboardDataType setResultType(DashboardDataType value) { return this._resultType = value; }
	public DashboardDataType getResultType() { return this._resultType; }
}
