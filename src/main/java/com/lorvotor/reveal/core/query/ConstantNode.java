/*
 * Wraps a literal value of any type as a leaf expression. Because it has no children, identity
 * replacement always throws and define replacement returns the same instance. Its type is inferred
 * from the runtime class of the value.
 */
package com.lorvotor.reveal.core.query;

import com.lorvotor.mobile.controls.Func__2;
import com.lorvotor.reportplus.dashboardmodel.DashboardDataType;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;

import java.util.ArrayList;
import java.util.Calendar;

public class ConstantNode extends ExpressionNode
{

	private Object setValue(Object value)
	{
		this._value = value;
		return value;
	}
	private Object _value;
	public Object getValue()
	{
		return this._value;
	}

	public ConstantNode(Object value)
	{
		this.setValue(value);
	}

	@Override
	protected QueryNode queryNodeByReplacing(QueryNode originalNode, QueryNode newNode)
	{
		// A constant has no child nodes, so any replacement request is invalid.
		throw new RuntimeException("Invalid replacement element");
	}

	public DashboardDataType inferType(Func__2<ExpressionNode, DashboardDataType> getDashboardDataTypeDelegate, Func__2<String, DashboardDataType> getFieldTypeDelegate)
	{
		// The order matters: numbers are tested first and Calendar second, and anything else is
		// typed as a string.
		if (NativeDataLayerUtility.isNumber(this.getValue()))
		{
			return DashboardDataType.NUMBER;
		}
		if (this.getValue() instanceof Calendar)
		{
			return DashboardDataType.DATE_TIME;
		}
		return DashboardDataType.STRING1;
	}

	public QueryNode queryNodeByReplacingDefines(ArrayList<DefineNode> oldDefines, ArrayList<DefineNode> newDefines)
	{
		return this;
	}
}
