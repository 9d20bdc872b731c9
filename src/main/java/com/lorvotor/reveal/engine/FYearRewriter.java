package com.lorvotor.reveal.engine;

import com.lorvotor.reveal.core.Functions;
import com.lorvotor.reveal.core.IServiceLocator;
import com.lorvotor.reveal.core.query.BaseTableNode;
import com.lorvotor.reveal.core.query.BinaryOperationNode;
import com.lorvotor.reveal.core.query.ComparisonNode;
import com.lorvotor.reveal.core.query.ComparisonOperator;
import com.lorvotor.reveal.core.query.ConstantNode;
import com.lorvotor.reveal.core.query.ExpressionNode;
import com.lorvotor.reveal.core.query.FunctionNode;
import com.lorvotor.reveal.core.query.NumericBinaryOperationNode;
import com.lorvotor.reveal.core.query.NumericOperator;
import com.lorvotor.reveal.core.query.QueryNode;
import com.lorvotor.reveal.core.query.StringConcatNode;

import java.util.ArrayList;

public class FYearRewriter implements IQueryRewriter
{
	private boolean formatted = false;
	/**
	 * One instance handles either FYEAR (formatted) or FYEAR2 (plain), never both. The choice is
	 * fixed here.
	 */
	public FYearRewriter(boolean formatted)
	{
		this.formatted = formatted;
	}

	@Override
	public BaseTableNode rewrite(IServiceLocator serviceLocator, ArrayList parents, QueryNode node)
	{
		
		// Builds:
	    // YEAR(startDate) + IF(AND(fiscalYearStartMonth > 1, MONTH(startDate) >= fiscalYearStartMonth), 1, 0)
		// optionally prefixed with 'FY '
		String functionName = this.formatted ? Functions.FYEAR : Functions.FYEAR2;
		if (node instanceof FunctionNode && ((FunctionNode)node).getFunctionName().equals(functionName))
		{
			FunctionNode function = (FunctionNode)node;
			ExpressionNode startDate = function.getParameters().get(0);
    		ExpressionNode fiscalYearStartMonth = function.getParameters().get(1);
    		
    		// Example: with start month 10, a November date in year Y gives Y + 1 and a March date
    		// gives Y. With start month 1, every date gets Y.
    		BinaryOperationNode fYearExpression =  new NumericBinaryOperationNode(NumericOperator.ADDITION, 
    								new FunctionNode(Functions.yEAR,  startDate), 
    								new FunctionNode(Functions.iF, 
    										// is month at or greater than a fiscal start month past January?
    										new FunctionNode(Functions.AND,
    												new ComparisonNode(ComparisonOperator.GREATER_THAN,
    														fiscalYearStartMonth,
    														new ConstantNode(1)),
    												new ComparisonNode(ComparisonOperator.GREATER_THAN_OR_EQUAL,
    														new FunctionNode(Functions.mONTH, startDate), 
    														fiscalYearStartMonth)), 
    										// if so, add one to the year.
	    									new ConstantNode(1),
	    									// if not, add 0
	    									new ConstantNode(0)));
    		
    		// if formatted, add 'FY ' prefix to year.
    		return function.queryByReplacing(this.formatted 
    				? new StringConcatNode(new ConstantNode("FY "), fYearExpression) 
    				: fYearExpression, parents);
		}
		
		return null;
	}

}
