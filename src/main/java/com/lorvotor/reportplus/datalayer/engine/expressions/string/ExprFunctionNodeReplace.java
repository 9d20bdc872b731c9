/*
 * Replaces every occurrence of one string inside another using the arguments (text, search,
 * replacement), popped in reverse. All three must be non-null Strings, or the result is null.
 */
package com.lorvotor.reportplus.datalayer.engine.expressions.string;

import com.lorvotor.reportplus.dashboardmodel.DashboardDataType;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;
import com.lorvotor.reportplus.datalayer.engine.expressions.ExprEvaluationContext;
import com.lorvotor.reportplus.datalayer.engine.expressions.ExprFunctionNode;

import java.util.ArrayDeque;

public class ExprFunctionNodeReplace extends ExprFunctionNode
{
	public void evaluate(ExprEvaluationContext context, ArrayDeque stack)
	{
		Object replace = NativeDataLayerUtility.unwrapNull(stack.pop());
		Object search = NativeDataLayerUtility.unwrapNull(stack.pop());
		Object source = NativeDataLayerUtility.unwrapNull(stack.pop());

		if (replace == null || search == null || source == null || !(replace instanceof String) || !(search instanceof String) || !(source instanceof String))
		{
			stack.push(NativeDataLayerUtility.wrapNull(null));
			return;
		}

		// String.replace matches literally, not as a regular expression. An empty search string
		// inserts the replacement before each character and at the end.
		stack.push(source.toString().replace(search.toString(), replace.toString()));
	}

	public void evaluateResultType(ExprEvaluationContext context, ArrayDeque stack)
	{
		popAllParameters(stack);
		stack.push(DashboardDataType.STRING1);
	}
}
