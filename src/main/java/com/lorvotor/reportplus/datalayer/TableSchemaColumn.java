/*
 * Schema entry for one column: its identifier, label and data type, plus an optional OLAP tuple, a
 * date aggregation level, a custom date format, a total-column flag and a property dictionary.
 * Every member is a plain setter and getter pair, and each setter returns its argument.
 */
package com.lorvotor.reportplus.datalayer;

import com.lorvotor.reportplus.dashboardmodel.DashboardDataType;
import com.lorvotor.reportplus.dashboardmodel.DashboardDateAggregationType;

import java.util.ArrayList;

/**
 * Column schema information
 */
public class TableSchemaColumn
{
    /**
     * Column identifier
     */
    private String _name;

    public String setName(String name)
    {
        _name = name;
        return name;
    }

    public String getName()
    {
        return _name;
    }

    /**
     * Column label
     */
    private String _label;

    public String setLabel(String label)
    {
        _label = label;
        return label;
    }

    public String getLabel()
    {
        return _label;
    }

    /**
     * Column tuple. Not null for OLAP cubes
     */
    private ArrayList<String> _tuple;

    /**
     * Stays null unless set. According to the field comment, only OLAP cube columns carry one.
     */
    public ArrayList<String> setTuple(ArrayList<String> tuple)
    {
        _tuple = tuple;
        return tuple;
    }

    public ArrayList<String> getTuple()
    {
        return _tuple;
    }

    /**
     * Column data type
     */
    private DashboardDataType _type;

    public DashboardDataType setType(DashboardDataType type)
    {
        _type = type;
        return type;
    }

    public DashboardDataType getType()
    {
        return _type;
    }

    /**
     * Date column aggregation type
     */
    private DashboardDateAggregationType _dateAggregation;

    /**
     * Stays null unless set, including on columns built with the three-argument constructor.
     */
    public DashboardDateAggregationType setDateAggregation(DashboardDateAggregationType dateAggregation)
    {
        _dateAggregation = dateAggregation;
        return dateAggregation;
    }

    public DashboardDateAggregationType getDateAggregation()
    {
        return _dateAggregation;
    }

    /**
     * Custom column date format
     */
    private String _dateFormat;

    public String setDateFormat(String dateFormat)
    {
        _dateFormat = dateFormat;
        return dateFormat;
    }

    public String getDateFormat()
    {
        return _dateFormat;
    }

    /**
     * Total column
     */
    private boolean _isTotalColumn;

    /**
     * False by default. No constructor sets it.
     */
    public boolean setIsTotalColumn(boolean isTotalColumn)
    {
        _isTotalColumn = isTotalColumn;
        return isTotalColumn;
    }

    public boolean getIsTotalColumn()
    {
        return _isTotalColumn;
    }

    /**
     * Properties
     */
    private NativeTypedDictionary _properties;

    /**
     * Neither constructor creates a dictionary, so this is null until set, and callers must check
     * before reading properties.
     */
    public NativeTypedDictionary setProperties(NativeTypedDictionary properties)
    {
        _properties = properties;
        return properties;
    }

    public NativeTypedDictionary getProperties()
    {
        return _properties;
    }

    /**
     * Leaves every field at its Java default: null references and false for the total flag.
     */
    public TableSchemaColumn()
    {
    }

    /**
     * Sets only the name, label and type. The tuple, aggregation, date format and properties stay
     * null, and the total flag stays false.
     */
    public TableSchemaColumn(String name, String label, DashboardDataType type)
    {
        this.setName(name);
        this.setLabel(label);
        this.setType(type);
    }
}
