/*
 * Implements a one-argument absolute value that yields a NUMBER, or blank for anything it cannot
 * convert.
 */
package com.lorvotor.reportplus.datalayer.engine.expressions.math;

import com.lorvotor.reportplus.dashboardmodel.DashboardDataType;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;
import com.lorvotor.reportplus.datalayer.engine.expressions.ExprEvaluationContext;
import com.lorvotor.reportplus.datalayer.engine.expressions.ExprFunctionNode;

import java.util.ArrayDeque;

public class ExprFunctionNodeAbs extends ExprFunctionNode {

    
    @Override
    public void evaluateResultType(ExprEvaluationContext evaluationContext, ArrayDeque evalStack) {
		popAllParameters(evalStack);
		evalStack.push(DashboardDataType.NUMBER);
    }
    
    @Override
    public void evaluate(ExprEvaluationContext evaluationContext, ArrayDeque evalStack) {
		// With any count other than one, nothing is popped and blank is pushed; a blank or
		// non-numeric operand also gives blank.
		int parameterCount = getParameterCount();
		Double result = null;
		
		if (parameterCount == 1) {
			Object operand = evalStack.pop();
			operand = NativeDataLayerUtility.unwrapNull(operand);
			if (operand != null && NativeDataLayerUtility.isNumber(operand)) {
				// The result is always a Double, so an argument of -4 yields 4.0.
				result = Math.abs(NativeDataLayerUtility.toDouble(operand));
			}
		}
		evalStack.push(NativeDataLayerUtility.wrapNull(result));
     }
}
