/*
 * Implements a random draw from two numeric arguments through getRandomBetween, typed as NUMBER,
 * yielding blank when either argument is missing or not a number.
 */
package com.lorvotor.reportplus.datalayer.engine.expressions.math;

import com.lorvotor.reportplus.dashboardmodel.DashboardDataType;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;
import com.lorvotor.reportplus.datalayer.engine.expressions.ExprEvaluationContext;
import com.lorvotor.reportplus.datalayer.engine.expressions.ExprFunctionNode;
import com.lorvotor.reportplus.datalayer.engine.expressions.NativeExprUtility;

import java.util.ArrayDeque;

public class ExprFunctionNodeRandbetween extends ExprFunctionNode {

	@Override
    public void evaluateResultType(ExprEvaluationContext evaluationContext, ArrayDeque evalStack) {
    	popAllParameters(evalStack);
    	evalStack.push(DashboardDataType.NUMBER);
    }
	
	@Override
    public void evaluate(ExprEvaluationContext evaluationContext, ArrayDeque evalStack) {
    	int parameterCount = getParameterCount();
		
		// The second argument is on top of the stack and is popped first; with fewer than two
		// arguments, the missing part stays null.
		Number part2 = null;
		if (parameterCount >= 2){
			part2 = popDouble(evalStack);
		} 
		
		Number part1 = null;
		if (parameterCount >= 1){
			part1 = popDouble(evalStack);
		}
		
		Double result = null;
		// The draw happens only when both parts pass the isNullDouble check, and the values are
		// passed in argument order, first then second.
		if (!NativeDataLayerUtility.isNullDouble(part1) && !NativeDataLayerUtility.isNullDouble(part2)) {
			result = NativeExprUtility.getRandomBetween(NativeDataLayerUtility.unwrapDouble(part1), NativeDataLayerUtility.unwrapDouble(part2));
		}
		evalStack.push(NativeDataLayerUtility.wrapNull(result));
	}
	
	/**
	 * Pops one entry and converts any number to a wrapped double; any other entry, such as a
	 * string, becomes null.
	 */
	private static Number popDouble(ArrayDeque evalStack){
		Object o = evalStack.pop();
		if (NativeDataLayerUtility.isNumber(o)){
			return NativeDataLayerUtility.wrapDouble(NativeDataLayerUtility.toDouble(o));
		} else {
			return null;
		}
	}
}
