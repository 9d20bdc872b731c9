/*
 * Extracts a substring from arguments (text, start, count), which are popped in reverse. The start
 * is 1-based and the count is clipped to the end of the text. Non-numeric start or count, or
 * non-string text, gives null.
 */
package com.lorvotor.reportplus.datalayer.engine.expressions.string;

import com.lorvotor.reportplus.dashboardmodel.DashboardDataType;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;
import com.lorvotor.reportplus.datalayer.engine.expressions.ExprEvaluationContext;
import com.lorvotor.reportplus.datalayer.engine.expressions.ExprFunctionNode;

import java.util.ArrayDeque;

public class ExprFunctionNodeMid extends ExprFunctionNode
{
	public void evaluate(ExprEvaluationContext context, ArrayDeque stack)
	{
		Object length = NativeDataLayerUtility.unwrapNull(stack.pop());
		Object start = NativeDataLayerUtility.unwrapNull(stack.pop());
		Object source = NativeDataLayerUtility.unwrapNull(stack.pop());

		boolean validParameters = NativeDataLayerUtility.isNumber(length) && NativeDataLayerUtility.isNumber(start) && (source instanceof String);

		if (!validParameters)
		{
			stack.push(NativeDataLayerUtility.wrapNull(null));
			return;
		}

		// Both numbers are floored, and the start is shifted to 0-based.
		int l = (int)Math.floor(NativeDataLayerUtility.toDouble(length));
		int b = (int)Math.floor((NativeDataLayerUtility.toDouble(start))) - 1;
		String s = (String)source;
		int ls = s.length();

		// A start below 1 gives null, while a start past the end or a count of zero or less gives
		// an empty string.
		if (b < 0)
		{
			stack.push(NativeDataLayerUtility.wrapNull(null));
		}
		else if (b >= ls)
		{
			stack.push("");
		}
		else if (l <= 0)
		{
			stack.push("");
		}
		else if (b + l <= ls)
		{
			stack.push(NativeDataLayerUtility.stringSubstring(s, b, l));
		}
		else
		{
			stack.push(NativeDataLayerUtility.stringSubstring(s,b));
		}
	}

	public void evaluateResultType(ExprEvaluationContext context, ArrayDeque stack)
	{
		popAllParameters(stack);
		stack.push(DashboardDataType.STRING1);
	}
}
