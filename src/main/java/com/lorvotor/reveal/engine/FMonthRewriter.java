/*
 * Expands the fiscal-month function into plain arithmetic, MOD(MONTH(date) - startMonth + 12, 12)
 * + 1. The result is the month's position, from 1 to 12, within a fiscal year that begins in
 * startMonth.
 */
package com.lorvotor.reveal.engine;

import com.lorvotor.reveal.core.Functions;
import com.lorvotor.reveal.core.IServiceLocator;
import com.lorvotor.reveal.core.query.BaseTableNode;
import com.lorvotor.reveal.core.query.ConstantNode;
import com.lorvotor.reveal.core.query.ExpressionNode;
import com.lorvotor.reveal.core.query.FunctionNode;
import com.lorvotor.reveal.core.query.NumericBinaryOperationNode;
import com.lorvotor.reveal.core.query.NumericOperator;
import com.lorvotor.reveal.core.query.QueryNode;

import java.util.ArrayList;

public class FMonthRewriter implements IQueryRewriter
{

	@Override
	public BaseTableNode rewrite(IServiceLocator serviceLocator, ArrayList parents, QueryNode node)
	{
		if (node instanceof FunctionNode && ((FunctionNode)node).getFunctionName().equals(Functions.FMONTH2))
		{
			FunctionNode function = (FunctionNode)node;
			ExpressionNode startDate = function.getParameters().get(0);
			ExpressionNode fiscalYearStartMonth = function.getParameters().get(1);
			
			// Adding 12 before MOD keeps the operand non-negative when the calendar month comes
			// before the start month. With start month 10, October gives MOD(12,12)+1 = 1, March
			// gives MOD(5,12)+1 = 6 and September gives MOD(11,12)+1 = 12.
			return function.queryByReplacing(
					new NumericBinaryOperationNode(NumericOperator.ADDITION,
						new FunctionNode(Functions.MOD, 
							new NumericBinaryOperationNode(NumericOperator.ADDITION,					
								new NumericBinaryOperationNode(NumericOperator.SUBTRACTION,
									new FunctionNode(Functions.mONTH, startDate),
									fiscalYearStartMonth),
							new ConstantNode(12)),
							new ConstantNode(12)),
						new ConstantNode(1)), parents);
		}
		return null;
	}

}
