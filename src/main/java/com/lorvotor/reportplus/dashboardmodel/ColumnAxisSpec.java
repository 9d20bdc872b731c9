/*
 * Axis settings holding only a title, which is read from JSON, copied for clone and written back
 * to JSON.
 */
package com.lorvotor.reportplus.dashboardmodel;

import com.lorvotor.reportplus.datalayer.JsonUtility;

import java.util.HashMap;

public class ColumnAxisSpec implements IDashboardModelObject
{
    private String _title;

    public String setTitle(String value)
    {
        _title = value;
        return(value);
    }

    public String getTitle()
    {
        return _title;
    }

    public ColumnAxisSpec()
    {
    }

    public ColumnAxisSpec(HashMap json)
    {
        this.setTitle(JsonUtility.loadString(json, "Title"));
    }

    /**
     * clone uses this constructor, so the copy shares the same title string.
     */
    public ColumnAxisSpec(ColumnAxisSpec spec)
    {
        this.setTitle(spec.getTitle());
    }

    public Object clone()
    {
        return new ColumnAxisSpec(this);
    }

    public HashMap toJson()
    {
        HashMap json = new HashMap();

        // A null title is left out of the map instead of being written as null.
        if (this.getTitle() != null)
        {
            JsonUtility.saveObject(json, "Title", this.getTitle());
        }

        return json;
    }

    public static ColumnAxisSpec fromJson(HashMap json)
    {
        return new ColumnAxisSpec(json);
    }
}
