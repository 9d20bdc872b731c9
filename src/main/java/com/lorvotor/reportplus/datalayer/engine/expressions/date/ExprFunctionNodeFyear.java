/*
 * Computes the fiscal year of a date from the fiscal year's starting month, and the typing pass
 * reports STRING1. The start month is the second argument, so it is popped before the date. A
 * computed year goes through NativeExprUtility.formatFiscalYearResult before it is pushed.
 */
package com.lorvotor.reportplus.datalayer.engine.expressions.date;

import com.lorvotor.reportplus.dashboardmodel.DashboardDataType;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;
import com.lorvotor.reportplus.datalayer.engine.expressions.ExprEvaluationContext;
import com.lorvotor.reportplus.datalayer.engine.expressions.ExprFunctionNode;
import com.lorvotor.reportplus.datalayer.engine.expressions.NativeExprUtility;

import java.util.ArrayDeque;
import java.util.Calendar;

public class ExprFunctionNodeFyear
extends ExprFunctionNode
{
	public void evaluateResultType(ExprEvaluationContext context, ArrayDeque stack)
	{
		popAllParameters(stack);
		stack.push(DashboardDataType.STRING1);
	}

	public void evaluate(ExprEvaluationContext context, ArrayDeque stack)
	{
		Integer result = null;
		if (getParameterCount() == 2)
		{
			Object param0 = NativeDataLayerUtility.unwrapNull(stack.pop());
			int sm = NativeDataLayerUtility.toInt(param0, 0);
			// An out-of-range month such as 0 or 13 still pops the date in the else branch, so two
			// entries are consumed, and result stays null.
			if (sm >= 1 && sm <= 12)
			{
				Object value = NativeDataLayerUtility.unwrapNull(stack.pop());
				if (value instanceof Calendar)
					result = NativeExprUtility.getFiscalYear(((Calendar)value), sm);
			}
			else
			{
				stack.pop();
			}
		}
		else
		{
			// A call without exactly two arguments pops every parameter and pushes a wrapped null.
			popAllParameters(stack);
		}
		
		stack.push(result != null ? NativeExprUtility.formatFiscalYearResult(result) : NativeDataLayerUtility.wrapNull(null));
	}
}
