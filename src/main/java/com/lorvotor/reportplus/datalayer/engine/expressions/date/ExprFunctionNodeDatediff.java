/*
 * Expression function for the difference between two dates, computed as date1 minus date2 in
 * seconds. The result is expressed as whole hours ('h'), whole days ('d') or the hours left over
 * within a day ('dh'), and the lapse is matched case-insensitively. The result is null when the
 * argument count is not three, either date is not a Calendar, or the lapse is null, empty or
 * unrecognised. getInvalidLapseError builds the message for an unsupported lapse; evaluate does
 * not use it.
 */
package com.lorvotor.reportplus.datalayer.engine.expressions.date;

import com.lorvotor.reportplus.dashboardmodel.DashboardDataType;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;
import com.lorvotor.reportplus.datalayer.ReportPlusError;
import com.lorvotor.reportplus.datalayer.engine.expressions.ExprEvaluationContext;
import com.lorvotor.reportplus.datalayer.engine.expressions.ExprFunctionNode;
import com.lorvotor.reportplus.datalayer.engine.expressions.NativeExprUtility;

import java.util.ArrayDeque;
import java.util.Calendar;

public class ExprFunctionNodeDatediff extends ExprFunctionNode
{
    /* override */ public void evaluateResultType(ExprEvaluationContext context, ArrayDeque typeStack)
    {
        popAllParameters(typeStack);
        
        typeStack.push(DashboardDataType.NUMBER);
    }
    
    /* override */
    public void evaluate(ExprEvaluationContext context, ArrayDeque runtimeStack)
    {
        Integer result = null;

        if (getParameterCount() == 3) {

            // Arguments are popped in reverse order: lapse, then date2, then date1.
            Object lapse = NativeDataLayerUtility.unwrapNull(runtimeStack.pop());
            Object date2 = NativeDataLayerUtility.unwrapNull(runtimeStack.pop());
            Object date1 = NativeDataLayerUtility.unwrapNull(runtimeStack.pop());

            if (date1 instanceof Calendar && date2 instanceof Calendar && lapse != null)
            {
                String stringLapse = (String)lapse;
                if (stringLapse.length() > 0)
                {
                    double d1 = NativeExprUtility.getSecondsSinceReferenceTime((Calendar)date1);
                    double d2 = NativeExprUtility.getSecondsSinceReferenceTime((Calendar)date2);
                    String lapseUpper = stringLapse.toUpperCase();
                    // The difference is positive when date1 is later than date2.
                    double diff = d1 - d2;
                    if (lapseUpper.equals("H"))
                    {
                        // The cast truncates toward zero. For example, 9000 s gives 9000 / 3600 =
                        // 2.5, which becomes 2, and -9000 s gives -2.
                        result = (int)(diff / 3600);
                    }
                    else if (lapseUpper.equals("D"))
                    {
                        // For example, 200000 s gives 200000 / 3600 / 24 ≈ 2.31, which becomes 2.
                        result = (int)(diff / 3600 / 24);
                    }
                    else if (lapseUpper.equals("DH"))
                    {
                        // The remainder keeps the sign of diff. For example, 100000 s % 86400 =
                        // 13600, and 13600 / 3600 ≈ 3.78 becomes 3; -100000 s gives -3.
                        result = (int)(diff % (3600 * 24) / 3600);
                    }
                }
            }
        }
        else {
            popAllParameters(runtimeStack);
        }

        runtimeStack.push(NativeDataLayerUtility.wrapNull(result));
    }

    /**
     * The message lists the lapse values accepted by evaluate, in lower case.
     */
    public static ReportPlusError getInvalidLapseError(String lapseStr)
    {
        return new ReportPlusError("The lapse value '" + lapseStr + "' is not in the list of supported values: 'h', 'd', 'dh'");
    }
}
