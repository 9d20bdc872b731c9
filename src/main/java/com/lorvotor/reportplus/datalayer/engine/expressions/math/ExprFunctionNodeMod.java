/*
 * Implements a two-argument remainder whose second argument is the divisor, yielding a NUMBER or
 * blank.
 */
package com.lorvotor.reportplus.datalayer.engine.expressions.math;

import com.lorvotor.reportplus.dashboardmodel.DashboardDataType;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;
import com.lorvotor.reportplus.datalayer.engine.expressions.ExprEvaluationContext;
import com.lorvotor.reportplus.datalayer.engine.expressions.ExprFunctionNode;
import com.lorvotor.reportplus.datalayer.engine.expressions.NativeExprUtility;

import java.util.ArrayDeque;

public class ExprFunctionNodeMod extends ExprFunctionNode {

   
    @Override
    public void evaluateResultType(ExprEvaluationContext evaluationContext, ArrayDeque evalStack) {
		popAllParameters(evalStack);
		evalStack.push(DashboardDataType.NUMBER);
    }
    
    @Override
    public void evaluate(ExprEvaluationContext evaluationContext, ArrayDeque evalStack) {
    	int parameterCount = getParameterCount();
		Double result = null;
		
		// Counts other than two pop nothing and push blank.
		if (parameterCount == 2) {
			// The divisor is the last argument and so sits on top of the stack; it is popped
			// before the dividend.
			Object operand1 = evalStack.pop();
			operand1 = NativeDataLayerUtility.unwrapNull(operand1);
			
			// The divisor must pass isNonNegativeNumber, otherwise the result is blank and the
			// dividend is popped and discarded.
			if (NativeExprUtility.isNonNegativeNumber(operand1)) {
				double val1 = NativeDataLayerUtility.toDouble(operand1);

				Object operand2 = evalStack.pop();
				operand2 = NativeDataLayerUtility.unwrapNull(operand2);
				
				if (NativeDataLayerUtility.isNumber(operand2)) {
					double val2 = NativeDataLayerUtility.toDouble(operand2);
						// A zero divisor or a NaN dividend gives blank.
						if (Double.isNaN(val2) || val1 == 0) {
							result = null;
						} else {
							// Java's % keeps the dividend's sign: MOD(7, 3) pops 3, then 7, and
							// gives 1.0, while MOD(-7, 3) gives -1.0.
							result = val2 % val1;
						}
				}
			} else {
				evalStack.pop();
			}
		}
		evalStack.push(NativeDataLayerUtility.wrapNull(result));
     }
}
