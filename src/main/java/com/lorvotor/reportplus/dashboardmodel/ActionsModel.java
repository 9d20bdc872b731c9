/*
 * Groups a list of Action objects under one trigger type. The copy constructor gives the copy its
 * own list. The HashMap constructor reads Trigger and the Actions array, building each element
 * with Action's HashMap constructor. toJson writes both keys back, with each action nested as a
 * container.
 */
package com.lorvotor.reportplus.dashboardmodel;

import com.lorvotor.reportplus.datalayer.JsonUtility;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;

import java.util.ArrayList;
import java.util.HashMap;

public class ActionsModel
    implements IDashboardModelObject
{
    private DashboardActionTriggerType _trigger;
    public DashboardActionTriggerType setTrigger(DashboardActionTriggerType value) { _trigger = value; return _trigger; }
    public DashboardActionTriggerType getTrigger() { return _trigger; }
    
    private ArrayList<Action> _actions;
    public ArrayList<Action> setActions(ArrayList<Action> value) { _actions = value; return _actions; }
    public ArrayList<Action> getActions() { return _actions; }
    
    /**
     * Defaults are an empty action list and the SELECT_ROW trigger.
     */
    public ActionsModel()
    {
        setActions(new ArrayList<Action>());
        setTrigger(DashboardActionTriggerType.SELECT_ROW);
    }
    
    public ActionsModel(ActionsModel source)
    {
        setTrigger(source.getTrigger());
        // The actions go through CloneListUtils into a new ArrayList, so the copy does not share
        // the source's list reference.
        setActions((ArrayList)CloneListUtils.<Action>cloneList(source.getActions(), new ArrayList<Action>()));
    }
    
    public ActionsModel(HashMap obj)
    {
        setTrigger(DashboardEnumDeserialization.readActionTriggerType(JsonUtility.<String>loadString(obj, "Trigger")));
        // Created before reading, so a missing Actions key leaves an empty list rather than null.
        setActions(new ArrayList<Action>());
        
        if(JsonUtility.containsKey(obj, "Actions"))
        {
            ArrayList array = NativeDataLayerUtility.getJsonList(obj, "Actions");
            for (int i = 0, count = array.size(); i < count; i++)
            {
                // Actions are added in array order, and each one is read by Action's HashMap
                // constructor, which does not restore a processed title.
                getActions().add(new Action(NativeDataLayerUtility.getJsonObject(array.get(i))));
            }
        }
    }
    
    public Object clone()
    {
        return new ActionsModel(this);
    }
    
    public HashMap toJson()
    {
        HashMap obj = new HashMap();
        
        JsonUtility.<String>saveObject(obj, "Trigger", DashboardEnumSerialization.writeActionTriggerType(getTrigger()));
        // Each action is written under Actions by saveContainer.
        JsonUtility.<ArrayList<Action>>saveContainer(obj, "Actions", getActions());
        
        return obj;
    }
    
    public static ActionsModel fromJson(HashMap json)
    {
        return new ActionsModel(json);
    }
}
