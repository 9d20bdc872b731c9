/*
 * Implements the spreadsheet-style concatenation function for the expression evaluator. Arguments
 * sit on the stack with the last one on top. evaluate pops each of them, skips nulls and pushes
 * the joined text; evaluateResultType only declares a string result.
 */
package com.lorvotor.reportplus.datalayer.engine.expressions.string;

import com.lorvotor.reportplus.dashboardmodel.DashboardDataType;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;
import com.lorvotor.reportplus.datalayer.engine.expressions.ExprEvaluationContext;
import com.lorvotor.reportplus.datalayer.engine.expressions.ExprFunctionNode;

import java.util.ArrayDeque;

public class ExprFunctionNodeConcatenate extends ExprFunctionNode
{
	public void evaluate(ExprEvaluationContext context, ArrayDeque stack)
	{
		// With no arguments nothing is popped, and the result is null.
		if (this.getParameterCount() <= 0)
		{
			stack.push(NativeDataLayerUtility.wrapNull(null));
			return;
		}

		String result = null;

		// Pops last-to-first and prepends each value, so the text keeps argument order, e.g. ("a",
		// null, "b") gives "b", then "ab".
		for (int i = 0; i < this.getParameterCount(); i++)
		{
			Object param = NativeDataLayerUtility.unwrapNull(stack.pop());

			if (param != null)
			{
				result = param.toString() + (result != null ? result : "");
			}
		}

		// The result stays null only when every argument was null.
		stack.push(NativeDataLayerUtility.wrapNull(result));
	}

	public void evaluateResultType(ExprEvaluationContext context, ArrayDeque stack)
	{
		popAllParameters(stack);
		stack.push(DashboardDataType.STRING1);
	}
}
