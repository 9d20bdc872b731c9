/*
 * Leaf node for a literal: it pushes its stored value during evaluation, reports NUMBER or STRING1
 * as its type, and hands both stored fields to a dataset constant node.
 */
package com.lorvotor.reportplus.datalayer.engine.expressions;

import com.lorvotor.reportplus.dashboardmodel.DashboardDataType;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;
import com.lorvotor.reportplus.datalayer.api.dataset.DatasetQueryConstantNode;

import java.util.ArrayDeque;
import java.util.ArrayList;

public class ExprConstantNode extends ExprNode {
    /**
     * Kept alongside the value and passed on only when the dataset query node is built.
     */
    private String _stringValue;
    public String setStringValue(String value) {return _stringValue = value;}
    public String getStringValue() {return _stringValue;}

    private Object _value;
    public Object setValue(Object value) {return _value = value;}
    public Object getValue() {return _value;}

    @Override
    public void evaluateResultType(ExprEvaluationContext ectx, ArrayDeque deque) {
        // Only numeric values give NUMBER; any other value, such as a date or a Boolean, is typed
        // as STRING1.
        if(NativeDataLayerUtility.isNumber(getValue())) {
            deque.push(DashboardDataType.NUMBER);
        } else {
            deque.push(DashboardDataType.STRING1);
        }
    }

    @Override
    public void evaluate(ExprEvaluationContext ectx, ArrayDeque deque) {
        deque.push(getValue());
    }

    @Override
    public String getNodeDescription() {
        return "constant: " + getValue();
    }

    @Override
    public boolean evaluateDatasetQueryNode(ExprEvaluationContext evaluationContext, ArrayList nodes) {
        nodes.add(new DatasetQueryConstantNode(getStringValue(), getValue()));
        return true;
    }
}
