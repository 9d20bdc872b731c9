/*
 * Returns the 1-based position of the first argument's text inside the second argument, searching
 * from an optional 1-based third argument. Arguments are popped in reverse order. Invalid input
 * gives null, and a failed search gives 0.
 */
package com.lorvotor.reportplus.datalayer.engine.expressions.string;

import com.lorvotor.reportplus.dashboardmodel.DashboardDataType;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;
import com.lorvotor.reportplus.datalayer.engine.expressions.ExprEvaluationContext;
import com.lorvotor.reportplus.datalayer.engine.expressions.ExprFunctionNode;

import java.util.ArrayDeque;

public class ExprFunctionNodeFind extends ExprFunctionNode
{
	public void evaluate(ExprEvaluationContext context, ArrayDeque stack)
	{
		Object startIndexObj = null;

		// The start position exists only with three or more arguments, and it is on top of the
		// stack.
		if (this.getParameterCount() >= 3)
		{
			startIndexObj = NativeDataLayerUtility.unwrapNull(stack.pop());
		}

		Object target = NativeDataLayerUtility.unwrapNull(stack.pop());
		Object source = NativeDataLayerUtility.unwrapNull(stack.pop());

		// The first argument must be a String, the second must be non-null (any type), and the
		// start, if given, must be numeric.
		boolean validParameters = (!NativeDataLayerUtility.isNull(target) && (source instanceof String) && (startIndexObj == null || NativeDataLayerUtility.isNumber(startIndexObj)));

		if (!validParameters)
		{
			stack.push(NativeDataLayerUtility.wrapNull(null));
			return;
		}

		// Floors the start and makes it 0-based. A start of zero or below gives a negative index,
		// and in that case the search below covers the whole string.
		int startIndex = (startIndexObj != null ? (int)Math.floor(NativeDataLayerUtility.toDouble(startIndexObj)) - 1 : 0);
		String sourceStr = valueToString(target);
		String targetStr = (String)source;

		// A start past the end cannot match, so it yields 0 rather than a failed substring.
		if (startIndex >= sourceStr.length())
		{
			stack.push(0);
			return;
		}

		// Example: searching "c" in "abcabc" from 3 gives startIndex 2, the tail "cabc" and index
		// 0.
		int index = NativeDataLayerUtility.stringIndexOf((startIndex > 0 ? NativeDataLayerUtility.stringSubstring(sourceStr, startIndex) : sourceStr), targetStr);

		if (index < 0)
		{
			stack.push(0);
			return;
		}

		// Maps the tail-relative index back to the whole string and makes it 1-based: 0 + 2 + 1 =
		// 3.
		stack.push((startIndex > 0 ? index + startIndex : index) + 1);
	}

	public void evaluateResultType(ExprEvaluationContext context, ArrayDeque stack)
	{
		popAllParameters(stack);
		stack.push(DashboardDataType.NUMBER);
	}
}
