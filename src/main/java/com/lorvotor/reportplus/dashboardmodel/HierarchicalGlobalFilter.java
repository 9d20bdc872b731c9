/*
 * Global filter subtype with no state of its own: its constructors delegate to
 * TabularGlobalFilter, and clone returns a new instance of this class. toJson writes the inherited
 * filter flags, selected items, metadata id, data spec and selected field name, tagged with this
 * class's name under _type.
 */
package com.lorvotor.reportplus.dashboardmodel;

import com.lorvotor.reportplus.datalayer.JsonUtility;

import java.util.HashMap;

public class HierarchicalGlobalFilter extends TabularGlobalFilter implements IDashboardModelObject {
	public HierarchicalGlobalFilter() {
	}

	@SuppressWarnings("unchecked")
	public HierarchicalGlobalFilter(HierarchicalGlobalFilter source) {
		super(source);
	}

	@SuppressWarnings("unchecked")
	public HierarchicalGlobalFilter(HashMap map) {
		super(map);
	}

	@Override
	public Object clone() {
		return new HierarchicalGlobalFilter(this);
	}

	@SuppressWarnings({"unchecked", "rawtypes"})
	@Override
	public HashMap toJson() {
		HashMap map = new HashMap();
		JsonUtility.saveObject(map, "_type", JsonUtility.getClassTypeName(this));
		JsonUtility.saveObject(map, "Id", getId());
		JsonUtility.saveObject(map, "Title", getTitle());
		JsonUtility.saveBool(map, "IsDynamic", getIsDynamic());
		JsonUtility.saveBool(map, "AllowMultipleSelection", getAllowMultipleSelection());
		JsonUtility.saveBool(map, "AllowEmptySelection", getAllowEmptySelection());
		JsonUtility.saveBool(map, "SortByLabel", getSortByLabel());
		// SelectedItems goes through saveContainer and DataSpec through saveJsonObject, the same
		// helpers the other model classes use for a list and for a nested object.
		JsonUtility.saveContainer(map, "SelectedItems", getSelectedItems());
		JsonUtility.saveObject(map, "MetadataId", getMetadataId());
		JsonUtility.saveJsonObject(map, "DataSpec", getDataSpec());
		JsonUtility.saveObject(map, "SelectedFieldName", getSelectedFieldName());
		return map;
	}
}
