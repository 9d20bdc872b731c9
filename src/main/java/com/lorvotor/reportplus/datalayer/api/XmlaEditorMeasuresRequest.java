/*
 * XMLA editor request for the measures of one measure group, whose name it stores under the JSON
 * key itemName next to the base request keys. Both constructors set the name once through a
 * private setter. toJson extends the base map, so reading back a map it wrote restores the same
 * name.
 */
package com.lorvotor.reportplus.datalayer.api;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSourceItem;
import com.lorvotor.reportplus.datalayer.JsonUtility;

import java.util.Calendar;
import java.util.HashMap;

public class XmlaEditorMeasuresRequest extends BaseXmlaEditorRequest
{
    private String _measureGroupName;
    private String setMeasureGroupName(String value)
    {
        _measureGroupName = value;
        return value;
    }
    public String getMeasureGroupName()
    {
        return _measureGroupName;
    }

    public XmlaEditorMeasuresRequest(BaseDataSource dataSource,
                                     BaseDataSourceItem mainDataSourceItem,
                                     Calendar schemaVersion,
                                     String measureGroupName)
    {
        super(dataSource, mainDataSourceItem, schemaVersion);
        this.setMeasureGroupName(measureGroupName);
    }

    public XmlaEditorMeasuresRequest(HashMap json)
    {
        super(json);
        // Reads itemName, the same key the hierarchy and dimension requests use for their names.
        this.setMeasureGroupName(JsonUtility.loadString(json, "itemName"));
    }

    public HashMap toJson()
    {
        HashMap json = super.toJson();
        JsonUtility.saveObject(json, "itemName", this.getMeasureGroupName());
        return json;
    }
}
