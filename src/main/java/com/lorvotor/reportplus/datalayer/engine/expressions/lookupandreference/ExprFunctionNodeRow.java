/*
 * Supplies the context's current row position plus one as a number, with NUMBER as its result
 * type.
 */
package com.lorvotor.reportplus.datalayer.engine.expressions.lookupandreference;

import com.lorvotor.reportplus.dashboardmodel.DashboardDataType;
import com.lorvotor.reportplus.datalayer.engine.expressions.ExprEvaluationContext;
import com.lorvotor.reportplus.datalayer.engine.expressions.ExprFunctionNode;

import java.util.ArrayDeque;

public class ExprFunctionNodeRow extends ExprFunctionNode {

    
    @Override
    public void evaluateResultType(ExprEvaluationContext evaluationContext, ArrayDeque evalStack) {
    	popAllParameters(evalStack);
    	evalStack.push(DashboardDataType.NUMBER);
    }
    
    @Override
    public void evaluate(ExprEvaluationContext evaluationContext, ArrayDeque evalStack) { 
    	// Adds one to the context's current row, so a current row of 0 is reported as 1 and row 4
    	// as 5.
    	evalStack.push(evaluationContext.getCurrentRow() + 1);
    }
}
