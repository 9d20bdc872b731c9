/*
 * Extracts the month number of a date-time argument, and the typing pass reports NUMBER. evaluate
 * pops one argument and pushes NativeExprUtility.getMonth's result, or a wrapped null.
 */
package com.lorvotor.reportplus.datalayer.engine.expressions.date;

import com.lorvotor.reportplus.dashboardmodel.DashboardDataType;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;
import com.lorvotor.reportplus.datalayer.engine.expressions.ExprEvaluationContext;
import com.lorvotor.reportplus.datalayer.engine.expressions.ExprFunctionNode;
import com.lorvotor.reportplus.datalayer.engine.expressions.NativeExprUtility;

import java.util.ArrayDeque;
import java.util.Calendar;

public class ExprFunctionNodeMonth
extends ExprFunctionNode
{
	public void evaluateResultType(ExprEvaluationContext context, ArrayDeque stack)
	{
		popAllParameters(stack);
		stack.push(DashboardDataType.NUMBER);
	}

	public void evaluate(ExprEvaluationContext context, ArrayDeque stack)
	{
		int parameterCount = getParameterCount();

		Integer result = null;
		if (parameterCount >= 1)
		{
			Object value = NativeDataLayerUtility.unwrapNull(stack.pop());
			// Values that are not a Calendar, such as strings, numbers or null, leave result null
			// instead of failing.
			if (value instanceof Calendar)
				result = NativeExprUtility.getMonth(((Calendar)value));
		}
		stack.push(NativeDataLayerUtility.wrapNull(result));
	}
}
