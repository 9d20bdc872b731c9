/*
 * Describes a hierarchical global filter defined by a parent field name, a child field name and a
 * root parent value, which it adds to the base filter's copy, JSON load and JSON save paths. The
 * copy constructor assigns the two names directly and passes the root value, an untyped Object,
 * through CloneUtils.cloneObject. toJson builds the whole map itself: first the type tag, then the
 * inherited filter keys, then these three.
 */
package com.lorvotor.reportplus.dashboardmodel;

import com.lorvotor.reportplus.datalayer.JsonUtility;

import java.util.HashMap;

public class ParentChildHierarchyGlobalFilter extends HierarchicalGlobalFilter implements IDashboardModelObject {
	private String _parentFieldName;
	public String setParentFieldName(String value) { _parentFieldName = value; return value; }
	public String getParentFieldName() { return _parentFieldName; }
	private String _childFieldName;
	public String setChildFieldName(String value) { _childFieldName = value; return value; }
	public String getChildFieldName() { return _childFieldName; }
	private Object _rootParentValue;
	public Object setRootParentValue(Object value) { _rootParentValue = value; return value; }
	public Object getRootParentValue() { return _rootParentValue; }
	public ParentChildHierarchyGlobalFilter() {
		super();
	}
	public ParentChildHierarchyGlobalFilter(ParentChildHierarchyGlobalFilter source) {
		super(source);
		setParentFieldName(source.getParentFieldName());
		setChildFieldName(source.getChildFieldName());
		setRootParentValue(CloneUtils.cloneObject(source.getRootParentValue()));
	}
	public ParentChildHierarchyGlobalFilter(HashMap json) {
		super(json);
		setParentFieldName(JsonUtility.loadString(json, "ParentFieldName"));
		setChildFieldName(JsonUtility.loadString(json, "ChildFieldName"));
		// RootParentValue is read with loadObject into an Object field, and toJson writes it back
		// with saveJsonObject.
		setRootParentValue(JsonUtility.loadObject(json, "RootParentValue"));
	}
	public Object clone() { return new ParentChildHierarchyGlobalFilter(this); }
	public HashMap toJson() {
		// No base toJson is called. The inherited keys from Id through SelectedFieldName are
		// listed here by hand, in the same order as in ParameterBasedHierarchyGlobalFilter.toJson.
		HashMap json = new HashMap();
		JsonUtility.saveObject(json, "_type", JsonUtility.getClassTypeName(this));
		JsonUtility.saveObject(json, "Id", getId());
		JsonUtility.saveObject(json, "Title", getTitle());
		JsonUtility.saveBool(json, "IsDynamic", getIsDynamic());
		JsonUtility.saveBool(json, "AllowMultipleSelection", getAllowMultipleSelection());
		JsonUtility.saveBool(json, "AllowEmptySelection", getAllowEmptySelection());
		JsonUtility.saveBool(json, "SortByLabel", getSortByLabel());
		JsonUtility.saveContainer(json, "SelectedItems", getSelectedItems());
		JsonUtility.saveObject(json, "MetadataId", getMetadataId());
		JsonUtility.saveJsonObject(json, "DataSpec", getDataSpec());
		JsonUtility.saveObject(json, "SelectedFieldName", getSelectedFieldName());
		JsonUtility.saveObject(json, "ParentFieldName", getParentFieldName());
		JsonUtility.saveObject(json, "ChildFieldName", getChildFieldName());
		JsonUtility.saveJsonObject(json, "RootParentValue", getRootParentValue());
		return json;
	}
}
