/*
 * Implements a sign function that maps one numeric argument to -1, 0 or 1, typed as NUMBER.
 */
package com.lorvotor.reportplus.datalayer.engine.expressions.math;

import com.lorvotor.reportplus.dashboardmodel.DashboardDataType;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;
import com.lorvotor.reportplus.datalayer.engine.expressions.ExprEvaluationContext;
import com.lorvotor.reportplus.datalayer.engine.expressions.ExprFunctionNode;

import java.util.ArrayDeque;

public class ExprFunctionNodeSign extends ExprFunctionNode {

   
    @Override
    public void evaluateResultType(ExprEvaluationContext evaluationContext, ArrayDeque evalStack) {
		popAllParameters(evalStack);
		evalStack.push(DashboardDataType.NUMBER);
    }
	
    @Override
    public void evaluate(ExprEvaluationContext evaluationContext, ArrayDeque evalStack) {
    	int parameterCount = getParameterCount();
    	// The result is an Integer rather than a Double, so the pushed value is a whole number.
    	Integer result = null;
    	if (parameterCount == 1){
			
			Object o = evalStack.pop();
			o = NativeDataLayerUtility.unwrapNull(o);
			if (o != null){
				if (NativeDataLayerUtility.isNumber(o)){
					double value = NativeDataLayerUtility.toDouble(o);
					// Zero is tested first: 0 gives 0, 2.5 gives 1 and -3 gives -1, while blank or
					// non-numeric input leaves blank.
					if (value == 0){
						result = 0;
					} else if (value > 0){
						result = 1;
					} else {
						result = -1;
					}
				}
			}
		} 
    	evalStack.push(NativeDataLayerUtility.wrapNull(result));
    }
}
