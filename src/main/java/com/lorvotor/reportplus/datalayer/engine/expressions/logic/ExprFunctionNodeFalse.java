/*
 * Constant false for the expression engine. Evaluation pushes 0 and leaves existing stack values
 * alone, and type inference pops any parameter types and reports NUMBER.
 */
package com.lorvotor.reportplus.datalayer.engine.expressions.logic;

import com.lorvotor.reportplus.dashboardmodel.DashboardDataType;
import com.lorvotor.reportplus.datalayer.engine.expressions.ExprEvaluationContext;
import com.lorvotor.reportplus.datalayer.engine.expressions.ExprFunctionNode;

import java.util.ArrayDeque;

public class ExprFunctionNodeFalse extends ExprFunctionNode {

    @Override
    public void evaluateResultType(ExprEvaluationContext ec, ArrayDeque inputStack) {
        this.popAllParameters(inputStack);
        inputStack.push(DashboardDataType.NUMBER);
    }

    @Override
    public void evaluate(ExprEvaluationContext ec, ArrayDeque stack) {
        stack.push(0);
    }

}
