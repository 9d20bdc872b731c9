/*
 * Holds the last schema update time of an XMLA cube and converts it to and from a JSON map under
 * the key lastSchemaUpdate.
 */
package com.lorvotor.reportplus.datalayer.api;

import com.lorvotor.reportplus.datalayer.JsonUtility;

import java.util.Calendar;
import java.util.HashMap;

public class XmlaCubeInfo
{
    /**
     * Shared, replaceable instance whose last schema update starts out null;
     * XmlaLoadMetadataRequest reads it for its schema version.
     */
    public static XmlaCubeInfo dummyCubeInfo = new XmlaCubeInfo((Calendar)null);

    private Calendar _lastSchemaUpdate;
    private Calendar setLastSchemaUpdate(Calendar value)
    {
        _lastSchemaUpdate = value;
        return value;
    }
    public Calendar getLastSchemaUpdate()
    {
        return _lastSchemaUpdate;
    }

    public XmlaCubeInfo(Calendar lastSchemaUpdate)
    {
        this.setLastSchemaUpdate(lastSchemaUpdate);
    }

    public XmlaCubeInfo(HashMap json)
    {
        this.setLastSchemaUpdate(JsonUtility.loadDateTime(json, "lastSchemaUpdate"));
    }

    public HashMap toJson()
    {
        HashMap json = new HashMap();
        JsonUtility.saveObject(json, "lastSchemaUpdate", this.getLastSchemaUpdate());
        return json;
    }
}
