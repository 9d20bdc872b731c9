package com.lorvotor.reportplus.datalayer.engine.expressions.logic;

import com.lorvotor.reportplus.dashboardmodel.DashboardDataType;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;
import com.lorvotor.reportplus.datalayer.engine.expressions.ExprEvaluationContext;
import com.lorvotor.reportplus.datalayer.engine.expressions.ExprFunctionNode;

import java.util.ArrayDeque;

/**
 * Logical NOT, which pushes 1 when toBoolean reports false for the argument and 0 when it reports
 * true. Type inference discards parameter types and reports NUMBER.
 */
public class ExprFunctionNodeNot extends ExprFunctionNode {

    @Override
    public void evaluateResultType(ExprEvaluationContext ec, ArrayDeque inputStack) {
        this.popAllParameters(inputStack);
        inputStack.push(DashboardDataType.NUMBER);
    }

    @Override
    public void evaluate(ExprEvaluationContext ec, ArrayDeque stack) {
        // Exactly one value is popped, whatever the parameter count.
        boolean r = NativeDataLayerUtility.toBoolean(stack.pop());
        if (r == false) {
            stack.push(1);
        } else {
            stack.push(0);
        }
    }

}
