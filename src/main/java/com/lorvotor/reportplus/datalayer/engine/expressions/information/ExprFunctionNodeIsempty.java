/*
 * Expression function that reports whether the top stack value is empty, pushing 1.0 if so and 0.0
 * if not. Type inference reports NUMBER.
 */
package com.lorvotor.reportplus.datalayer.engine.expressions.information;

import com.lorvotor.reportplus.dashboardmodel.DashboardDataType;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;
import com.lorvotor.reportplus.datalayer.engine.expressions.ExprEvaluationContext;
import com.lorvotor.reportplus.datalayer.engine.expressions.ExprFunctionNode;

import java.util.ArrayDeque;

public class ExprFunctionNodeIsempty extends ExprFunctionNode {

    @Override
    public void evaluate(ExprEvaluationContext ec, ArrayDeque stack) {

        Object r = stack.pop();

        // The popped value is tested as is, with no unwrapNull, so nulls are left to isNull. For
        // example, "" and Double.NaN give true, while "0" and 0.0 give false.
        boolean empty = (r instanceof String && ((String) r).length() == 0) || NativeDataLayerUtility.isNull(r)
                || (r instanceof Double && Double.isNaN((Double) r));

        // Pushes 1 or 0, as the other checks do.
        stack.push(empty ? 1.0 : 0.0);
    }

    @Override
    public void evaluateResultType(ExprEvaluationContext ec, ArrayDeque inputStack) {
        this.popAllParameters(inputStack);
        inputStack.push(DashboardDataType.NUMBER);

    }

}
