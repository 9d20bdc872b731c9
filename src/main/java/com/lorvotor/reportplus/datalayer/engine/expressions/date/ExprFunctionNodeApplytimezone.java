/*
 * Expression function that converts a date value into a named time zone. The type pass discards
 * the zone argument's type when two parameters are given. A TIME argument keeps the TIME type, and
 * every other type becomes DATE_TIME. At runtime, a non-date first argument or a wrong argument
 * count yields null. A null or empty zone returns the date unchanged.
 */
package com.lorvotor.reportplus.datalayer.engine.expressions.date;

import com.lorvotor.reportplus.dashboardmodel.DashboardDataType;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;
import com.lorvotor.reportplus.datalayer.engine.expressions.ExprEvaluationContext;
import com.lorvotor.reportplus.datalayer.engine.expressions.ExprFunctionNode;

import java.util.ArrayDeque;
import java.util.Calendar;

public class ExprFunctionNodeApplytimezone extends ExprFunctionNode
{
    /* override */ public void evaluateResultType(ExprEvaluationContext context, ArrayDeque typeStack)
    {
        // get rid of parameter 'timezone'
        if (getParameterCount() == 2)
            typeStack.pop();
        
        // The top of the stack is now the date argument's type, whether one or two parameters were
        // given.
        DashboardDataType dataType = (DashboardDataType)typeStack.pop();
        if (dataType == DashboardDataType.TIME)
            typeStack.push(DashboardDataType.TIME);
        else
            typeStack.push(DashboardDataType.DATE_TIME);
    }
    
    /* override */
    public void evaluate(ExprEvaluationContext context, ArrayDeque runtimeStack)
    {
        Object result = null;
        
        // With any other argument count the arguments are popped and null is pushed.
        if (getParameterCount() == 2) {
            // Arguments come off the stack in reverse order, so the zone, which was pushed last,
            // is popped first.
            Object timezone = NativeDataLayerUtility.unwrapNull(runtimeStack.pop());
            Object arg = NativeDataLayerUtility.unwrapNull(runtimeStack.pop());
            if (arg instanceof Calendar)
            {
                // without a time zone the date is returned unchanged
                result = arg;
                if (timezone != null)
                {
                    // A non-null zone is cast to String, so a non-string zone value throws
                    // ClassCastException.
                    String stringTimeZone = (String)timezone;
                    if (stringTimeZone.length() > 0)
                    {
                        result = NativeDataLayerUtility.applyTimeZone((Calendar)arg, stringTimeZone);
                    }
                }
            }
        }
        else {
            popAllParameters(runtimeStack);
        }

        runtimeStack.push(NativeDataLayerUtility.wrapNull(result));
    }
}
