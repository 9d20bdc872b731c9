/*
 * Expression function that returns the last date of the month containing its date argument,
 * computed with lastDateForPeriod at MONTH granularity. At runtime it needs exactly one parameter.
 * Any other count, or a non-date argument, pushes null. The type pass keeps DATE_TIME and maps
 * every other argument type to DATE.
 */
package com.lorvotor.reportplus.datalayer.engine.expressions.date;

import com.lorvotor.reportplus.dashboardmodel.DashboardDataType;
import com.lorvotor.reportplus.dashboardmodel.DashboardDateAggregationType;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;
import com.lorvotor.reportplus.datalayer.api.DataLayerUtility;
import com.lorvotor.reportplus.datalayer.engine.expressions.ExprEvaluationContext;
import com.lorvotor.reportplus.datalayer.engine.expressions.ExprFunctionNode;

import java.util.ArrayDeque;
import java.util.Calendar;

public class ExprFunctionNodeEndofmonth extends ExprFunctionNode
{
    /* override */
    public void evaluate(ExprEvaluationContext context, ArrayDeque runtimeStack)
    {
        Calendar result = null;

        if (getParameterCount() == 1) {

            Object arg = NativeDataLayerUtility.unwrapNull(runtimeStack.pop());
            if (arg instanceof Calendar)
            {
                // Only the Calendar argument and the MONTH period decide the result; how the last
                // date is formed is left to DataLayerUtility.
                result = DataLayerUtility.lastDateForPeriod((Calendar)arg, DashboardDateAggregationType.MONTH);
            }
        }
        else {
            popAllParameters(runtimeStack);
        }

        runtimeStack.push(NativeDataLayerUtility.wrapNull(result));
    }

    /* override */ public void evaluateResultType(ExprEvaluationContext context, ArrayDeque typeStack)
    {
        // get rid of parameter 'months'
        if (getParameterCount() == 2)
            typeStack.pop();
        
        // The type on top now belongs to the date argument. Only DATE_TIME is kept; any other
        // type, including TIME, becomes DATE.
        DashboardDataType dataType = (DashboardDataType)typeStack.pop();
        if (dataType == DashboardDataType.DATE_TIME)
        {
            typeStack.push(DashboardDataType.DATE_TIME);
        }
        else
        {
            typeStack.push(DashboardDataType.DATE);
        }
    }
}
