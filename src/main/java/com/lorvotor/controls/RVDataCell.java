/*
 * Holds one cell of data: its raw value, its formatted text, its column name and its column label.
 * All four are set once in the constructor and are only read afterward, since the class has no
 * setters.
 */
package com.lorvotor.controls;

public class RVDataCell {

    public RVDataCell(Object val, String formattedVal, String colName, String colLabel) {
        _columnName = colName;
        _cloumnLabel = colLabel;
        _value = val;
        _formattedValue = formattedVal;
    }

    //region Fields

    private String _columnName;
    private String _cloumnLabel;
    private Object _value;
    private String _formattedValue;

    //endregion

    //region Public Interface

    public Object getValue() {
        return _value;
    }

    public String getFormattedValue() {
        return _formattedValue;
    }

    public String getColumnName() {
        return _columnName;
    }

    public String getColumnLabel() {
        return _cloumnLabel;
    }

    //endregion

}
