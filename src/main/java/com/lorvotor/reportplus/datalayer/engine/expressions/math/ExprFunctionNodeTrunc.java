/*
 * Implements truncation of one numeric argument through getTrunc, typed as NUMBER.
 */
package com.lorvotor.reportplus.datalayer.engine.expressions.math;

import com.lorvotor.reportplus.dashboardmodel.DashboardDataType;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;
import com.lorvotor.reportplus.datalayer.engine.expressions.ExprEvaluationContext;
import com.lorvotor.reportplus.datalayer.engine.expressions.ExprFunctionNode;
import com.lorvotor.reportplus.datalayer.engine.expressions.NativeExprUtility;

import java.util.ArrayDeque;

public class ExprFunctionNodeTrunc extends ExprFunctionNode {

	
	@Override
	public void evaluateResultType(ExprEvaluationContext evaluationContext, ArrayDeque evalStack) {
		popAllParameters(evalStack);
		evalStack.push(DashboardDataType.NUMBER);
	}
	
	@Override
	public void evaluate(ExprEvaluationContext evaluationContext, ArrayDeque evalStack) {
		Double result = null;
		int parameterCount = getParameterCount();
		// With any count other than one, the stack is left as it is and blank is pushed.
		if (parameterCount == 1){
			Object o = evalStack.pop();
			o = NativeDataLayerUtility.unwrapNull(o);
			// Blank values are unwrapped to null first, so both blank and non-numeric operands
			// fall through and leave the result null, which is pushed as a wrapped blank.
			if (o != null && NativeDataLayerUtility.isNumber(o)){
				double value = NativeDataLayerUtility.toDouble(o);
				result = NativeExprUtility.getTrunc(value);
			}
		} 
    	evalStack.push(NativeDataLayerUtility.wrapNull(result));
	}
}
