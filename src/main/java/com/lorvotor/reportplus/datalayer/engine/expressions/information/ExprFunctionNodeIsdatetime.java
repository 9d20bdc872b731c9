/*
 * Expression function that answers 1 when its one argument is a Calendar and 0 otherwise. Type
 * inference pops every parameter type and always reports NUMBER, matching the integer flag pushed
 * at evaluation.
 */
package com.lorvotor.reportplus.datalayer.engine.expressions.information;

import com.lorvotor.reportplus.dashboardmodel.DashboardDataType;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;
import com.lorvotor.reportplus.datalayer.engine.expressions.ExprEvaluationContext;
import com.lorvotor.reportplus.datalayer.engine.expressions.ExprFunctionNode;

import java.util.ArrayDeque;
import java.util.Calendar;

public class ExprFunctionNodeIsdatetime extends ExprFunctionNode {

    @Override
    public void evaluateResultType(ExprEvaluationContext ec, ArrayDeque inputStack) {
        this.popAllParameters(inputStack);
        inputStack.push(DashboardDataType.NUMBER);
    }

    @Override
    public void evaluate(ExprEvaluationContext ec, ArrayDeque stack) {
        Object p = null;
        if (this.getParameterCount() == 1) {
            p = stack.pop();
            // unwrapNull runs before the type test so a wrapped null is judged by its content; a
            // null fails instanceof and yields 0.
            p = NativeDataLayerUtility.unwrapNull(p);
            if (p instanceof Calendar) {
                stack.push(1);
            } else {
                stack.push(0);
            }
        } else {
            // With zero or several parameters the result is 0.
            stack.push(0);
        }
    }

}
