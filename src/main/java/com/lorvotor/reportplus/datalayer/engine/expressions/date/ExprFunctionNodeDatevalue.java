/*
 * Parses a string into a date-time using an optional format and an optional locale. The arguments
 * come off the stack in reverse order: the locale (third), then the format (second), then the
 * text. Each one must be a String, or it is treated as absent.
 */
package com.lorvotor.reportplus.datalayer.engine.expressions.date;

import com.lorvotor.reportplus.dashboardmodel.DashboardDataType;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;
import com.lorvotor.reportplus.datalayer.engine.expressions.ExprEvaluationContext;
import com.lorvotor.reportplus.datalayer.engine.expressions.ExprFunctionNode;
import com.lorvotor.reportplus.datalayer.engine.expressions.NativeExprUtility;

import java.util.ArrayDeque;
import java.util.Calendar;

public class ExprFunctionNodeDatevalue
extends ExprFunctionNode
{
	public void evaluateResultType(ExprEvaluationContext context, ArrayDeque stack)
	{
		popAllParameters(stack);
		stack.push(DashboardDataType.DATE_TIME);
	}

	public void evaluate(ExprEvaluationContext context, ArrayDeque stack)
	{
		int parameterCount = getParameterCount();
		
		Object locale = null;
		if (parameterCount >= 3)
		{
			locale = NativeDataLayerUtility.unwrapNull(stack.pop());
			if (!(locale instanceof String)) locale = null;
		}
		
		Object format = null;
		if (parameterCount >= 2)
		{
			format = NativeDataLayerUtility.unwrapNull(stack.pop());
			if (!(format instanceof String)) format = null;
		}
		// A missing or non-string format falls back to yyyy/M/d, so DATEVALUE("2024/3/5") is
		// parsed with that pattern and a null locale.
		if (format == null) format = "yyyy/M/d";
		
		Calendar result = null;
		if (parameterCount >= 1)
		{
			Object v = NativeDataLayerUtility.unwrapNull(stack.pop());
			// Input that is not a String, including a value that is already a Calendar, gives a
			// wrapped null instead of being parsed.
			if (v != null && v instanceof String)
				result = NativeExprUtility.parseStringDate((String)v, (String)format, (String)locale);
		}
		
		stack.push(NativeDataLayerUtility.wrapNull(result));
	}
}
