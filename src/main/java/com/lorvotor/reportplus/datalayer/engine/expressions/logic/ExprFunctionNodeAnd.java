/*
 * Logical AND over any number of evaluated arguments, pushing 1 when toBoolean holds for every
 * argument and 0 otherwise. Type inference reports NUMBER.
 */
package com.lorvotor.reportplus.datalayer.engine.expressions.logic;

import com.lorvotor.reportplus.dashboardmodel.DashboardDataType;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;
import com.lorvotor.reportplus.datalayer.engine.expressions.ExprEvaluationContext;
import com.lorvotor.reportplus.datalayer.engine.expressions.ExprFunctionNode;

import java.util.ArrayDeque;

public class ExprFunctionNodeAnd extends ExprFunctionNode {
    @Override
    public void evaluateResultType(ExprEvaluationContext ec, ArrayDeque inputStack) {
        this.popAllParameters(inputStack);
        inputStack.push(DashboardDataType.NUMBER);
    }

    @Override
    public void evaluate(ExprEvaluationContext ec, ArrayDeque stack) {

        boolean andResult = true;
        // Every parameter is popped even after a false is found, so the stack loses exactly
        // getParameterCount() values. For example, three arguments with a false middle one pop all
        // three and push 0. With zero parameters the loop never runs and 1 is pushed.
        for (int iParams = 0; iParams < getParameterCount(); iParams++) {
            Object r = stack.pop();
            // Once the result is false, toBoolean is no longer called on the values still to pop.
            if (andResult == true) {
                if (NativeDataLayerUtility.toBoolean(r) == false) {
                    andResult = false;
                }
            }
        }
        stack.push(andResult ? 1 : 0);
    }
}
