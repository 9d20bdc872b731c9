/*
 * Truncates a date expression to a DashboardDateAggregationType part, and its inferred type is
 * always DATE_TIME. It has a single child, so identity replacement accepts only the date
 * expression. Define replacement recurses into that child and reuses this when the child came back
 * as the same instance. The date part is carried unchanged into every rebuilt node.
 */
package com.lorvotor.reveal.core.query;

import com.lorvotor.mobile.controls.Func__2;
import com.lorvotor.reportplus.dashboardmodel.DashboardDataType;
import com.lorvotor.reportplus.dashboardmodel.DashboardDateAggregationType;

import java.util.ArrayList;

public class DateTruncNode extends ExpressionNode
{

	public DateTruncNode(DashboardDateAggregationType datePart, ExpressionNode dateExpression)
	{
		this.setDatePart(datePart);
		this.setDateExpression(dateExpression);
	}

	private DashboardDateAggregationType setDatePart(DashboardDateAggregationType value)
	{
		this._datePart = value;
		return value;
	}
	/**
	 * The initializer is overwritten by the constructor, even when the argument is null.
	 */
	private DashboardDateAggregationType _datePart = DashboardDateAggregationType.__DEFAULT;
	public DashboardDateAggregationType getDatePart()
	{
		return this._datePart;
	}

	private ExpressionNode setDateExpression(ExpressionNode value)
	{
		this._dateExpression = value;
		return value;
	}
	private ExpressionNode _dateExpression;
	public ExpressionNode getDateExpression()
	{
		return this._dateExpression;
	}

	@Override
	protected QueryNode queryNodeByReplacing(QueryNode originalNode, QueryNode newNode)
	{
		// The child is matched by reference; any other node makes the method throw.
		if (this.getDateExpression() == originalNode)
		{
			return new DateTruncNode(this.getDatePart(), (ExpressionNode)newNode);
		}

		throw new RuntimeException("Invalid replacement element");
	}

    public QueryNode queryNodeByReplacingDefines(ArrayList<DefineNode> oldDefines, ArrayList<DefineNode> newDefines) {
    	        // The child's result is cast back to ExpressionNode because the replacement method
    	        // is declared to return QueryNode.
    	        ExpressionNode newNode = (ExpressionNode)this.getDateExpression().queryNodeByReplacingDefines(oldDefines, newDefines);
    	        if (newNode == this.getDateExpression())
    	        {
    	            return this;
    	        }

    	        return new DateTruncNode(this.getDatePart(), newNode);
    }
    

	public DashboardDataType inferType(Func__2<ExpressionNode, DashboardDataType> getDashboardDataTypeDelegate, Func__2<String, DashboardDataType> getFieldTypeDelegate)
	{
		// The child's own type is not consulted; the result is DATE_TIME whatever the date
		// expression infers to.
		return DashboardDataType.DATE_TIME;
	}
}
