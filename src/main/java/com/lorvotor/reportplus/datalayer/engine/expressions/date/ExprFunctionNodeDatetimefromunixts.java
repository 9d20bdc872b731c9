/*
 * Converts a numeric Unix timestamp argument into a date-time value. evaluateResultType pops the
 * parameters and reports DATE_TIME. evaluate pushes either the converted Calendar or a wrapped
 * null.
 */
package com.lorvotor.reportplus.datalayer.engine.expressions.date;

import com.lorvotor.reportplus.dashboardmodel.DashboardDataType;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;
import com.lorvotor.reportplus.datalayer.engine.expressions.ExprEvaluationContext;
import com.lorvotor.reportplus.datalayer.engine.expressions.ExprFunctionNode;

import java.util.ArrayDeque;
import java.util.Calendar;

public class ExprFunctionNodeDatetimefromunixts
extends ExprFunctionNode
{

	@Override
	public void evaluate(ExprEvaluationContext context, ArrayDeque stack)
	{
		Calendar result = null;
		// Only a one-argument call pops anything and converts it. A null or non-numeric argument
		// leaves result null, and that null is wrapped before it is pushed.
		if (getParameterCount() == 1)
		{
			Object arg = NativeDataLayerUtility.unwrapNull(stack.pop());
			if (arg != null && NativeDataLayerUtility.isNumber(arg))
				result = NativeDataLayerUtility.getDateTimeFromUnixTimestamp(NativeDataLayerUtility.toLong(arg, 0L));
		}
		stack.push(NativeDataLayerUtility.wrapNull(result));
	}

	@Override
	public void evaluateResultType(ExprEvaluationContext context,
			ArrayDeque stack)
	{
		popAllParameters(stack);
		stack.push(DashboardDataType.DATE_TIME);
	}

}
