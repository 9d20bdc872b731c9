/*
 * Implements a one-argument exponential, e raised to the operand, typed as NUMBER and blank on bad
 * input.
 */
package com.lorvotor.reportplus.datalayer.engine.expressions.math;

import com.lorvotor.reportplus.dashboardmodel.DashboardDataType;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;
import com.lorvotor.reportplus.datalayer.engine.expressions.ExprEvaluationContext;
import com.lorvotor.reportplus.datalayer.engine.expressions.ExprFunctionNode;

import java.util.ArrayDeque;

public class ExprFunctionNodeExp extends ExprFunctionNode {

    
    @Override
    public void evaluateResultType(ExprEvaluationContext evaluationContext, ArrayDeque evalStack) {
        popAllParameters(evalStack);
        evalStack.push(DashboardDataType.NUMBER);
    }
    
    @Override
    public void evaluate(ExprEvaluationContext evaluationContext, ArrayDeque evalStack) {
        int parameterCount = getParameterCount();
		Double result = null;
		
		// Only exactly one argument is evaluated; otherwise nothing is popped and the result stays
		// null, pushed as blank.
		if (parameterCount == 1) {
			Object operand = evalStack.pop();
			operand = NativeDataLayerUtility.unwrapNull(operand);
			if (operand != null && NativeDataLayerUtility.isNumber(operand)) {
				// The operand is converted to double first, so 0 gives Math.exp(0.0) = 1.0 and 1
				// gives about 2.718.
				result = Math.exp(NativeDataLayerUtility.toDouble(operand));
			}
		}
		evalStack.push(NativeDataLayerUtility.wrapNull(result));
     }
}
