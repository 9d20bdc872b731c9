/*
 * Adapts a hierarchical global filter value to the hierarchy data model. It supplies the value's
 * label as both the name and the value, its level name, an optional parent model and a shortened
 * path text.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.datalayer.api.GlobalFilterValue;
import com.lorvotor.reportplus.datalayer.api.HierarchicalGlobalFilterValue;

import java.util.ArrayList;

public class GlobalFilterHierarchyDataModel extends HierarchyDataModel {

	public HierarchicalGlobalFilterValue filterValue;
	public GlobalFilterHierarchyDataModel(HierarchicalGlobalFilterValue value)
	{
		super();
		filterValue = value;
		// A null value is accepted and leaves levelName null, but the path, name and value getters
		// below all read from filterValue.
		levelName = filterValue == null ? null : filterValue.getLevelName();
	}
	public GlobalFilterHierarchyDataModel(HierarchicalGlobalFilterValue value, GlobalFilterHierarchyDataModel parent){
		this(value);
		this.parent = parent;
	}

	@Override
	public String getHierarchyPath() {
		String hierarchyPath = "";
		ArrayList<GlobalFilterValue> path = filterValue.getPath();
		if (path == null || filterValue.getPath().size() <= 0) return hierarchyPath;
        
        if (filterValue.getPath().size() > 2) {
            hierarchyPath = "... > ";
        }
        int count = Math.min(2, filterValue.getPath().size());
        
        for (int i = 0; i < count; i++){
        	hierarchyPath += filterValue.getPath().get(i).getLabel();
        	if (i != count - 1) hierarchyPath += " > ";
        }
        
        return hierarchyPath; 
	}
	@Override
	public String getItemName() {
		return filterValue.getLabel();
	}
	@Override
	public Object getItemValue() {
		return filterValue.getLabel();
	}

}
