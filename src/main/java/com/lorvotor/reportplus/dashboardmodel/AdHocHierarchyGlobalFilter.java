/*
 * Extends the hierarchical global filter with an ordered list of AdHocHierarchyGlobalFilterField.
 * The copy and HashMap constructors let the base class handle the inherited fields through super
 * and then fill in only the hierarchy fields. toJson writes every inherited field itself, along
 * with a _type tag, so a field added to the base class must also be added here to be saved.
 */
package com.lorvotor.reportplus.dashboardmodel;

import com.lorvotor.reportplus.datalayer.JsonUtility;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;

import java.util.ArrayList;
import java.util.HashMap;

public class AdHocHierarchyGlobalFilter
    extends HierarchicalGlobalFilter
    implements IDashboardModelObject
{
    private ArrayList<AdHocHierarchyGlobalFilterField> _hierarchyFields;
    public ArrayList<AdHocHierarchyGlobalFilterField> setHierarchyFields(ArrayList<AdHocHierarchyGlobalFilterField> value) { _hierarchyFields = value; return _hierarchyFields; }
    public ArrayList<AdHocHierarchyGlobalFilterField> getHierarchyFields() { return _hierarchyFields; }
    
    /**
     * Relies on the implicit base constructor, and only the hierarchy field list is created here.
     */
    public AdHocHierarchyGlobalFilter()
    {
        setHierarchyFields(new ArrayList<AdHocHierarchyGlobalFilterField>());
    }
    
    public AdHocHierarchyGlobalFilter(AdHocHierarchyGlobalFilter source)
    {
        super(source);
        // This runs after super(source) has copied the inherited fields. The new list is filled
        // through CloneListUtils.
        setHierarchyFields((ArrayList)CloneListUtils.<AdHocHierarchyGlobalFilterField>cloneList(source.getHierarchyFields(), new ArrayList<AdHocHierarchyGlobalFilterField>()));
    }
    
    public AdHocHierarchyGlobalFilter(HashMap obj)
    {
        // The base class reads its own keys first, before HierarchyFields is handled.
        super(obj);
        
        // Created before reading, so a missing HierarchyFields key leaves an empty list rather
        // than null.
        setHierarchyFields(new ArrayList<AdHocHierarchyGlobalFilterField>());
        
        if(JsonUtility.containsKey(obj, "HierarchyFields"))
        {
            ArrayList array = NativeDataLayerUtility.getJsonList(obj, "HierarchyFields");
            for (int i = 0, count = array.size(); i < count; i++)
            {
                getHierarchyFields().add(new AdHocHierarchyGlobalFilterField(NativeDataLayerUtility.getJsonObject(array.get(i))));
            }
        }
    }
    
    public Object clone()
    {
        return new AdHocHierarchyGlobalFilter(this);
    }
    
    public HashMap toJson()
    {
        HashMap obj = new HashMap();
        
        // Stores the class type name from JsonUtility.getClassTypeName under _type, ahead of the
        // data fields.
        JsonUtility.<String>saveObject(obj, "_type", JsonUtility.getClassTypeName(this));
        JsonUtility.<String>saveObject(obj, "Id", getId());
        JsonUtility.<String>saveObject(obj, "Title", getTitle());
        // The four flags go through saveBool, while the ids and names go through saveObject.
        JsonUtility.<Boolean>saveBool(obj, "IsDynamic", getIsDynamic());
        JsonUtility.<Boolean>saveBool(obj, "AllowMultipleSelection", getAllowMultipleSelection());
        JsonUtility.<Boolean>saveBool(obj, "AllowEmptySelection", getAllowEmptySelection());
        JsonUtility.<Boolean>saveBool(obj, "SortByLabel", getSortByLabel());
        JsonUtility.<ArrayList<GlobalFilterSelectedItem>>saveContainer(obj, "SelectedItems", getSelectedItems());
        JsonUtility.<String>saveObject(obj, "MetadataId", getMetadataId());
        // The DataSpec is written as a nested JSON object by saveJsonObject.
        JsonUtility.<DataSpec>saveJsonObject(obj, "DataSpec", getDataSpec());
        JsonUtility.<String>saveObject(obj, "SelectedFieldName", getSelectedFieldName());
        // Written last, after all inherited fields.
        JsonUtility.<ArrayList<AdHocHierarchyGlobalFilterField>>saveContainer(obj, "HierarchyFields", getHierarchyFields());
        
        return obj;
    }
}
