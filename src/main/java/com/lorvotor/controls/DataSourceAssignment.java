/*
 * Record that links an assignment id to a data source id, both kept as keyed values in the backing
 * store through setValueForKey and resolveStringForKey.
 */
package com.lorvotor.controls;

public class DataSourceAssignment extends BackingStoreObjectBase
{
    public DataSourceAssignment()
    {
    }
    
    public DataSourceAssignment(CPJSONObject json)
    {
        super(json);
    }
    
    /**
     * Setters return the value they were given.
     */
    public String setId(String id)
    {
        setValueForKey("id", id);
        return id;
    }
    
    public String getId()
    {
        return resolveStringForKey("id");
    }
    
    public String setDataSourceId(String dataSourceId)
    {
        setValueForKey("dataSourceId", dataSourceId);
        return dataSourceId;
    }
    
    public String getDataSourceId()
    {
        return resolveStringForKey("dataSourceId");
    }
}
