package com.lorvotor.reportplus.datalayer.engine.expressions;

import com.lorvotor.reportplus.dashboardmodel.DashboardDataType;

/**
 * Supplies column values and types to expression evaluation. The type-only implementation returns
 * a null value, row 0 and no iterator.
 */
public interface IExprColumnDataProvider {
    /**
     * Returns the current value of the specified column.
     */
    Object getColumnValue(String columnName);

    /**
     * Returns the type of the specified column.
     */
    DashboardDataType getColumnType(String columnName);

    /**
     * Returns the iterator over the column values.
     */
    IExprDataIterator getIterator();

    /**
     * Returns the current row.
     */
    int getCurrentRow();
}
