/*
 * Implements a base-10 logarithm of its single argument, typed as NUMBER, with blank for invalid
 * input.
 */
package com.lorvotor.reportplus.datalayer.engine.expressions.math;

import com.lorvotor.reportplus.dashboardmodel.DashboardDataType;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;
import com.lorvotor.reportplus.datalayer.engine.expressions.ExprEvaluationContext;
import com.lorvotor.reportplus.datalayer.engine.expressions.ExprFunctionNode;
import com.lorvotor.reportplus.datalayer.engine.expressions.NativeExprUtility;

import java.util.ArrayDeque;

public class ExprFunctionNodeLog10 extends ExprFunctionNode {

	
	@Override
	public void evaluateResultType(ExprEvaluationContext evaluationContext, ArrayDeque evalStack) {
		popAllParameters(evalStack);
		evalStack.push(DashboardDataType.NUMBER);
	}
	
	@Override
	public void evaluate(ExprEvaluationContext evaluationContext, ArrayDeque evalStack) {
		int parameterCount = getParameterCount();
		Double result = null;

		// Any argument count other than one skips the pop and pushes blank.
		if (parameterCount == 1){
			Object o = evalStack.pop();
			o = NativeDataLayerUtility.unwrapNull(o);
			// Blank or non-numeric operands fail this check and leave the result null.
			if (NativeExprUtility.isNonNegativeNumber(o)){
				double value = NativeDataLayerUtility.toDouble(o);
				// A value that passes isNonNegativeNumber can still be zero, which this test turns
				// into blank; 100 instead reaches getLog(100, 10).
				if (value > 0) {
					result = NativeExprUtility.getLog(value, 10.0d);
				} else {
					result = null;
				}
			}
		}
    	evalStack.push(NativeDataLayerUtility.wrapNull(result));
	}
}
