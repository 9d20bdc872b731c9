/*
 * Abstract base for XMLA editor requests that target one dimension, adding its unique name to the
 * data source, item and schema version kept by BaseXmlaEditorRequest. It can be built from values
 * or from a JSON map. toJson extends the base map and puts the name under itemName, the key the
 * JSON constructor reads, so a round trip keeps the name.
 */
package com.lorvotor.reportplus.datalayer.api;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSourceItem;
import com.lorvotor.reportplus.datalayer.JsonUtility;

import java.util.Calendar;
import java.util.HashMap;

public abstract class BaseXmlaEditorDimensionRequest extends BaseXmlaEditorRequest
{
    private String _dimensionUniqueName;
    private String setDimensionUniqueName(String value)
    {
        _dimensionUniqueName = value;
        return value;
    }
    public String getDimensionUniqueName()
    {
        return _dimensionUniqueName;
    }

    public BaseXmlaEditorDimensionRequest(BaseDataSource dataSource,
                                     BaseDataSourceItem mainDataSourceItem,
                                     Calendar schemaVersion,
                                     String dimensionUniqueName)
    {
        super(dataSource, mainDataSourceItem, schemaVersion);
        this.setDimensionUniqueName(dimensionUniqueName);
    }

    public BaseXmlaEditorDimensionRequest(HashMap json)
    {
        super(json);
        this.setDimensionUniqueName(JsonUtility.loadString(json, "itemName"));
    }

    public HashMap toJson()
    {
        HashMap json = super.toJson();
        json.put("itemName", this.getDimensionUniqueName());
        return json;
    }
}
