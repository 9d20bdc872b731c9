/*
 * Lower-cases a single string argument through StringHelper.toLowerCaseInvariant. Null or
 * non-string input produces null. The declared result type is string.
 */
package com.lorvotor.reportplus.datalayer.engine.expressions.string;

import com.lorvotor.controls.StringHelper;
import com.lorvotor.reportplus.dashboardmodel.DashboardDataType;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;
import com.lorvotor.reportplus.datalayer.engine.expressions.ExprEvaluationContext;
import com.lorvotor.reportplus.datalayer.engine.expressions.ExprFunctionNode;

import java.util.ArrayDeque;

public class ExprFunctionNodeLower extends ExprFunctionNode
{
	public void evaluate(ExprEvaluationContext context, ArrayDeque stack)
	{
		// The popped value is checked with isNull as it comes off the stack, without unwrapNull
		// first.
		Object source = stack.pop();

		// Non-string values such as numbers are rejected rather than converted to text.
		if (NativeDataLayerUtility.isNull(source) || !(source instanceof String))
		{
			stack.push(NativeDataLayerUtility.wrapNull(null));
			return;
		}

		stack.push(StringHelper.toLowerCaseInvariant((String)source));
	}

	public void evaluateResultType(ExprEvaluationContext context, ArrayDeque stack)
	{
		popAllParameters(stack);
		stack.push(DashboardDataType.STRING1);
	}
}
