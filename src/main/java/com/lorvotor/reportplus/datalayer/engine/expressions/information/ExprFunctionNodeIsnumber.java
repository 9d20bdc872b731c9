/*
 * Expression function that pushes 1 when its single argument counts as a number and 0 otherwise.
 * Type inference drops the parameter types and reports NUMBER, so callers always see a numeric
 * result type.
 */
package com.lorvotor.reportplus.datalayer.engine.expressions.information;

import com.lorvotor.reportplus.dashboardmodel.DashboardDataType;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;
import com.lorvotor.reportplus.datalayer.engine.expressions.ExprEvaluationContext;
import com.lorvotor.reportplus.datalayer.engine.expressions.ExprFunctionNode;

import java.util.ArrayDeque;

public class ExprFunctionNodeIsnumber extends ExprFunctionNode {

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
            // What counts as a number is decided by NativeDataLayerUtility.isNumber on the
            // unwrapped value, so a wrapped null is examined as its underlying value.
            if (NativeDataLayerUtility.isNumber(p)) {
                stack.push(1);
            } else {
                stack.push(0);
            }
        } else {
            // A call with any parameter count other than one yields 0.
            stack.push(0);
        }
    }

}
