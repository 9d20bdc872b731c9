/*
 * Reads the seconds part of a date/time or time value in the expression engine, using a shared
 * data stack. The type pass clears the parameters and pushes NUMBER. evaluate pops one argument,
 * takes its seconds from a TimeValue or a Calendar, and pushes the wrapped result.
 */
package com.lorvotor.reportplus.datalayer.engine.expressions.date;

import com.lorvotor.reportplus.dashboardmodel.DashboardDataType;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;
import com.lorvotor.reportplus.datalayer.api.TimeValue;
import com.lorvotor.reportplus.datalayer.engine.expressions.ExprEvaluationContext;
import com.lorvotor.reportplus.datalayer.engine.expressions.ExprFunctionNode;
import com.lorvotor.reportplus.datalayer.engine.expressions.NativeExprUtility;

import java.util.ArrayDeque;
import java.util.Calendar;

public class ExprFunctionNodeSecond extends ExprFunctionNode {
    @Override
    public void evaluateResultType(ExprEvaluationContext evalContext, ArrayDeque dataStack) {
        popAllParameters(dataStack);
        dataStack.push(DashboardDataType.NUMBER);
    }

    @Override
    public void evaluate(ExprEvaluationContext evalContext, ArrayDeque dataStack) {
        // Stays null when there is no parameter or the argument is neither a TimeValue nor a
        // Calendar. wrapNull then pushes the null form, so the stack still gains exactly one
        // entry.
        Integer second = null;

        if (this.getParameterCount() >= 1) {
            Object objDate = NativeDataLayerUtility.unwrapNull(dataStack.pop());
            
            // Could be TimeValue or DateTime
            if (objDate instanceof TimeValue) {
                TimeValue timeValue = (TimeValue)objDate;
                second = timeValue.second;
            } else if (objDate instanceof Calendar) {
                Calendar dateTime = (Calendar)objDate;

                second = NativeExprUtility.getSecond(dateTime);
            }
        }

        dataStack.push(NativeDataLayerUtility.wrapNull(second));
    }
}
