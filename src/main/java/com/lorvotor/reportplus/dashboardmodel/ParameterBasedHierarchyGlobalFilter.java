/*
 * Extends a hierarchical global filter with a list of ParameterMapping entries kept under
 * "ExpansionParameters", and carries that list through copying, JSON loading and JSON saving. The
 * copy constructor clones the list element by element through CloneListUtils.cloneList. The JSON
 * constructor rebuilds one ParameterMapping per array entry. toJson writes the inherited filter
 * fields and then the mapping list.
 */
package com.lorvotor.reportplus.dashboardmodel;

import com.lorvotor.reportplus.datalayer.JsonUtility;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;

import java.util.ArrayList;
import java.util.HashMap;

public class ParameterBasedHierarchyGlobalFilter extends HierarchicalGlobalFilter implements IDashboardModelObject {
	private ArrayList<ParameterMapping> _expansionParameters;
	public ArrayList<ParameterMapping> setExpansionParameters(ArrayList<ParameterMapping> value) { _expansionParameters = value; return value; }
	public ArrayList<ParameterMapping> getExpansionParameters() { return _expansionParameters; }
	public ParameterBasedHierarchyGlobalFilter() {
		super();
		// Starting with an empty list lets callers add mappings without a null check.
		setExpansionParameters(new ArrayList<ParameterMapping>());
	}
	public ParameterBasedHierarchyGlobalFilter(ParameterBasedHierarchyGlobalFilter source) {
		super(source);
		setExpansionParameters(CloneListUtils.cloneList(source.getExpansionParameters(), new ArrayList<ParameterMapping>()));
	}
	public ParameterBasedHierarchyGlobalFilter(HashMap json) {
		super(json);
		// The list is reset to empty before the key is checked, so JSON without
		// "ExpansionParameters" yields an empty list rather than null.
		setExpansionParameters(new ArrayList<ParameterMapping>());
		if (JsonUtility.containsKey(json, "ExpansionParameters")) {
			ArrayList a = NativeDataLayerUtility.getJsonList(json, "ExpansionParameters");
			int len = a.size();
			for (int i = 0; i < len; i++) getExpansionParameters().add(new ParameterMapping(NativeDataLayerUtility.getJsonObject(a.get(i))));
		}
	}
	public Object clone() { return new ParameterBasedHierarchyGlobalFilter(this); }
	public HashMap toJson() {
		// No base toJson is called, so the inherited keys are written out here one by one. A base
		// field not listed below is not saved by this method.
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
		JsonUtility.saveContainer(json, "ExpansionParameters", getExpansionParameters());
		return json;
	}
}
