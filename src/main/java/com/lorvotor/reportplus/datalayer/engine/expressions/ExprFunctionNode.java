package com.lorvotor.reportplus.datalayer.engine.expressions;

import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;
import com.lorvotor.reportplus.datalayer.api.dataset.DatasetQueryFunctionNode;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * Base of the function nodes. Parameters are evaluated before the function node, so they stand on
 * the stack with the last parameter on top.
 */
public abstract class ExprFunctionNode extends ExprNode {
    private String _functionName;
    private int _parameterCount;

    public String setFunctionName(String value) {
        return _functionName = value;
    }

    public String getFunctionName() {
        return _functionName;
    }

    public int setParameterCount(int value) {
        return _parameterCount = value;
    }

    public int getParameterCount() {
        return _parameterCount;
    }

    /**
     * Removes this function's parameters from the stack.
     */
    protected void popAllParameters(ArrayDeque stack) {
        for (int i = 0; i < getParameterCount(); i++) {
            stack.pop();
        }
    }

    /**
     * The text form of a parameter value: numbers with at most two decimals, dates as date-time
     * text.
     */
    protected String valueToString(Object value) {
        if (value instanceof Double) {
            return NativeDataLayerUtility.formatDecimal((Double) value, 0, 2);
        }
        if (value instanceof Calendar) {
            return NativeDataLayerUtility.formatDateTime((Calendar) value);
        }
        return value.toString();
    }

    @Override
    public String getNodeDescription() {
        return "function " + getFunctionName();
    }

    @Override
    public boolean evaluateDatasetQueryNode(ExprEvaluationContext vars, ArrayList nodes) {
        nodes.add(new DatasetQueryFunctionNode(getFunctionName(), getParameterCount()));
        return true;
    }
}
