/*
 * Expands the fiscal-quarter function by passing a fiscal-month call on the same date and start
 * month to the shared month-to-quarter formula. The nested fiscal-month call is itself a function
 * node that can be rewritten in its turn.
 */
package com.lorvotor.reveal.engine;

import com.lorvotor.reveal.core.Functions;
import com.lorvotor.reveal.core.IServiceLocator;
import com.lorvotor.reveal.core.query.BaseTableNode;
import com.lorvotor.reveal.core.query.ExpressionNode;
import com.lorvotor.reveal.core.query.FunctionNode;
import com.lorvotor.reveal.core.query.QueryNode;

import java.util.ArrayList;

public class FQuarterRewriter implements IQueryRewriter
{	
	@Override
	public BaseTableNode rewrite(IServiceLocator serviceLocator, ArrayList parents, QueryNode node)
	{
		if (node instanceof FunctionNode && ((FunctionNode)node).getFunctionName().equals(Functions.FQUARTER))
		{
			FunctionNode function = (FunctionNode)node;
			ExpressionNode startDate = function.getParameters().get(0);
			ExpressionNode fiscalYearStartMonth = function.getParameters().get(1);
			// With start month 10, a March date has fiscal month 6, so the quarter is 1 +
			// TRUNC(5/3) = 2.
			return function.queryByReplacing(QuarterRewriter.monthQuarterExpression(new FunctionNode(Functions.FMONTH2, startDate, fiscalYearStartMonth)), parents);
		}
		return null;
	}

}
