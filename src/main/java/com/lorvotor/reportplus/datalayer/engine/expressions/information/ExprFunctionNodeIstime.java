/*
 * Expression function that pushes 1 when its single argument is a TimeValue and 0 otherwise. Type
 * inference pops all parameter types and always pushes NUMBER.
 */
package com.lorvotor.reportplus.datalayer.engine.expressions.information;

import com.lorvotor.reportplus.dashboardmodel.DashboardDataType;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;
import com.lorvotor.reportplus.datalayer.api.TimeValue;
import com.lorvotor.reportplus.datalayer.engine.expressions.ExprEvaluationContext;
import com.lorvotor.reportplus.datalayer.engine.expressions.ExprFunctionNode;

import java.util.ArrayDeque;

public class ExprFunctionNodeIstime extends ExprFunctionNode {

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
            p = NativeDataLayerUtility.unwrapNull(p);
            // Only TimeValue instances pass, so a Calendar argument gives 0 here; the value is
            // unwrapped first so that a wrapped null reaches instanceof, which is false for null.
            if (p instanceof TimeValue) {
                stack.push(1);
            } else {
                stack.push(0);
            }
        } else {
            // Zero or several parameters give 0.
            stack.push(0);
        }

    }

}
