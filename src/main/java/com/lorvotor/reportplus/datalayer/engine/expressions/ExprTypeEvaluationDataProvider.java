/*
 * Column provider for type-only evaluation: it answers column types from the name-to-type map
 * supplied at construction, and it returns no values, row 0 and no iterator.
 */
package com.lorvotor.reportplus.datalayer.engine.expressions;

import com.lorvotor.reportplus.dashboardmodel.DashboardDataType;

import java.util.HashMap;

/**
 * Implementation of <see cref="IExprColumnDataProvider"/>, used for type-only
 * evaluation.
 *
 */
public class ExprTypeEvaluationDataProvider implements IExprColumnDataProvider {
    private HashMap columnTypes;

    public ExprTypeEvaluationDataProvider(HashMap columnTypes) {
        this.columnTypes = columnTypes;
    }

    /**
     * Returns the type of the specified column.
     */
    public DashboardDataType getColumnType(String columnName) {
        if (this.columnTypes.containsKey(columnName)) {
            return (DashboardDataType) this.columnTypes.get(columnName);
        } else {
            // A name missing from the map is treated as STRING1 instead of failing.
            return DashboardDataType.STRING1;
        }
    }

    public Object getColumnValue(String columnName) {
        return null;
    }

    public int getCurrentRow() {
        return 0;
    }

    public IExprDataIterator getIterator() {
        return null;
    }
}
