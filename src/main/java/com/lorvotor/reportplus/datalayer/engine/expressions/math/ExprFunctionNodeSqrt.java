/*
 * Implements the square root of one argument, typed as NUMBER, yielding blank where it cannot be
 * computed.
 */
package com.lorvotor.reportplus.datalayer.engine.expressions.math;

import com.lorvotor.reportplus.dashboardmodel.DashboardDataType;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;
import com.lorvotor.reportplus.datalayer.engine.expressions.ExprEvaluationContext;
import com.lorvotor.reportplus.datalayer.engine.expressions.ExprFunctionNode;
import com.lorvotor.reportplus.datalayer.engine.expressions.NativeExprUtility;

import java.util.ArrayDeque;

public class ExprFunctionNodeSqrt extends ExprFunctionNode {

    @Override
    public void evaluateResultType(ExprEvaluationContext evaluationContext, ArrayDeque evalStack) {
    	popAllParameters(evalStack);
    	evalStack.push(DashboardDataType.NUMBER);
    }
    
    @Override
    public void evaluate(ExprEvaluationContext evaluationContext, ArrayDeque evalStack) {
		int parameterCount = getParameterCount();
		Double result = null;
		
		// Other argument counts pop nothing and push blank.
		if (parameterCount == 1) {
			Object operand = evalStack.pop();
			operand = NativeDataLayerUtility.unwrapNull(operand);
			// Only operands that pass isNonNegativeNumber are rooted, so 9 gives 3.0, while a
			// blank or rejected operand leaves the result null.
			if (operand != null && NativeExprUtility.isNonNegativeNumber(operand)) {
				result = Math.sqrt(NativeDataLayerUtility.toDouble(operand));
			}
		}
		evalStack.push(NativeDataLayerUtility.wrapNull(result));
     }
}
