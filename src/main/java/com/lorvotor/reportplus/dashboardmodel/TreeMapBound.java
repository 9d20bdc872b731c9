/*
 * Holds one threshold of a tree map: a color plus an optional numeric value. It can be built empty
 * (green, no value), copied, or rebuilt from a HashMap, and toJson writes the same "Color" and
 * "Value" keys that the map constructor reads. The color crosses the map as a string through the
 * enum serialization helpers.
 */
package com.lorvotor.reportplus.dashboardmodel;

import com.lorvotor.reportplus.datalayer.JsonUtility;

import java.util.HashMap;

public class TreeMapBound implements IDashboardModelObject
{

    public TreeMapBound()
    {
        setColor(DashboardTreeMapBoundColorType.GREEN);
    }

    public TreeMapBound(TreeMapBound source)
    {
        this.setColor(source.getColor());
        this.setValue(source.getValue());
    }

    /**
     * The color string is turned into the enum through DashboardEnumDeserialization. The value is
     * read as an optional double.
     */
    public TreeMapBound(HashMap values)
    {
        this.setColor(DashboardEnumDeserialization.readTreeMapBoundColorType(JsonUtility.loadString(values, P_COLOR)));
        this.setValue(JsonUtility.loadOptionalDouble(values, P_VALUE));
    }

    public Object clone()
    {
        return new TreeMapBound(this);
    }

    public HashMap toJson()
    {
        HashMap values = new HashMap();
        JsonUtility.saveObject(values, P_COLOR, DashboardEnumSerialization.writeTreeMapBoundColorType(getColor()));
        // The value is saved as a plain object, with no optional wrapper, while the color is
        // written as its serialized string.
        JsonUtility.saveObject(values, P_VALUE, getValue());
        return values;
    }

    public static TreeMapBound fromJson(HashMap values)
    {
        return new TreeMapBound(values);
    }

    private DashboardTreeMapBoundColorType _color;
    public static final String P_COLOR = "Color";

    public DashboardTreeMapBoundColorType setColor(DashboardTreeMapBoundColorType value)
    {
        _color = value;
        return _color;
    }

    public DashboardTreeMapBoundColorType getColor()
    {
        return _color;
    }


    private Number _value;
    public static final String P_VALUE = "Value";

    public Number setValue(Number value)
    {
        _value = value;
        return _value;
    }

    public Number getValue()
    {
        return _value;
    }


}
