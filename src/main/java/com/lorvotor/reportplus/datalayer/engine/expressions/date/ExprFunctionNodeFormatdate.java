/*
 * Turns a date-time argument into text using a format string and an optional locale, and the
 * typing pass reports STRING1. When there is a third argument, evaluate pops the locale first,
 * then the format, then the date, and hands them to NativeExprUtility.formatDate.
 */
package com.lorvotor.reportplus.datalayer.engine.expressions.date;

import com.lorvotor.reportplus.dashboardmodel.DashboardDataType;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;
import com.lorvotor.reportplus.datalayer.engine.expressions.ExprEvaluationContext;
import com.lorvotor.reportplus.datalayer.engine.expressions.ExprFunctionNode;
import com.lorvotor.reportplus.datalayer.engine.expressions.NativeExprUtility;

import java.util.ArrayDeque;
import java.util.Calendar;

public class ExprFunctionNodeFormatdate
extends ExprFunctionNode
{
	public void evaluateResultType(ExprEvaluationContext context, ArrayDeque stack)
	{
		popAllParameters(stack);
		stack.push(DashboardDataType.STRING1);
	}

	public void evaluate(ExprEvaluationContext context, ArrayDeque stack)
	{
		int parameterCount = getParameterCount();
		
		Object locale = null;
		if (parameterCount >= 3)
		{
			locale = NativeDataLayerUtility.unwrapNull(stack.pop());
			// A locale that is not a String is passed on as null.
			if (!(locale instanceof String)) locale = null;
		}
		String result = null;
		// The format and the date are popped together only when at least two arguments were given.
		// If either has the wrong type, result stays null and a wrapped null is pushed.
		if (parameterCount >= 2)
		{
			Object format = NativeDataLayerUtility.unwrapNull(stack.pop());
			Object date = NativeDataLayerUtility.unwrapNull(stack.pop());
			if (format instanceof String && date instanceof Calendar)
			{
				Calendar dateValue = (Calendar) date;
				if (dateValue != null)
					result = NativeExprUtility.formatDate(dateValue, (String)format, (String)locale);
			}
		}
		stack.push(NativeDataLayerUtility.wrapNull(result));
	}
}
