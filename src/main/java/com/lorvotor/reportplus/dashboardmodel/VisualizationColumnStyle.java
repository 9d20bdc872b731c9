/*
 * Per-column display style for a visualization, keyed by column name, with an optional width and a
 * text alignment. It can be built with INHERIT alignment, copied, or read from a HashMap. toJson
 * writes back the same three keys that the map constructor reads. The alignment crosses the map as
 * a string through the enum serialization helpers.
 */
package com.lorvotor.reportplus.dashboardmodel;

import com.lorvotor.reportplus.datalayer.JsonUtility;

import java.util.HashMap;

public class VisualizationColumnStyle implements IDashboardModelObject
{

    /**
     * Only the alignment gets a default. The column name and width stay null.
     */
    public VisualizationColumnStyle()
    {
        setTextAlignment(DashboardTextAlignment.INHERIT);
    }

    public VisualizationColumnStyle(VisualizationColumnStyle source)
    {
        this.setColumnName(source.getColumnName());
        this.setWidth(source.getWidth());
        this.setTextAlignment(source.getTextAlignment());
    }

    /**
     * Width is read as an optional double. The alignment string is turned into the enum by
     * DashboardEnumDeserialization.
     */
    public VisualizationColumnStyle(HashMap values)
    {
        this.setColumnName(JsonUtility.loadString(values, P_COLUMN_NAME));
        this.setWidth(JsonUtility.loadOptionalDouble(values, P_WIDTH));
        this.setTextAlignment(DashboardEnumDeserialization.readTextAlignment(JsonUtility.loadString(values, P_TEXT_ALIGNMENT)));
    }

    public Object clone()
    {
        return new VisualizationColumnStyle(this);
    }

    /**
     * Width goes through saveOptionalDouble, unlike the name, which is saved as a plain object.
     * The alignment is written as its serialized string.
     */
    public HashMap toJson()
    {
        HashMap values = new HashMap();
        JsonUtility.saveObject(values, P_COLUMN_NAME, getColumnName());
        JsonUtility.saveOptionalDouble(values, P_WIDTH, getWidth());
        JsonUtility.saveObject(values, P_TEXT_ALIGNMENT, DashboardEnumSerialization.writeTextAlignment(getTextAlignment()));
        return values;
    }

    public static VisualizationColumnStyle fromJson(HashMap values)
    {
        return new VisualizationColumnStyle(values);
    }

    private String _columnName;
    public static final String P_COLUMN_NAME = "ColumnName";

    public String setColumnName(String value)
    {
        _columnName = value;
        return _columnName;
    }

    public String getColumnName()
    {
        return _columnName;
    }


    /**
     * Held as a Number so an unset width can be null.
     */
    private Number _width;
    public static final String P_WIDTH = "Width";

    public Number setWidth(Number value)
    {
        _width = value;
        return _width;
    }

    public Number getWidth()
    {
        return _width;
    }


    /**
     * INHERIT after the no-arg constructor. Otherwise it is whatever the source or the map
     * supplied.
     */
    private DashboardTextAlignment _textAlignment;
    public static final String P_TEXT_ALIGNMENT = "TextAlignment";

    public DashboardTextAlignment setTextAlignment(DashboardTextAlignment value)
    {
        _textAlignment = value;
        return _textAlignment;
    }

    public DashboardTextAlignment getTextAlignment()
    {
        return _textAlignment;
    }


}
