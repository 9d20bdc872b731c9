/*
 * Supplies the current date as a DATE_TIME value. The type pass clears any parameters and pushes
 * DATE_TIME, while evaluate pushes the today value from the data-layer context's date/time object
 * and reads nothing from the stack.
 */
package com.lorvotor.reportplus.datalayer.engine.expressions.date;

import com.lorvotor.reportplus.dashboardmodel.DashboardDataType;
import com.lorvotor.reportplus.datalayer.engine.expressions.ExprEvaluationContext;
import com.lorvotor.reportplus.datalayer.engine.expressions.ExprFunctionNode;

import java.util.ArrayDeque;

public class ExprFunctionNodeToday extends ExprFunctionNode {
    @Override
    public void evaluateResultType(ExprEvaluationContext evalContext, ArrayDeque dataStack) {
        popAllParameters(dataStack);
        dataStack.push(DashboardDataType.DATE_TIME);
    }

    @Override
    public void evaluate(ExprEvaluationContext evalContext, ArrayDeque dataStack) {
        dataStack.push(evalContext.getDataLayerContext().getDateTime().getToday());
    }
}
