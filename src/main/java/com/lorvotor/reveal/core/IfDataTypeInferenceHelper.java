package com.lorvotor.reveal.core;

import com.lorvotor.mobile.controls.Func__2;
import com.lorvotor.reportplus.dashboardmodel.DashboardDataType;
import com.lorvotor.reveal.core.query.ExpressionNode;
import com.lorvotor.reveal.core.query.FunctionNode;
import com.lorvotor.reveal.core.query.IDashboardDataTypeInferable;

import java.util.ArrayList;

/**
 * Works out the data type of an if function from its true and false results. The condition does
 * not affect the type.
 */
public class IfDataTypeInferenceHelper implements IDashboardDataTypeInferable
{
    @Override
    public DashboardDataType inferType(FunctionNode node,
            Func__2<ExpressionNode, DashboardDataType> expressionTypeFunc,
            Func__2<String, DashboardDataType> stringTypeFunc)
    {
        ArrayList parameters;
        boolean trueIsEmpty;
        boolean falseIsEmpty;
        DashboardDataType trueType;
        DashboardDataType falseType;

        parameters = node.getParameters();
        // Only parameters 1 and 2, the true and false results, are read. A list with fewer than
        // three parameters throws IndexOutOfBoundsException.
        trueIsEmpty = isEmptyFunction((ExpressionNode)parameters.get(1));
        falseIsEmpty = isEmptyFunction((ExpressionNode)parameters.get(2));

        if(trueIsEmpty != falseIsEmpty)
        {
            // One result is empty. The type of the other result is used
            // because only one non-empty type exists
            return(expressionTypeFunc.invoke(((ExpressionNode)(falseIsEmpty ? parameters.get(1) : parameters.get(2)))));
        }
        else if(trueIsEmpty && falseIsEmpty)
        {
            // Both types are empty so unknown
            return(null);
        }
        else
        {
            // Neither result is empty so we must have matching true and false
            // types
            trueType = expressionTypeFunc.invoke(((ExpressionNode)parameters.get(1)));
            falseType = expressionTypeFunc.invoke(((ExpressionNode)(parameters.get(2))));

            // Types are compared by identity. A mismatch throws, and so does a case where one side
            // infers null and the other does not.
            if(trueType != falseType)
            {
                throw new RuntimeException("If statement has different data types for the 'true' expression and 'false' expression.");
            }

            return(trueType);
        }
    }

    /**
     * Only a FunctionNode whose name equals Functions.EMPTY counts as empty. Any other node kind
     * is never empty.
     */
    private static boolean isEmptyFunction(ExpressionNode expNode)
    {
        return(expNode instanceof FunctionNode && ((FunctionNode)expNode).getFunctionName().equals(Functions.EMPTY));
    }
}
