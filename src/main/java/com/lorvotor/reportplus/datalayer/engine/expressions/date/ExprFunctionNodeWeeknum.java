/*
 * Returns the week-of-year number of a date/time argument. The type pass clears the parameters and
 * pushes NUMBER. evaluate pops one argument and gets the week number from NativeExprUtility.
 */
package com.lorvotor.reportplus.datalayer.engine.expressions.date;

import com.lorvotor.reportplus.dashboardmodel.DashboardDataType;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;
import com.lorvotor.reportplus.datalayer.engine.expressions.ExprEvaluationContext;
import com.lorvotor.reportplus.datalayer.engine.expressions.ExprFunctionNode;
import com.lorvotor.reportplus.datalayer.engine.expressions.NativeExprUtility;

import java.util.ArrayDeque;
import java.util.Calendar;

public class ExprFunctionNodeWeeknum extends ExprFunctionNode {
    @Override
    public void evaluateResultType(ExprEvaluationContext evalContext, ArrayDeque dataStack) {
        popAllParameters(dataStack);
        dataStack.push(DashboardDataType.NUMBER);
    }

    @Override
    public void evaluate(ExprEvaluationContext evalContext, ArrayDeque dataStack) {
        // Remains null unless the popped argument is a Calendar. A TimeValue, another type, a null
        // or a missing parameter all push the wrapped null form, so one entry always replaces the
        // argument.
        Integer weeknum = null;

        if (this.getParameterCount() >= 1) {
            Object objDate = NativeDataLayerUtility.unwrapNull(dataStack.pop());
            
            if (objDate instanceof Calendar) {
                Calendar dateTime = (Calendar)objDate;

                weeknum = NativeExprUtility.getWeeknum(dateTime);
            }
        }

        dataStack.push(NativeDataLayerUtility.wrapNull(weeknum));
    }
}
