/*
 * Expression function that tests whether its single argument is a Calendar and pushes 1 or 0. Its
 * inferred result type is NUMBER whatever the parameter types are, since type inference pops them
 * all and pushes NUMBER.
 */
package com.lorvotor.reportplus.datalayer.engine.expressions.information;

import com.lorvotor.reportplus.dashboardmodel.DashboardDataType;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;
import com.lorvotor.reportplus.datalayer.engine.expressions.ExprEvaluationContext;
import com.lorvotor.reportplus.datalayer.engine.expressions.ExprFunctionNode;

import java.util.ArrayDeque;
import java.util.Calendar;

public class ExprFunctionNodeIsdate extends ExprFunctionNode {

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
            // The argument is unwrapped so the test sees the underlying value rather than a null
            // wrapper; instanceof is false for null, which gives 0.
            p = NativeDataLayerUtility.unwrapNull(p);
            if (p instanceof Calendar) {
                stack.push(1);
            } else {
                stack.push(0);
            }
        } else {
            // Any parameter count other than one gives 0.
            stack.push(0);
        }
    }

}
