/*
 * Pairs a metadata object of any type with a Calendar schema version; both are set once in the
 * constructor, since the setters are private, and are read through getters.
 */
package com.lorvotor.reportplus.datalayer;

import java.util.Calendar;

public class XmlaMetadataObjectCacheEntry
{
    private Object _metadataObject;
    private Object setMetadataObject(Object value)
    {
        _metadataObject = value;
        return value;
    }
    public Object getMetadataObject()
    {
        return _metadataObject;
    }

    private Calendar _schemaVersion;
    private Calendar setSchemaVersion(Calendar value)
    {
        _schemaVersion = value;
        return value;
    }
    public Calendar getSchemaVersion()
    {
        return _schemaVersion;
    }
    
    public XmlaMetadataObjectCacheEntry(Object metadataObject, Calendar schemaVersion)
    {
        this.setMetadataObject(metadataObject);
        this.setSchemaVersion(schemaVersion);
    }
}
