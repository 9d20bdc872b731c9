/*
 * Returns the weekday number of a date/time argument. The type pass clears the parameters and
 * pushes NUMBER. evaluate pops one argument and gets its weekday from NativeExprUtility.
 */
package com.lorvotor.reportplus.datalayer.engine.expressions.date;

import com.lorvotor.reportplus.dashboardmodel.DashboardDataType;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;
import com.lorvotor.reportplus.datalayer.engine.expressions.ExprEvaluationContext;
import com.lorvotor.reportplus.datalayer.engine.expressions.ExprFunctionNode;
import com.lorvotor.reportplus.datalayer.engine.expressions.NativeExprUtility;

import java.util.ArrayDeque;
import java.util.Calendar;

public class ExprFunctionNodeWeekday extends ExprFunctionNode {
    @Override
    public void evaluateResultType(ExprEvaluationContext evalContext, ArrayDeque dataStack) {
        popAllParameters(dataStack);
        dataStack.push(DashboardDataType.NUMBER);
    }

    @Override
    public void evaluate(ExprEvaluationContext evalContext, ArrayDeque dataStack) {
        // Only a Calendar argument yields a number. A TimeValue, any other object, a null or a
        // call with no parameters leaves this null, and the wrapped null is still pushed, so the
        // stack gains exactly one entry.
        Integer weekday = null;

        if (this.getParameterCount() >= 1) {
            Object objDate = NativeDataLayerUtility.unwrapNull(dataStack.pop());
            
            if (objDate instanceof Calendar) {
                Calendar dateTime = (Calendar)objDate;

                weekday = NativeExprUtility.getWeekday(dateTime);
            }
        }

        dataStack.push(NativeDataLayerUtility.wrapNull(weekday));
    }
}
