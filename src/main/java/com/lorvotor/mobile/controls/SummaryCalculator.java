/*
 * Base for summary calculators. It holds the data source, property name and resolved property type
 * that subclasses read, and converts between item property values, doubles and the property's own
 * type. beginCalculation must run before aggregate, endCalculation or the conversions, because it
 * sets the data source and type they rely on.
 */
package com.lorvotor.mobile.controls;

public abstract class SummaryCalculator {
    private String _propertyName;
    /**
     * Stays CUSTOM here. Built-in subclasses override getOperand rather than setting this field.
     */
    private DataSourceSummaryOperand _operand = DataSourceSummaryOperand.CUSTOM;
    private DataSourceSchemaPropertyType _propertyType;
    private IDataSource _dataSource;
    private boolean _shouldDisplay;
    private boolean _isSummaryDirty;

    public abstract String getDisplayName();

    /**
     * Default hooks: aggregate ignores items, endCalculation returns null, and the incremental
     * methods return the earlier result unchanged.
     */
    public void aggregate(Object item) {
    }

    public SummaryResult endCalculation() {
        return null;
    }

    public SummaryResult itemAdded(Object newItem, SummaryResult oldResult, int newIndex) {
        return oldResult;
    }

    public SummaryResult itemRemoved(Object oldItem, SummaryResult oldResult, int oldIndex) {
        return oldResult;
    }

    public String setPropertyName(String value) {
        this._propertyName = value;
        return value;
    }

    public String getPropertyName() {
        return this._propertyName;
    }

    public DataSourceSchemaPropertyType setPropertyType(DataSourceSchemaPropertyType value) {
        this._propertyType = value;
        return value;
    }

    public DataSourceSchemaPropertyType getPropertyType() {
        return this._propertyType;
    }

    public IDataSource setDataSource(IDataSource value) {
        this._dataSource = value;
        return value;
    }

    public IDataSource getDataSource() {
        return this._dataSource;
    }

    protected boolean setIsSummaryDirty(boolean value) {
        this._isSummaryDirty = value;
        return value;
    }

    public boolean getIsSummaryDirty() {
        return this._isSummaryDirty;
    }

    public DataSourceSummaryOperand getOperand() {
        return this._operand;
    }

    public boolean setShouldDisplay(boolean value) {
        this._shouldDisplay = value;
        return value;
    }

    public boolean getShouldDisplay() {
        return this._shouldDisplay;
    }

    public void beginCalculation(IDataSource dataSource, String propertyName) {
        setDataSource(dataSource);
        setPropertyName(propertyName);
        // With a null name the property type keeps its previous value, which is null on a fresh
        // calculator. The conversions below then switch on null and throw NullPointerException.
        if (getPropertyName() != null) {
            setPropertyType(dataSource.resolveSchemaPropertyType(getPropertyName()));
        }
        setIsSummaryDirty(false);
    }

    public SummaryResult getResults() {
        // The result is dereferenced, so this needs a subclass whose endCalculation returns a
        // result.
        SummaryResult result = endCalculation();
        result.setShouldDisplay(getShouldDisplay());
        return result;
    }

    protected double getItemAsDouble(Object item) {
        // NaN marks a missing value: either no data source or a null property value.
        if (getDataSource() == null) {
            return Double.NaN;
        }
        Object obj = getDataSource().getItemProperty(item, getPropertyName());
        if (obj == null) {
            return Double.NaN;
        }
        return getValueAsDouble(obj);
    }

    protected double getValueAsDouble(Object obj) {
        if (obj == null) {
            return Double.NaN;
        }
        // Each case unboxes the type the schema names, and DECIMAL_VALUE is expected as a Double.
        // A value of another boxed type throws ClassCastException.
        switch (getPropertyType()) {
            case DECIMAL_VALUE:
                return ((Double) obj).doubleValue();
            case DOUBLE_VALUE:
                return ((Double) obj).doubleValue();
            case INT_VALUE:
                return ((Integer) obj).intValue();
            case LONG_VALUE:
                return ((Long) obj).longValue();
            case SHORT_VALUE:
                return ((Short) obj).shortValue();
            case SINGLE_VALUE:
                return ((Float) obj).floatValue();
            case DATE_TIME_VALUE:
                throw new UnsupportedOperationException();
            // Object values are converted and give NaN when conversion fails. Any type not listed
            // gives 0.
            case OBJECT_VALUE:
                try {
                    return Convert.toDouble(obj);
                } catch (Exception e) {
                    return Double.NaN;
                }
            default:
                return 0.0d;
        }
    }

    protected Object getExpectedTypeFromDouble(double value) {
        // Narrowing casts truncate toward zero. SHORT_VALUE goes through int, so 40000.0 becomes
        // -25536. Unlisted types stay Double.
        switch (getPropertyType()) {
            case DECIMAL_VALUE:
                return Double.valueOf(value);
            case DOUBLE_VALUE:
                return Double.valueOf(value);
            case INT_VALUE:
                return Integer.valueOf((int) value);
            case LONG_VALUE:
                return Long.valueOf((long) value);
            case SHORT_VALUE:
                return Short.valueOf((short) (int) value);
            case SINGLE_VALUE:
                return Float.valueOf((float) value);
            case DATE_TIME_VALUE:
                throw new UnsupportedOperationException();
            default:
                return Double.valueOf(value);
        }
    }
}
