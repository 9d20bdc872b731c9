/*
 * Expands the calendar quarter function into 1 + TRUNC((MONTH(date) - 1) / 3). It also exposes the
 * month-to-quarter formula so that other rewriters, such as the fiscal-quarter one, can pass their
 * own month expression.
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

public class QuarterRewriter implements IQueryRewriter
{

	@Override
	public BaseTableNode rewrite(IServiceLocator serviceLocator, ArrayList parents, QueryNode node)
	{
		if (node instanceof FunctionNode && ((FunctionNode)node).getFunctionName().equals(Functions.QUARTER))
		{
			FunctionNode function = (FunctionNode)node;
			ExpressionNode startDate = function.getParameters().get(0);
			return function.queryByReplacing(QuarterRewriter.monthQuarterExpression(new FunctionNode(Functions.mONTH, startDate)), parents);
		}
		return null;
	}
	
	/**
	 * Expects a month expression from 1 to 12. Months 1-3 give 1 and months 4-6 give 2, while
	 * December gives 1 + TRUNC(11/3) = 4. Subtracting 1 first keeps month 3 in quarter 1; without
	 * it, 1 + TRUNC(3/3) would give 2.
	 */
	public static ExpressionNode monthQuarterExpression(ExpressionNode monthNode)
	{
		/*
		 *  1 + TRUNC((MONTH([DATE]) - 1) / 3)
		 * */
		
		return new NumericBinaryOperationNode(NumericOperator.ADDITION,
				new ConstantNode(1),
				new FunctionNode(Functions.TRUNC,
						new NumericBinaryOperationNode(NumericOperator.DIVISION,
								new NumericBinaryOperationNode(NumericOperator.SUBTRACTION,
									monthNode,
									new ConstantNode(1)),
									new ConstantNode(3))));
	}

}
