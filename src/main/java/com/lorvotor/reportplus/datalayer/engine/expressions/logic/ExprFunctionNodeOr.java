package com.lorvotor.reportplus.datalayer.engine.expressions.logic;

import com.lorvotor.reportplus.dashboardmodel.DashboardDataType;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;
import com.lorvotor.reportplus.datalayer.engine.expressions.ExprEvaluationContext;
import com.lorvotor.reportplus.datalayer.engine.expressions.ExprFunctionNode;

import java.util.ArrayDeque;

/**
 * Logical OR over any number of evaluated arguments, pushing 1 if toBoolean holds for at least one
 * and 0 otherwise. Type inference reports NUMBER.
 */
public class ExprFunctionNodeOr extends ExprFunctionNode {

    @Override
    public void evaluateResultType(ExprEvaluationContext ec, ArrayDeque inputStack) {
        this.popAllParameters(inputStack);
        inputStack.push(DashboardDataType.NUMBER);
    }

    @Override
    public void evaluate(ExprEvaluationContext ec, ArrayDeque stack) {
        boolean orResult = false;
        // All parameters are popped even after a true one is seen, which keeps the stack balanced.
        // For example, OR(0, 1, 0) pops three values and pushes 1. With zero parameters the result
        // is 0.
        for (int iParams = 0; iParams < getParameterCount(); iParams++) {
            Object r = stack.pop();
            // After the first true, the remaining values are popped without calling toBoolean on
            // them.
            if (orResult == false) {
                if (NativeDataLayerUtility.toBoolean(r)) {
                    orResult = true;
                }
            }
        }
        stack.push(orResult ? 1 : 0);
    }

}
