/*
 * Expression function that returns the user's time zone, read from the global variables map held
 * in the evaluation context. Its result type is string. When there is no map, or the map has no
 * "_userTimeZone" key, it pushes a wrapped null.
 */
package com.lorvotor.reportplus.datalayer.engine.expressions.date;

import com.lorvotor.mobile.controls.Caster;
import com.lorvotor.reportplus.dashboardmodel.DashboardDataType;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;
import com.lorvotor.reportplus.datalayer.engine.expressions.ExprEvaluationContext;
import com.lorvotor.reportplus.datalayer.engine.expressions.ExprFunctionNode;

import java.util.ArrayDeque;
import java.util.HashMap;

public class ExprFunctionNodeCurrenttimezone extends ExprFunctionNode
{
    /* override */ public void evaluateResultType(ExprEvaluationContext context, ArrayDeque typeStack)
    {
        // Any parameter types are discarded, so the result type is string whatever the arguments
        // are.
        popAllParameters(typeStack);
        
        typeStack.push(DashboardDataType.STRING1);
    }
    
    /* override */
    public void evaluate(ExprEvaluationContext context, ArrayDeque runtimeStack)
    {
        // The global variables are expected to be a HashMap. A null here is handled below in the
        // same way as a missing key.
        HashMap variables = Caster.dynamicCast(context.getRuntimeValue(ExprEvaluationContext.globalVariablesKey), HashMap.class);
        Object userTimeZone = null;
        if (variables != null && variables.containsKey("_userTimeZone"))
        {
            userTimeZone = variables.get("_userTimeZone");
        }
        runtimeStack.push(NativeDataLayerUtility.wrapNull(userTimeZone));
    }

}
