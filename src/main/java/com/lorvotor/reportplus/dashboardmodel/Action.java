/*
 * Models a dashboard action: a target type, a title, a URL and an ordered list of ActionParameter.
 * The copy constructor and clone build a new Action with its own parameter list and the processed
 * title copied. The HashMap constructor reads the keys Type, Title, Url and Parameters, and toJson
 * writes the same keys back. The processed title is kept only in memory, so it survives a copy but
 * not a JSON round trip.
 */
package com.lorvotor.reportplus.dashboardmodel;

import com.lorvotor.reportplus.datalayer.JsonUtility;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;

import java.util.ArrayList;
import java.util.HashMap;

public class Action
    implements IDashboardModelObject
{
    private DashboardActionTargetType _type;
    public DashboardActionTargetType setType(DashboardActionTargetType value) { _type = value; return _type; }
    public DashboardActionTargetType getType() { return _type; }
    
    private String _title;
    public String setTitle(String value) { _title = value; return _title; }
    public String getTitle() { return _title; }
    
    private String _url;
    public String setUrl(String value) { _url = value; return _url; }
    public String getUrl() { return _url; }
    
    private ArrayList<ActionParameter> _parameters;
    public ArrayList<ActionParameter> setParameters(ArrayList<ActionParameter> value) { _parameters = value; return _parameters; }
    public ArrayList<ActionParameter> getParameters() { return _parameters; }
    
    /**
     * Defaults are an empty parameter list and OPEN_DASHBOARD, and the title and URL start null.
     */
    public Action()
    {
        setParameters(new ArrayList<ActionParameter>());
        setType(DashboardActionTargetType.OPEN_DASHBOARD);
    }
    
    public Action(Action source)
    {
        setType(source.getType());
        setTitle(source.getTitle());
        setUrl(source.getUrl());
        // The parameters are placed, through CloneListUtils, in a new ArrayList created here
        // rather than sharing the source's list reference.
        setParameters((ArrayList)CloneListUtils.<ActionParameter>cloneList(source.getParameters(), new ArrayList<ActionParameter>()));
        // Also carries over the processed title, which the JSON constructor and toJson do not
        // handle.
        copyAdditionalProperties(source);
    }
    
    public Action(HashMap obj)
    {
        // The type comes only from the Type string through DashboardEnumDeserialization. The
        // OPEN_DASHBOARD default of the no-argument constructor is not applied on this path.
        setType(DashboardEnumDeserialization.readActionTargetType(JsonUtility.<String>loadString(obj, "Type")));
        setTitle(JsonUtility.<String>loadString(obj, "Title"));
        setUrl(JsonUtility.<String>loadString(obj, "Url"));
        // The list is created before reading, so a missing Parameters key leaves it empty rather
        // than null.
        setParameters(new ArrayList<ActionParameter>());
        
        if(JsonUtility.containsKey(obj, "Parameters"))
        {
            ArrayList array = NativeDataLayerUtility.getJsonList(obj, "Parameters");
            for (int i = 0, count = array.size(); i < count; i++)
            {
                // Each array entry is converted to a map and built into an ActionParameter,
                // keeping the source order.
                getParameters().add(new ActionParameter(NativeDataLayerUtility.getJsonObject(array.get(i))));
            }
        }
    }
    
    public Object clone()
    {
        return new Action(this);
    }
    
    public HashMap toJson()
    {
        HashMap obj = new HashMap();
        
        JsonUtility.<String>saveObject(obj, "Type", DashboardEnumSerialization.writeActionTargetType(getType()));
        JsonUtility.<String>saveObject(obj, "Title", getTitle());
        JsonUtility.<String>saveObject(obj, "Url", getUrl());
        // The processed title is not written, so fromJson(toJson()) loses it.
        JsonUtility.<ArrayList<ActionParameter>>saveContainer(obj, "Parameters", getParameters());
        
        return obj;
    }
    
    public static Action fromJson(HashMap json)
    {
        return new Action(json);
    }
    
    /**
     * Runtime-only title, copied by the copy constructor but absent from the JSON form.
     */
    private String _processedTitle;
    public String setProcessedTitle(String value) { _processedTitle = value; return _processedTitle; }
    public String getProcessedTitle() { return _processedTitle; }
    
    private void copyAdditionalProperties(Action source)
    {
        setProcessedTitle(source.getProcessedTitle());
    }
}
