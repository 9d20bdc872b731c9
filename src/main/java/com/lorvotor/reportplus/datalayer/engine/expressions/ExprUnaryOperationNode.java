/*
 * Unary operator node in the postfix node list. evaluate pops one operand and pushes the result,
 * and evaluateResultType does the same with types. evaluateDatasetQueryNode emits a dataset query
 * node carrying the same operator text. Only "-" is computed at evaluation time.
 */
package com.lorvotor.reportplus.datalayer.engine.expressions;

import com.lorvotor.controls.ILogger;
import com.lorvotor.controls.LoggerFactory;
import com.lorvotor.reportplus.dashboardmodel.DashboardDataType;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;
import com.lorvotor.reportplus.datalayer.api.dataset.DatasetQueryUnaryOperationNode;

import java.util.ArrayDeque;
import java.util.ArrayList;

/**
 * A unary operation
 *
 */
public class ExprUnaryOperationNode extends ExprNode {
    private static ILogger logger = LoggerFactory.getInstance().getLogger("ExprUnaryOperationNode");
    // Backing fields for properties.
    private String _operation;

    /**
     * Unary operation - '+', '-', etc.
     */
    public String setOperation(String value) {
        _operation = value;
        return value;
    }

    public String getOperation() {
        return _operation;
    }

    /**
     * see <see cref="ExprNode.evaluateResultType(ExprEvaluationContext, ArrayDeque)"/>
     */
    @Override
    public void evaluateResultType(ExprEvaluationContext vars, ArrayDeque stack) {
        // A null operand type is pushed back as a wrapped null so that nulls propagate; any
        // non-null operand type yields NUMBER.
        Object v = com.lorvotor.reportplus.datalayer.NativeDataLayerUtility.unwrapNull(stack.pop());
        if (v == null)
            stack.push(com.lorvotor.reportplus.datalayer.NativeDataLayerUtility.wrapNull(null));
        else
            stack.push(DashboardDataType.NUMBER);
    }

    @Override
    public void evaluate(ExprEvaluationContext vars, ArrayDeque stack) {
        // Any operation other than "-" logs an error and leaves the stack untouched.
        if (getOperation().equals("-")) {
            // The operand is converted to double first, so 3 pops as 3.0 and -3.0 is pushed as a
            // boxed Double.
            double val = com.lorvotor.reportplus.datalayer.NativeDataLayerUtility.toDouble(stack.pop());
            val = -val;
            stack.push(val);
        } else
            logger.error("Unary operator not supported: {}", getOperation());
    }

    /**
     * see <see cref="ExprNode.getNodeDescription()"/>
     */
    public String getNodeDescription() {
        return getOperation() + " operator";
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.lorvotor.reportplus.datalayer.engine.expressions.ExprNode#
     * evaluateDatasetQueryNode(com.lorvotor.reportplus.datalayer.engine.
     * expressions.ExprEvaluationContext, java.util.ArrayList)
     */
    @Override
    public boolean evaluateDatasetQueryNode(ExprEvaluationContext vars, ArrayList nodes) {
        // Appends exactly one node holding the operator text and always reports success.
        nodes.add(new DatasetQueryUnaryOperationNode(getOperation()));
        return true;
    }

}
