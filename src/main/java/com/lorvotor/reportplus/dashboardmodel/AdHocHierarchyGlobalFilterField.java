/*
 * Holds one level of a hierarchy filter: a selected field name plus a list of additional field
 * names. It offers a copy constructor, clone, and JSON conversion under the keys SelectedFieldName
 * and AdditionalFields.
 */
package com.lorvotor.reportplus.dashboardmodel;

import com.lorvotor.reportplus.datalayer.JsonUtility;

import java.util.ArrayList;
import java.util.HashMap;

public class AdHocHierarchyGlobalFilterField
    implements IDashboardModelObject
{
    private String _selectedFieldName;
    public String setSelectedFieldName(String value) { _selectedFieldName = value; return _selectedFieldName; }
    public String getSelectedFieldName() { return _selectedFieldName; }
    
    private ArrayList<String> _additionalFields;
    public ArrayList<String> setAdditionalFields(ArrayList<String> value) { _additionalFields = value; return _additionalFields; }
    public ArrayList<String> getAdditionalFields() { return _additionalFields; }
    
    /**
     * The selected field name starts null and the additional-field list starts empty.
     */
    public AdHocHierarchyGlobalFilterField()
    {
        setAdditionalFields(new ArrayList<String>());
    }
    
    public AdHocHierarchyGlobalFilterField(AdHocHierarchyGlobalFilterField source)
    {
        setSelectedFieldName(source.getSelectedFieldName());
        // The string list goes through CloneListUtils into a new ArrayList rather than sharing the
        // source's list reference.
        setAdditionalFields((ArrayList)CloneListUtils.<String>cloneList(source.getAdditionalFields(), new ArrayList<String>()));
    }
    
    public AdHocHierarchyGlobalFilterField(HashMap obj)
    {
        setSelectedFieldName(JsonUtility.<String>loadString(obj, "SelectedFieldName"));
        // No empty default is set here; the list is whatever loadStringList returns for
        // AdditionalFields.
        setAdditionalFields(JsonUtility.<String>loadStringList(obj, "AdditionalFields"));
    }
    
    public Object clone()
    {
        return new AdHocHierarchyGlobalFilterField(this);
    }
    
    public HashMap toJson()
    {
        HashMap obj = new HashMap();
        
        JsonUtility.<String>saveObject(obj, "SelectedFieldName", getSelectedFieldName());
        // saveStringList mirrors the loadStringList read in the HashMap constructor.
        JsonUtility.<String>saveStringList(obj, "AdditionalFields", getAdditionalFields());
        
        return obj;
    }
    
    public static AdHocHierarchyGlobalFilterField fromJson(HashMap json)
    {
        return new AdHocHierarchyGlobalFilterField(json);
    }
}
