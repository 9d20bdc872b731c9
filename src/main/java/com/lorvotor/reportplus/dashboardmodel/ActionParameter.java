/*
 * Holds one parameter of an action: namespace, name, source type and value. The copy constructor
 * copies the four fields one by one. The HashMap constructor and toJson use the keys Namespace,
 * Name, Type and Value, converting the type through the dashboard enum serialization helpers in
 * both directions.
 */
package com.lorvotor.reportplus.dashboardmodel;

import com.lorvotor.reportplus.datalayer.JsonUtility;

import java.util.HashMap;

public class ActionParameter
    implements IDashboardModelObject
{
    private String _namespace;
    public String setNamespace(String value) { _namespace = value; return _namespace; }
    public String getNamespace() { return _namespace; }
    
    private String _name;
    public String setName(String value) { _name = value; return _name; }
    public String getName() { return _name; }
    
    private DashboardActionParameterSourceType _type;
    public DashboardActionParameterSourceType setType(DashboardActionParameterSourceType value) { _type = value; return _type; }
    public DashboardActionParameterSourceType getType() { return _type; }
    
    private String _value;
    public String setValue(String value) { _value = value; return _value; }
    public String getValue() { return _value; }
    
    /**
     * The type defaults to COLUMN, and namespace, name and value start null.
     */
    public ActionParameter()
    {
        setType(DashboardActionParameterSourceType.COLUMN);
    }
    
    /**
     * All four fields are Strings or an enum, so copying the references gives a copy that does not
     * share mutable state.
     */
    public ActionParameter(ActionParameter source)
    {
        setNamespace(source.getNamespace());
        setName(source.getName());
        setType(source.getType());
        setValue(source.getValue());
    }
    
    /**
     * COLUMN is not applied here; the type is whatever readActionParameterSourceType returns for
     * the Type string.
     */
    public ActionParameter(HashMap obj)
    {
        setNamespace(JsonUtility.<String>loadString(obj, "Namespace"));
        setName(JsonUtility.<String>loadString(obj, "Name"));
        setType(DashboardEnumDeserialization.readActionParameterSourceType(JsonUtility.<String>loadString(obj, "Type")));
        setValue(JsonUtility.<String>loadString(obj, "Value"));
    }
    
    /**
     * Delegates to the copy constructor. The return type is Object, so callers must cast.
     */
    public Object clone()
    {
        return new ActionParameter(this);
    }
    
    public HashMap toJson()
    {
        HashMap obj = new HashMap();
        
        JsonUtility.<String>saveObject(obj, "Namespace", getNamespace());
        JsonUtility.<String>saveObject(obj, "Name", getName());
        // Writes the enum as a string, mirroring the read in the HashMap constructor, so a round
        // trip keeps the type.
        JsonUtility.<String>saveObject(obj, "Type", DashboardEnumSerialization.writeActionParameterSourceType(getType()));
        JsonUtility.<String>saveObject(obj, "Value", getValue());
        
        return obj;
    }
    
    public static ActionParameter fromJson(HashMap json)
    {
        return new ActionParameter(json);
    }
}
