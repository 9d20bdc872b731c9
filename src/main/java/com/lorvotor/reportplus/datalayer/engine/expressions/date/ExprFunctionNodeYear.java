/*
 * Returns the year of a date/time argument. The type pass clears the parameters and pushes NUMBER.
 * evaluate pops one argument and gets its year from NativeExprUtility.
 */
package com.lorvotor.reportplus.datalayer.engine.expressions.date;

import com.lorvotor.reportplus.dashboardmodel.DashboardDataType;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;
import com.lorvotor.reportplus.datalayer.engine.expressions.ExprEvaluationContext;
import com.lorvotor.reportplus.datalayer.engine.expressions.ExprFunctionNode;
import com.lorvotor.reportplus.datalayer.engine.expressions.NativeExprUtility;

import java.util.ArrayDeque;
import java.util.Calendar;

public class ExprFunctionNodeYear extends ExprFunctionNode {
    @Override
    public void evaluateResultType(ExprEvaluationContext evalContext, ArrayDeque dataStack) {
        popAllParameters(dataStack);
        dataStack.push(DashboardDataType.NUMBER);
    }

    @Override
    public void evaluate(ExprEvaluationContext evalContext, ArrayDeque dataStack) {
        // Left null when there is no parameter or the argument is not a Calendar, including a
        // TimeValue, which has no year. wrapNull turns it into the engine's null marker before the
        // push.
        Integer year = null;

        if (this.getParameterCount() >= 1) {
            Object objDate = NativeDataLayerUtility.unwrapNull(dataStack.pop());
            
            if (objDate instanceof Calendar) {
                Calendar dateTime = (Calendar)objDate;

                year = NativeExprUtility.getYear(dateTime);
            }
        }

        dataStack.push(NativeDataLayerUtility.wrapNull(year));
    }
}
