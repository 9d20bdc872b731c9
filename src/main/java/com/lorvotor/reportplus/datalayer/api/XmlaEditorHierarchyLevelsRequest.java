/*
 * XMLA editor request that names one hierarchy by its unique name and stores it under the JSON key
 * itemName, next to the base request keys. The dimension and measure requests use the same key, so
 * the key alone does not tell a hierarchy name from a dimension or measure group name. The name is
 * set only at construction.
 */
package com.lorvotor.reportplus.datalayer.api;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSourceItem;
import com.lorvotor.reportplus.datalayer.JsonUtility;

import java.util.Calendar;
import java.util.HashMap;

public class XmlaEditorHierarchyLevelsRequest extends BaseXmlaEditorRequest
{
    private String _hierarchyUniqueName;
    private String setHierarchyUniqueName(String value)
    {
        _hierarchyUniqueName = value;
        return value;
    }
    public String getHierarchyUniqueName()
    {
        return _hierarchyUniqueName;
    }

    public XmlaEditorHierarchyLevelsRequest(BaseDataSource dataSource,
                                     BaseDataSourceItem mainDataSourceItem,
                                     Calendar schemaVersion,
                                     String hierarchyUniqueName)
    {
        super(dataSource, mainDataSourceItem, schemaVersion);
        this.setHierarchyUniqueName(hierarchyUniqueName);
    }

    public XmlaEditorHierarchyLevelsRequest(HashMap json)
    {
        super(json);
        this.setHierarchyUniqueName(JsonUtility.loadString(json, "itemName"));
    }

    public HashMap toJson()
    {
        HashMap json = super.toJson();
        // Written through JsonUtility.saveObject, the helper the base class uses for the schema
        // version, rather than by a direct put.
        JsonUtility.saveObject(json, "itemName", this.getHierarchyUniqueName());
        return json;
    }
}
