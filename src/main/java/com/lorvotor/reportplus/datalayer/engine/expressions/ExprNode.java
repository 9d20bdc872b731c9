package com.lorvotor.reportplus.datalayer.engine.expressions;

import com.lorvotor.reportplus.dashboardmodel.DashboardDataType;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;

import java.util.ArrayDeque;
import java.util.ArrayList;

/**
 * Base class for all expression nodes.
 *
 */
public abstract class ExprNode {
    // Backing fields for properties.
    private int _location;
    /**
     * Position of the node in the source expression, used to point at errors and references.
     */
    private int _length;

    /**
     * Constructor.
     */
    public ExprNode() {
    }

    /**
     * Constructor.
     *
     * @param location Location within expression text
     * @param length   Length within expression text
     */
    protected ExprNode(int location, int length) {
        this.setLocation(location);
        this.setLength(length);
    }

    /**
     * Location within expression text.
     */
    private int setLocation(int value) {
        _location = value;
        return value;
    }

    public int getLocation() {
        return _location;
    }

    /**
     * Length within expression text.
     */
    private int setLength(int value) {
        _length = value;
        return value;
    }

    public int getLength() {
        return _length;
    }

    // Check if data type is a date or datetime
    protected static boolean isDateOrDateTime(DashboardDataType type) {
        return type == DashboardDataType.DATE || type == DashboardDataType.DATE_TIME;
    }

    // Check whether the type of the operands are the same, if not then resolve them
    protected static Object resolveTypeConflicts(Object val1, Object val2) {
        // A null operand type yields the other operand's type, wrapped by wrapNull.
        if (val1 == null)
            return com.lorvotor.reportplus.datalayer.NativeDataLayerUtility.wrapNull(val2);

        if (val2 == null) {
            return com.lorvotor.reportplus.datalayer.NativeDataLayerUtility.wrapNull(val1);
        }
        // Any non-null operand must be a DashboardDataType, or the cast throws.
        DashboardDataType d1 = (DashboardDataType) val1;
        DashboardDataType d2 = (DashboardDataType) val2;

        // If both the types are same, return that type
        if (d1 == d2) {
            return com.lorvotor.reportplus.datalayer.NativeDataLayerUtility.wrapEnum(d1);
        }

        // Mixing DATE with DATE_TIME widens the result to DATE_TIME.
        if (isDateOrDateTime(d1) && isDateOrDateTime(d2)) {
            return com.lorvotor.reportplus.datalayer.NativeDataLayerUtility.wrapEnum(DashboardDataType.DATE_TIME);
        }

        // Any other mismatch falls back to STRING1; for example, NUMBER against DATE gives
        // STRING1.
        return com.lorvotor.reportplus.datalayer.NativeDataLayerUtility.wrapEnum(DashboardDataType.STRING1);
    }

    /**
     * Performs evaluation of the expression. The top of the stack holds the result.
     *
     * @param vars  Evaluation variables
     * @param stack Stack to use
     */
    public abstract void evaluate(ExprEvaluationContext vars, ArrayDeque stack);

    /**
     * Performs evaluation of the expression's result type. The top of the stack holds the result data type.
     *
     * @param vars  Evaluation variables
     * @param stack Stack to use
     */
    public abstract void evaluateResultType(ExprEvaluationContext vars, ArrayDeque stack);

    /**
     * Returns a textual description of the node.
     */
    public abstract String getNodeDescription();

    /**
     * Evaluates the expression to a dataset query node
     * @param vars Evaluation variables
     * @param nodes Array of nodes to evaluate to
     * @return Whether evaluation succeeded
     */
    public abstract boolean evaluateDatasetQueryNode(ExprEvaluationContext vars, ArrayList nodes);
}
