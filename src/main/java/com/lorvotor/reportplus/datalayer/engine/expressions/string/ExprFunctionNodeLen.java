/*
 * Returns the character count of a string argument. Null or any non-string value, numbers
 * included, yields null. The result type is always declared as a number.
 */
package com.lorvotor.reportplus.datalayer.engine.expressions.string;

import com.lorvotor.reportplus.dashboardmodel.DashboardDataType;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;
import com.lorvotor.reportplus.datalayer.engine.expressions.ExprEvaluationContext;
import com.lorvotor.reportplus.datalayer.engine.expressions.ExprFunctionNode;

import java.util.ArrayDeque;

public class ExprFunctionNodeLen extends ExprFunctionNode
{
	public void evaluate(ExprEvaluationContext context, ArrayDeque stack)
	{
		Object source = NativeDataLayerUtility.unwrapNull(stack.pop());

		if (NativeDataLayerUtility.isNull(source) || !(source instanceof String))
		{
			stack.push(NativeDataLayerUtility.wrapNull(null));
			return;
		}

		// String.length counts UTF-16 code units, so a character outside the Basic Multilingual
		// Plane counts as two.
		stack.push(source.toString().length());
	}

	public void evaluateResultType(ExprEvaluationContext context, ArrayDeque stack)
	{
		popAllParameters(stack);
		stack.push(DashboardDataType.NUMBER);
	}
}
