/*
 * Table cell holding a raw value, its formatted text and a highlight flag. The map constructor and
 * toJson convert the cell to and from a JSON-style map through JsonUtility.
 */
package com.lorvotor.reportplus.datalayer;

import java.util.HashMap;

public class TableCell implements ITableCell
{
    /**
     * Value
     */
    private Object _value;

    public Object setValue(Object value)
    {
        _value = value;
        return value;
    }

    public Object getValue()
    {
        return _value;
    }

    /**
     * Formatted value
     */
    private String _formattedValue;

    public String setFormattedValue(String formattedValue)
    {
        _formattedValue = formattedValue;
        return formattedValue;
    }

    public String getFormattedValue()
    {
        return _formattedValue;
    }

    /**
     * Formatted value is highlighted
     */
    private boolean _isHighlighted;

    public boolean setIsHighlighted(boolean isHighlighted)
    {
        _isHighlighted = isHighlighted;
        return isHighlighted;
    }

    public boolean getIsHighlighted()
    {
        return _isHighlighted;
    }

    public TableCell(){}

    /**
     * Only Value and FormattedValue are read, so isHighlighted starts as false.
     */
    public TableCell(HashMap obj)
    {
        this.setValue(JsonUtility.loadObject(obj, "Value"));
        this.setFormattedValue(JsonUtility.loadString(obj, "FormattedValue"));
    }

    public HashMap toJson()
    {
        HashMap result = new HashMap();
        // The type name is written directly with put. The highlight flag is not written, so it
        // does not survive a round trip through toJson and the map constructor.
        result.put("_type", JsonUtility.getClassTypeName(this));
        JsonUtility.saveObject(result, "Value", this.getValue());
        JsonUtility.saveObject(result, "FormattedValue", this.getFormattedValue());
        return result;
    }
}
