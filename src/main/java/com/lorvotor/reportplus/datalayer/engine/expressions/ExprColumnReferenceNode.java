/*
 * Leaf node for a column reference: it pushes the column's type or current value onto the
 * evaluation stack and emits a field-reference node for dataset queries.
 */
package com.lorvotor.reportplus.datalayer.engine.expressions;

import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;
import com.lorvotor.reportplus.datalayer.api.dataset.DatasetQueryFieldReferenceNode;

import java.util.ArrayDeque;
import java.util.ArrayList;

public class ExprColumnReferenceNode extends ExprNode {
    private String _columnName;

    public String setColumnName(String value) {return _columnName = value;}
    public String getColumnName() {return _columnName;}

    public ExprColumnReferenceNode (int start, int length) {
        super(start, length);
    }

    @Override
    public void evaluateResultType(ExprEvaluationContext ectx, ArrayDeque deque) {
        // Falls back to STRING1 when the context has no column provider.
        deque.push(ectx.getColumnType(getColumnName()));
    }

    @Override
    public void evaluate(ExprEvaluationContext ectx, ArrayDeque deque) {
        // The names "SELF" and the calculated field's own name read the runtime "_self" value
        // instead of a column.
        Object value = ectx.isSelfColumn(getColumnName())
                ? ectx.getRuntimeValue("_self")
                : ectx.getColumnValue(getColumnName());

        // ArrayDeque rejects null elements, so null values are wrapped before pushing.
        deque.push(NativeDataLayerUtility.wrapNull(value));

    }

    @Override
    public String getNodeDescription() {
        return "[" + getColumnName() + "]";
    }

    @Override
    public boolean evaluateDatasetQueryNode(ExprEvaluationContext evaluationContext, ArrayList nodes) {
        nodes.add(new DatasetQueryFieldReferenceNode(getColumnName()));
        return true;
    }
}
