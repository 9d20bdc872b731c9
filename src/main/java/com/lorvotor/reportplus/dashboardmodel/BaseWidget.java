/*
 * Abstract base of dashboard widgets that holds an id and row and column spans, filled from JSON,
 * copied from another widget, or left unset. fromJson picks the concrete class from the "_type"
 * entry, and each subclass writes its own toJson.
 */
package com.lorvotor.reportplus.dashboardmodel;

import com.lorvotor.controls.CPStringUtility;
import com.lorvotor.reportplus.datalayer.JsonUtility;

import java.util.HashMap;

public abstract class BaseWidget implements IJSONSerializable
{
    private String _id;

    public String setId(String value)
    {
        _id = value;
        return(value);
    }

    public String getId()
    {
        return _id;
    }

    private int _rowSpan;

    public int setRowSpan(int value)
    {
        _rowSpan = value;
        return(value);
    }

    public int getRowSpan()
    {
        return _rowSpan;
    }

    private int _columnSpan;

    public int setColumnSpan(int value)
    {
        _columnSpan = value;
        return(value);
    }

    public int getColumnSpan()
    {
        return _columnSpan;
    }

    protected BaseWidget()
    {
    }

    protected BaseWidget(BaseWidget widget)
    {
        this.setId(widget.getId());
        this.setRowSpan(widget.getRowSpan());
        this.setColumnSpan(widget.getColumnSpan());
    }

    protected BaseWidget(HashMap json)
    {
        this.setId(JsonUtility.loadString(json, "Id"));
        this.setRowSpan(JsonUtility.loadInt(json, "RowSpan"));
        this.setColumnSpan(JsonUtility.loadInt(json, "ColumnSpan"));
    }

    public static BaseWidget fromJson(HashMap json)
    {
        // A missing "_type" gives null, which matches neither name and so falls to the Widget
        // default below.
        String type = json.containsKey("_type") ? (String)json.get("_type") : null;

        if (CPStringUtility.areStringsEqual(type, "ExternalWidgetType"))
        {
            return new ExternalWidget(json);
        }

        if (CPStringUtility.areStringsEqual(type, "WidgetType"))
        {
            return new Widget(json);
        }

        // default to WidgetType when the type is missing or unknown
        return new Widget(json);
    }

    /**
     * Null unless a subclass overrides this.
     */
    public DataSpecBindings getDashboardBindings()
    {
        return null;
    }

    public abstract HashMap toJson();
}
