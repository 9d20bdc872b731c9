package com.lorvotor.reportplus.datalayer.engine.expressions.math;

import com.lorvotor.reportplus.dashboardmodel.DashboardDataType;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;
import com.lorvotor.reportplus.datalayer.engine.expressions.ExprEvaluationContext;
import com.lorvotor.reportplus.datalayer.engine.expressions.ExprFunctionNode;
import com.lorvotor.reportplus.datalayer.engine.expressions.NativeExprUtility;

import java.util.ArrayDeque;

/**
 * Implements a no-argument random number function typed as NUMBER.
 */
public class ExprFunctionNodeRand extends ExprFunctionNode {

  
    @Override
    public void evaluateResultType(ExprEvaluationContext evaluationContext, ArrayDeque evalStack) {
		popAllParameters(evalStack);
		evalStack.push(DashboardDataType.NUMBER);
    }

    @Override
    public void evaluate(ExprEvaluationContext evaluationContext, ArrayDeque evalStack) {
		int parameterCount = getParameterCount();
		Double result = null;
		// Only a call with zero arguments draws a value from getRandom, and each evaluation calls
		// it again; a call with any arguments pushes blank instead.
		if (parameterCount == 0) {
			result = NativeExprUtility.getRandom();
		}
		evalStack.push(NativeDataLayerUtility.wrapNull(result));
	}
}
