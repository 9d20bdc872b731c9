/*
 * Extracts the millisecond part from a time-of-day or a date-time argument, and the typing pass
 * reports NUMBER. evaluate pops one argument. It reads the millisecond field from a TimeValue, or
 * calls NativeExprUtility.getMillisecond for a Calendar.
 */
package com.lorvotor.reportplus.datalayer.engine.expressions.date;

import com.lorvotor.reportplus.dashboardmodel.DashboardDataType;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;
import com.lorvotor.reportplus.datalayer.api.TimeValue;
import com.lorvotor.reportplus.datalayer.engine.expressions.ExprEvaluationContext;
import com.lorvotor.reportplus.datalayer.engine.expressions.ExprFunctionNode;
import com.lorvotor.reportplus.datalayer.engine.expressions.NativeExprUtility;

import java.util.ArrayDeque;
import java.util.Calendar;

public class ExprFunctionNodeMillisecond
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
			// TimeValue is checked first. A value that is neither a TimeValue nor a Calendar,
			// including null, pushes a wrapped null.
			if (value instanceof TimeValue)
				result = ((TimeValue)value).millisecond;
			else if (value instanceof Calendar)
				result = NativeExprUtility.getMillisecond((Calendar)value);
		}

		stack.push(NativeDataLayerUtility.wrapNull(result));
	}
}
