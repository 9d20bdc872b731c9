/*
 * Concrete data source whose fields all live in BaseDataSource. It adds only clone and a toJson
 * that writes a _type tag followed by the id, provider, description, subtitle, properties and
 * settings, read through the base getters.
 */
package com.lorvotor.reportplus.dashboardmodel;

import com.lorvotor.reportplus.datalayer.JsonUtility;

import java.util.HashMap;

public class DataSource extends BaseDataSource implements IDashboardModelObject
{

    public DataSource()
    {

    }

    public DataSource(final DataSource other)
    {
        super(other);

    }

    public DataSource(HashMap json){
        super(json);
    }

    public Object clone()
    {

        return new DataSource(this);

    }

    /**
     * Every call builds a fresh map, so the caller owns the result and may change it.
     */
    public HashMap toJson(){

        HashMap json = new HashMap();

        JsonUtility.saveObject(json, "_type", JsonUtility.getClassTypeName(this));

        JsonUtility.saveObject(json, "Id", this.getId());

        JsonUtility.saveObject(json, "Provider", this.getProvider());

        JsonUtility.saveObject(json, "Description", this.getDescription());

        JsonUtility.saveObject(json, "Subtitle", this.getSubtitle());

        JsonUtility.saveContainer(json, "Properties", this.getProperties());

        JsonUtility.saveContainer(json, "Settings", this.getSettings());

        return json;

    }

}
