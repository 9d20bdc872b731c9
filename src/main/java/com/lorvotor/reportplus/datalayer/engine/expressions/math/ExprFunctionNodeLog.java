/*
 * Implements a logarithm with an optional base that defaults to 10, returning a NUMBER or blank.
 */
package com.lorvotor.reportplus.datalayer.engine.expressions.math;

import com.lorvotor.reportplus.dashboardmodel.DashboardDataType;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;
import com.lorvotor.reportplus.datalayer.engine.expressions.ExprEvaluationContext;
import com.lorvotor.reportplus.datalayer.engine.expressions.ExprFunctionNode;
import com.lorvotor.reportplus.datalayer.engine.expressions.NativeExprUtility;

import java.util.ArrayDeque;

public class ExprFunctionNodeLog extends ExprFunctionNode {

	
	@Override
	public void evaluateResultType(ExprEvaluationContext evaluationContext, ArrayDeque evalStack) {
		popAllParameters(evalStack);
		evalStack.push(DashboardDataType.NUMBER);
	}
	
	@Override
	public void evaluate(ExprEvaluationContext evaluationContext, ArrayDeque evalStack) {
		int parameterCount = getParameterCount();
		Double result = null;

    	// Arguments sit on the stack with the last one on top, so with two arguments the base is
    	// popped before the value.
    	double base = 10.0d;
		if (parameterCount >= 2){
			Object baseObj = evalStack.pop();
			baseObj = NativeDataLayerUtility.unwrapNull(baseObj);
			if (NativeExprUtility.isNonNegativeNumber(baseObj)){
				base = NativeDataLayerUtility.toDouble(baseObj);
			}
		} 
		
		if (parameterCount >= 1){
			Object o = evalStack.pop();
			o = NativeDataLayerUtility.unwrapNull(o);
			if (NativeExprUtility.isNonNegativeNumber(o)){
				double value = NativeDataLayerUtility.toDouble(o);
				// A value of zero or less, or a base of 1 or less, gives blank; for example LOG(8,
				// 2) pops 2, then 8, and calls getLog(8, 2), while LOG(8, 1) is blank.
				if (value > 0 && base > 1) {
					result = NativeExprUtility.getLog(value, base);
				} else {
					result = null;
				}
			}
		}
    	evalStack.push(NativeDataLayerUtility.wrapNull(result));
	}
}
