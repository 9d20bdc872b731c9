/*
 * Base for data results: it carries flags for truncated and hierarchical data, a last-level flag
 * and the type of the items. The JSON constructor and toJson both handle the truncated,
 * hierarchical and item-type values. The item type travels as a string and is mapped through
 * DashboardEnumDeserialization and DashboardEnumSerialization.
 */
package com.lorvotor.reportplus.datalayer.api;

import com.lorvotor.reportplus.dashboardmodel.DashboardDataType;
import com.lorvotor.reportplus.dashboardmodel.DashboardEnumDeserialization;
import com.lorvotor.reportplus.dashboardmodel.DashboardEnumSerialization;
import com.lorvotor.reportplus.datalayer.JsonUtility;

import java.util.HashMap;

public abstract class BaseDataResult {

	private boolean _isDataTruncated;
	public boolean setIsDataTruncated(boolean value) {
		return _isDataTruncated = value;
    }
	public boolean getIsDataTruncated() {
		return _isDataTruncated;
	}

	private DashboardDataType _itemType;
	public DashboardDataType setItemType(DashboardDataType value) {
		return _itemType = value;
    }
	public DashboardDataType getItemType() {
		return _itemType;
	}

	private boolean _isHierarchical;
	public boolean setIsHierarchical(boolean value) {
		return _isHierarchical = value;
    }
	public boolean getIsHierarchical() {
		return _isHierarchical;
	}

	private boolean _isHierarchyLastLevel;
	public boolean setIsHierarchyLastLevel(boolean value) {
		return _isHierarchyLastLevel = value;
    }
	public boolean getIsHierarchyLastLevel() {
		return _isHierarchyLastLevel;
	}

	/**
	 * The no-argument constructor leaves every flag false and the item type null.
	 */
	public BaseDataResult() {
		super();
	}

	public BaseDataResult(HashMap json) {
		super();

		this.setIsDataTruncated(JsonUtility.loadBool(json, "IsDataTruncated"));
		this.setIsHierarchical(JsonUtility.loadBool(json, "IsHierarchical"));
		// ItemType is held as a string in JSON and turned into the enum here; toJson writes it
		// back through the matching writer.
		this.setItemType(DashboardEnumDeserialization.readDataType(JsonUtility.loadString(json, "ItemType")));
	}

	public HashMap toJson() {
		HashMap items = new HashMap();
		JsonUtility.saveBool(items, "IsDataTruncated", this.getIsDataTruncated());
		JsonUtility.saveBool(items, "IsHierarchical", this.getIsHierarchical());
		JsonUtility.saveObject(items, "ItemType", DashboardEnumSerialization.writeDataType(this.getItemType()));
		return items;
	}
}
