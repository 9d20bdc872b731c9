/*
 * Returns the abbreviated month name of a date-time argument, optionally localized, and the typing
 * pass reports STRING1. With two arguments the locale comes off the stack first and the date after
 * it, and both go to NativeExprUtility.getMonthshortname.
 */
package com.lorvotor.reportplus.datalayer.engine.expressions.date;

import com.lorvotor.reportplus.dashboardmodel.DashboardDataType;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;
import com.lorvotor.reportplus.datalayer.engine.expressions.ExprEvaluationContext;
import com.lorvotor.reportplus.datalayer.engine.expressions.ExprFunctionNode;
import com.lorvotor.reportplus.datalayer.engine.expressions.NativeExprUtility;

import java.util.ArrayDeque;
import java.util.Calendar;

public class ExprFunctionNodeMonthshortname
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
		if (parameterCount >= 2)
		{
			locale = NativeDataLayerUtility.unwrapNull(stack.pop());
			// A locale that is not a String is replaced by null before the lookup.
			if (!(locale instanceof String)) locale = null;
		}
		String result = null;
		if (parameterCount >= 1)
		{
			Object value = NativeDataLayerUtility.unwrapNull(stack.pop());
			// Only a Calendar produces a short name. Anything else leaves result null, which is
			// pushed as a wrapped null.
			if (value instanceof Calendar)
			{
				Calendar calendar = (Calendar)value;
				if (calendar != null)
					result = NativeExprUtility.getMonthshortname(calendar, (String)locale);
			}
		}
		
		stack.push(NativeDataLayerUtility.wrapNull(result));
	}
}
