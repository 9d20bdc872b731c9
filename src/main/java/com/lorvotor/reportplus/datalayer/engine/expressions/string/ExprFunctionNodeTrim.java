/*
 * Trims the single argument via NativeDataLayerUtility.trim. Null stays null. Any other value,
 * numbers included, is converted with toString first, so non-strings are accepted here unlike in
 * Lower and Upper.
 */
package com.lorvotor.reportplus.datalayer.engine.expressions.string;

import com.lorvotor.reportplus.dashboardmodel.DashboardDataType;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;
import com.lorvotor.reportplus.datalayer.engine.expressions.ExprEvaluationContext;
import com.lorvotor.reportplus.datalayer.engine.expressions.ExprFunctionNode;

import java.util.ArrayDeque;

public class ExprFunctionNodeTrim extends ExprFunctionNode
{
	public void evaluate(ExprEvaluationContext context, ArrayDeque stack)
	{
		// The raw stack value is tested with isNull without unwrapNull first.
		Object source = stack.pop();

		if (NativeDataLayerUtility.isNull(source))
		{
			stack.push(NativeDataLayerUtility.wrapNull(null));
		}
		else
		{
			stack.push(NativeDataLayerUtility.trim(source.toString()));
		}
	}

	public void evaluateResultType(ExprEvaluationContext context, ArrayDeque stack)
	{
		popAllParameters(stack);
		stack.push(DashboardDataType.STRING1);
	}
}
