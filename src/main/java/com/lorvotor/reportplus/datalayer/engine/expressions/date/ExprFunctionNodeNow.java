/*
 * Supplies the current date-time from the evaluation context, and the typing pass reports
 * DATE_TIME after popping the parameters.
 */
package com.lorvotor.reportplus.datalayer.engine.expressions.date;

import com.lorvotor.reportplus.dashboardmodel.DashboardDataType;
import com.lorvotor.reportplus.datalayer.engine.expressions.ExprEvaluationContext;
import com.lorvotor.reportplus.datalayer.engine.expressions.ExprFunctionNode;

import java.util.ArrayDeque;
import java.util.Calendar;

public class ExprFunctionNodeNow
extends ExprFunctionNode
{
	public void evaluateResultType(ExprEvaluationContext context, ArrayDeque stack)
	{
		popAllParameters(stack);
		stack.push(DashboardDataType.DATE_TIME);
	}

	public void evaluate(ExprEvaluationContext context, ArrayDeque stack)
	{
		// The time comes from getNow on the data layer context's date-time source. evaluate pops
		// nothing and pushes that Calendar unwrapped.
		Calendar result = context.getDataLayerContext().getDateTime().getNow();
		stack.push(result);
	}
}
