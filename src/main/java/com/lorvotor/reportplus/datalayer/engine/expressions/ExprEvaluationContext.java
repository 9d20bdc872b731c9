package com.lorvotor.reportplus.datalayer.engine.expressions;

import com.lorvotor.reportplus.dashboardmodel.DashboardDataType;
import com.lorvotor.reportplus.datalayer.IDataLayerContext;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;

import java.util.HashMap;

/**
 * A context which provides the columns, runtime variables and global variables when expression evaluation is underway.
 */
public class ExprEvaluationContext {


    /**
     * Runtime-value key under which the map of global variable names to values is stored.
     */
    public static String globalVariablesKey = "GlobalVariablesContext";

    //region public String CalculatedFieldName
    private String _calculatedFieldName;
    public String setCalculatedFieldName(String value) {
        return _calculatedFieldName = value;
    }

    public String getCalculatedFieldName() {
        return _calculatedFieldName;
    }
    //endregion

    //region public IDataLayerContext DataLayerContext
    private IDataLayerContext _dataLayerContext;
    private IDataLayerContext setDataLayerContext(IDataLayerContext value) {
        return _dataLayerContext = value;
    }

    public IDataLayerContext getDataLayerContext() {
        return _dataLayerContext;
    }
    //endregion

    private HashMap runtimeValues = new HashMap();
    private IExprColumnDataProvider columnDataProvider;
    /**
     * Creates new ExprEvaluationContext instance.
     */
    public ExprEvaluationContext() {
        // With no provider, column values are null, types are STRING1, the current row is 0 and
        // the iterator wraps null.
        this(null, null);
    }

    /**
     * Creates new ExprEvaluationContext instance with the given column data provider.
     * @param columnDataProvider The column data provider which will provide the {@link ExprEvaluationContext} with the column data.
     */
    public ExprEvaluationContext(IExprColumnDataProvider columnDataProvider) {
        this(columnDataProvider, null);

        runtimeValues = new HashMap();
        this.columnDataProvider = columnDataProvider;
    }

    /**
     * The data layer context may be null. runtimeValues comes from the field initializer.
     */
    public ExprEvaluationContext(IExprColumnDataProvider columnDataProvider, IDataLayerContext dataLayerContext) {
        this.columnDataProvider = columnDataProvider;
        setDataLayerContext(dataLayerContext);
    }

    public Object getColumnValue(String columnName) {
        return columnDataProvider == null ? null : columnDataProvider.getColumnValue(columnName);
    }
    public DashboardDataType getColumnType(String columnName) {
        return columnDataProvider == null ? DashboardDataType.STRING1 : columnDataProvider.getColumnType(columnName);
    }

    public int getCurrentRow() {
        return columnDataProvider == null ? 0 : columnDataProvider.getCurrentRow();
    }

    /**
     * Returns a row iterator off of this instance's column data provider.
     * @return The iteration context wrapping the provider's iterator.
     */
    public ExprEvaluationIterationContext getIterator() {
        return new ExprEvaluationIterationContext(this, columnDataProvider == null ? null : columnDataProvider.getIterator());
    }

    /**
     * In addition to the columns provided by the {@link ExprEvaluationContext.getColumnValue} method, the evaluator also provides
     * consumers with the ability to obtain runtime globals and variable values.
     * @param name The name of the variable to read.
     * @return The stored value, or null if none is stored.
     */
    public Object getRuntimeValue(String name) {
        // Values are unwrapped on read, so a stored null and an absent name both read as null.
        return runtimeValues.containsKey(name) ? NativeDataLayerUtility.unwrapNull(runtimeValues.get(name)) : null;
    }

    public void setRuntimeValue(String name, Object value) {
        // A null value is stored wrapped and unwrapped again by getRuntimeValue.
        runtimeValues.put(name, NativeDataLayerUtility.wrapNull(value));
    }

    /**
     * Both checks are exact and case-sensitive. A null columnName throws.
     */
    public boolean isSelfColumn(String columnName) {
        if (columnName.equals("SELF")) return true;
        if (getCalculatedFieldName() != null && columnName.equals(getCalculatedFieldName())) return true;
        return false;
    }

    /**
     * This clears every runtime value, including "_self" and the global variables map, so both
     * must be set again before they are read.
     */
    public void resetScope() {
        runtimeValues.clear();
    }
}
