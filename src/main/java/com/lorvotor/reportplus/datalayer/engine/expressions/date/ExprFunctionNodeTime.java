/*
 * Builds a TIME value from up to four numeric arguments: hours, minutes, seconds and fractional
 * seconds. The type pass clears the parameters and pushes TIME. The value pass pops each supplied
 * argument, turns invalid ones into zero and pushes a new TimeValue.
 */
package com.lorvotor.reportplus.datalayer.engine.expressions.date;

import com.lorvotor.reportplus.dashboardmodel.DashboardDataType;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;
import com.lorvotor.reportplus.datalayer.api.TimeValue;
import com.lorvotor.reportplus.datalayer.engine.expressions.ExprEvaluationContext;
import com.lorvotor.reportplus.datalayer.engine.expressions.ExprFunctionNode;
import com.lorvotor.reportplus.datalayer.engine.expressions.NativeExprUtility;

import java.util.ArrayDeque;

public class ExprFunctionNodeTime extends ExprFunctionNode {
    @Override
    public void evaluateResultType(ExprEvaluationContext evalContext, ArrayDeque dataStack) {
        popAllParameters(dataStack);
        dataStack.push(DashboardDataType.TIME);
    }

    @Override
    public void evaluate(ExprEvaluationContext evalContext, ArrayDeque dataStack) {
        // Arguments are popped last-first because the final parameter sits on top of the stack,
        // and absent trailing ones default to 0. For a two-argument call (13, 5.7), minutes comes
        // off first as 5.7, then hours as 13.
        double fractionalSeconds = this.getParameterCount() >= 4 ? popNonNegativeNumber(dataStack) : 0;
        double seconds = this.getParameterCount() >= 3 ? popNonNegativeNumber(dataStack) : 0;
        double minutes = this.getParameterCount() >= 2 ? popNonNegativeNumber(dataStack) : 0;
        double hours = this.getParameterCount() >= 1 ? popNonNegativeNumber(dataStack) : 0;

        // The int casts truncate, so 5.7 minutes becomes 5 and the result is 13:05:00 with
        // fraction 0.
        TimeValue result = new TimeValue((int)hours, (int)minutes, (int)seconds, (int)fractionalSeconds);

        dataStack.push(result);
    }

    /**
     * A null, negative or non-numeric argument yields 0 instead of failing, so -3 hours becomes
     * hour 0.
     */
    private static double popNonNegativeNumber(ArrayDeque<Object> dataStack) {
        Object paramObj = NativeDataLayerUtility.unwrapNull(dataStack.pop());

        if (paramObj == null) {
            return 0;
        }

        return NativeExprUtility.isNonNegativeNumber(paramObj) ? NativeDataLayerUtility.toDouble(paramObj) : 0;
    }
}
