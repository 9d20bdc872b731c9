/*
 * Pairs an alias string with a DataSpec and converts the pair to and from a HashMap JSON form,
 * with clone and fromJson delegating to the copy and map constructors.
 */
package com.lorvotor.reportplus.dashboardmodel;

import com.lorvotor.reportplus.datalayer.JsonUtility;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;

import java.util.HashMap;

public class DataSetItem implements IDashboardModelObject
{

    private String _alias;
    public String setAlias(String value)
    {
        _alias = value;
        return value;
    }
    public String getAlias()
    {
        return _alias;
    }

    private DataSpec _dataSpec;
    public DataSpec setDataSpec(DataSpec value)
    {
        _dataSpec = value;
        return value;
    }
    public DataSpec getDataSpec()
    {
        return _dataSpec;
    }

    public DataSetItem()
    {
    }

    public DataSetItem(DataSetItem other)
    {

        this.setAlias(other.getAlias());

        // The DataSpec goes through CloneUtils.cloneObject rather than being shared by reference
        // with other.
        this.setDataSpec((DataSpec)CloneUtils.cloneObject(other.getDataSpec()));

    }

    public DataSetItem(HashMap json){

        this.setAlias(JsonUtility.loadString(json, "Alias"));

        // Without a DataSpec key the spec stays null. When the key is present, DataSpec.fromJson
        // chooses the concrete subclass from the nested _type and returns null for an unrecognised
        // one.
        if (JsonUtility.containsKey(json, "DataSpec")) {
            this.setDataSpec(DataSpec.fromJson(NativeDataLayerUtility.getJsonObject(json.get("DataSpec"))));
        }

    }

    public Object clone()
    {

        return new DataSetItem(this);

    }

    public HashMap toJson(){

        HashMap json = new HashMap();

        JsonUtility.saveObject(json, "Alias", this.getAlias());

        JsonUtility.saveJsonObject(json, "DataSpec", this.getDataSpec());

        return json;

    }

    public static DataSetItem fromJson(HashMap json){
        return new DataSetItem(json);
    }

}
