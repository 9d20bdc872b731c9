/*
 * Computes the fiscal quarter of a date from the fiscal year's starting month, and the typing pass
 * reports NUMBER. The start month is the second argument, so it is popped before the date.
 */
package com.lorvotor.reportplus.datalayer.engine.expressions.date;

import com.lorvotor.reportplus.dashboardmodel.DashboardDataType;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;
import com.lorvotor.reportplus.datalayer.engine.expressions.ExprEvaluationContext;
import com.lorvotor.reportplus.datalayer.engine.expressions.ExprFunctionNode;
import com.lorvotor.reportplus.datalayer.engine.expressions.NativeExprUtility;

import java.util.ArrayDeque;
import java.util.Calendar;

public class ExprFunctionNodeFquarter
extends ExprFunctionNode
{
	public void evaluateResultType(ExprEvaluationContext context, ArrayDeque stack)
	{
		popAllParameters(stack);
		stack.push(DashboardDataType.NUMBER);
	}

	public void evaluate(ExprEvaluationContext context, ArrayDeque stack)
	{
		Integer result = null;
		if (getParameterCount() == 2)
		{
			Object param0 = NativeDataLayerUtility.unwrapNull(stack.pop());
			int sm = NativeDataLayerUtility.toInt(param0, 0);
			
			// A start month outside 1..12, including a toInt result of 0, skips the computation.
			// FQUARTER(d, 13) still pops d in the else branch, so the stack loses exactly two
			// entries either way.
			if (sm >= 1 && sm <= 12)
			{
				Object value = NativeDataLayerUtility.unwrapNull(stack.pop());
				if (value instanceof Calendar)
					result = NativeExprUtility.getFiscalQuarter(((Calendar)value), sm);
			}
			else
			{
				stack.pop();
			}
		}
		else
		{
			// Any argument count other than two discards all parameters and yields a wrapped null.
			popAllParameters(stack);
		}
		
		// A computed quarter is pushed through wrapInt; otherwise a wrapped null is pushed.
		stack.push(result != null ? NativeDataLayerUtility.wrapInt(result) : NativeDataLayerUtility.wrapNull(null));
	}
}
