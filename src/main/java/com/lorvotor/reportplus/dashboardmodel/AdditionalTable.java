/*
 * Describes an extra table with an alias, a DataSpec, and an ordered list of JoinCondition. The
 * copy constructor clones the DataSpec through CloneUtils and the conditions through
 * CloneListUtils into a new list. The HashMap constructor reads Alias, DataSpec and
 * JoinConditions, and toJson writes the same three keys.
 */
package com.lorvotor.reportplus.dashboardmodel;

import com.lorvotor.reportplus.datalayer.JsonUtility;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;

import java.util.ArrayList;
import java.util.HashMap;

public class AdditionalTable
    implements IDashboardModelObject
{
    private String _alias;
    public String setAlias(String value) { _alias = value; return _alias; }
    public String getAlias() { return _alias; }
    
    private DataSpec _dataSpec;
    public DataSpec setDataSpec(DataSpec value) { _dataSpec = value; return _dataSpec; }
    public DataSpec getDataSpec() { return _dataSpec; }
    
    private ArrayList<JoinCondition> _joinConditions;
    public ArrayList<JoinCondition> setJoinConditions(ArrayList<JoinCondition> value) { _joinConditions = value; return _joinConditions; }
    public ArrayList<JoinCondition> getJoinConditions() { return _joinConditions; }
    
    /**
     * Only the join-condition list is created; the alias and DataSpec start null.
     */
    public AdditionalTable()
    {
        setJoinConditions(new ArrayList<JoinCondition>());
    }
    
    public AdditionalTable(AdditionalTable source)
    {
        setAlias(source.getAlias());
        // CloneUtils.cloneObject returns a value that is cast back to DataSpec.
        setDataSpec((DataSpec)CloneUtils.cloneObject(source.getDataSpec()));
        setJoinConditions((ArrayList)CloneListUtils.<JoinCondition>cloneList(source.getJoinConditions(), new ArrayList<JoinCondition>()));
    }
    
    public AdditionalTable(HashMap obj)
    {
        setAlias(JsonUtility.<String>loadString(obj, "Alias"));
        
        // When the DataSpec key is missing, the data spec stays null because the field has no
        // default.
        if(JsonUtility.containsKey(obj, "DataSpec"))
        {
            // The raw value is turned into a map by getJsonObject and then parsed by
            // DataSpec.fromJson.
            setDataSpec(DataSpec.fromJson(NativeDataLayerUtility.getJsonObject(obj.get("DataSpec"))));
        }
        
        // Created before reading, so a missing JoinConditions key leaves an empty list rather than
        // null.
        setJoinConditions(new ArrayList<JoinCondition>());
        
        if(JsonUtility.containsKey(obj, "JoinConditions"))
        {
            ArrayList array = NativeDataLayerUtility.getJsonList(obj, "JoinConditions");
            for (int i = 0, count = array.size(); i < count; i++)
            {
                // Conditions are added in array order, and each one is built from its map.
                getJoinConditions().add(new JoinCondition(NativeDataLayerUtility.getJsonObject(array.get(i))));
            }
        }
    }
    
    public Object clone()
    {
        return new AdditionalTable(this);
    }
    
    public HashMap toJson()
    {
        HashMap obj = new HashMap();
        
        JsonUtility.<String>saveObject(obj, "Alias", getAlias());
        // The DataSpec is written as a nested JSON object by saveJsonObject.
        JsonUtility.<DataSpec>saveJsonObject(obj, "DataSpec", getDataSpec());
        JsonUtility.<ArrayList<JoinCondition>>saveContainer(obj, "JoinConditions", getJoinConditions());
        
        return obj;
    }
    
    public static AdditionalTable fromJson(HashMap json)
    {
        return new AdditionalTable(json);
    }
}
