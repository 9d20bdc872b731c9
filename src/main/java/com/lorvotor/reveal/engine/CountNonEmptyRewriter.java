/*
 * Rewrites each count-non-empty aggregate into a SUM over an IF that yields 1 for non-null values
 * and 0 for nulls, so the data source only needs SUM, IF and null checks.
 */
package com.lorvotor.reveal.engine;

import com.lorvotor.reveal.core.Functions;
import com.lorvotor.reveal.core.IServiceLocator;
import com.lorvotor.reveal.core.query.BaseTableNode;
import com.lorvotor.reveal.core.query.ConstantNode;
import com.lorvotor.reveal.core.query.ExpressionNode;
import com.lorvotor.reveal.core.query.FunctionNode;
import com.lorvotor.reveal.core.query.IsNullNode;
import com.lorvotor.reveal.core.query.QueryNode;

import java.util.ArrayList;

/**
 * Rewrites "CountNonEmpty" functions to their equivalent SUM(IF(ISNULL(x),0,1)).
 */
public class CountNonEmptyRewriter implements IQueryRewriter
{

	@Override
	public BaseTableNode rewrite(IServiceLocator serviceLocator, ArrayList parents, QueryNode node)
	{
		if (node instanceof FunctionNode && ((FunctionNode)node).getFunctionName().equals(Functions.AGG_COUNT_NON_EMPTY))
		{
			FunctionNode function = (FunctionNode)node;
			// Only the first parameter is used. For the values 5, null and 7 the IF gives 1, 0 and
			// 1, and SUM returns 2.
			return function.queryByReplacing(new FunctionNode("SUM", new FunctionNode(Functions.iF, 
					new IsNullNode(function.getParameters().get(0)), 
					new ConstantNode(0), 
					new ConstantNode(1))), parents);
		}
		return null;
	}

}
