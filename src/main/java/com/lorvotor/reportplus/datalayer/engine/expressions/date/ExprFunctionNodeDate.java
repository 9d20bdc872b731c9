/*
 * Builds a date-time value from up to six numeric arguments: year, month, day, hour, minute and
 * second. evaluateResultType is the typing pass and always reports DATE_TIME. evaluate pops the
 * arguments, screens each one through popNonNegativeNumber, and hands them to
 * NativeExprUtility.createDateTime.
 */
package com.lorvotor.reportplus.datalayer.engine.expressions.date;

import com.lorvotor.reportplus.dashboardmodel.DashboardDataType;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;
import com.lorvotor.reportplus.datalayer.engine.expressions.ExprEvaluationContext;
import com.lorvotor.reportplus.datalayer.engine.expressions.ExprFunctionNode;
import com.lorvotor.reportplus.datalayer.engine.expressions.NativeExprUtility;

import java.util.ArrayDeque;
import java.util.Calendar;

public class ExprFunctionNodeDate
extends ExprFunctionNode
{
	public void evaluateResultType(ExprEvaluationContext context, ArrayDeque stack)
	{
		popAllParameters(stack);
		stack.push(DashboardDataType.DATE_TIME);
	}

	public void evaluate(ExprEvaluationContext context, ArrayDeque stack)
	{
		// Arguments sit on the stack in call order, so the last one comes off first, and any
		// position beyond the call's count stays null. For DATE(2024, 3, 15) the count is 3, so
		// second, minute and hour stay null, and then 15, 3 and 2024 are popped as day, month and
		// year.
		int parameterCount = getParameterCount();
		
		Number second = parameterCount >= 6 ? popNonNegativeNumber(stack) : null;
		Number minute = parameterCount >= 5 ? popNonNegativeNumber(stack) : null;
		Number hour = parameterCount >= 4 ? popNonNegativeNumber(stack) : null;
		Number day = parameterCount >= 3 ? popNonNegativeNumber(stack) : null;
		Number month = parameterCount >= 2 ? popNonNegativeNumber(stack) : null;
		Number year = parameterCount >= 1 ? popNonNegativeNumber(stack) : null;
		
		Calendar resultDate = NativeExprUtility.createDateTime(year, month, day, hour, minute, second);
		stack.push(resultDate);
	}
	
	/**
	 * Returns null for any value that is not a non-negative number or that converts to NaN, so
	 * DATE(2024, -1, 5) passes a null month.
	 */
	private static Number popNonNegativeNumber(ArrayDeque<Object> stack)
	{
		Object value = stack.pop();
		double nd;
		if (NativeExprUtility.isNonNegativeNumber(value) && !Double.isNaN((nd = NativeDataLayerUtility.toDouble(value))))
			return NativeDataLayerUtility.wrapDouble(nd);
		return null;
	}
}
