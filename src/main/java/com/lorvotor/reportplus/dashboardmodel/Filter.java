/*
 * Abstract base for field filters, holding a filter type, a list of selected values and an ad hoc
 * flag. The static fromJson reads the _type entry and hands the map to one of six concrete
 * subclasses, and toJson is left to each subclass.
 */
package com.lorvotor.reportplus.dashboardmodel;

import com.lorvotor.reportplus.datalayer.JsonUtility;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;

import java.util.ArrayList;
import java.util.HashMap;

public abstract class Filter implements IJSONSerializable {

	private DashboardFilterEnumType _filterType;
	public DashboardFilterEnumType setFilterType(DashboardFilterEnumType value) {
		_filterType = value;
		return value;
	}
	public DashboardFilterEnumType getFilterType() {
		return _filterType;
	}

	private java.util.ArrayList<FilterValue> _selectedValues;
	public java.util.ArrayList<FilterValue> setSelectedValues(java.util.ArrayList<FilterValue> value) {
		_selectedValues = value;
		return value;
	}
	public java.util.ArrayList<FilterValue> getSelectedValues() {
		return _selectedValues;
	}

	/**
	 * A new filter starts with an empty selection and ALL_VALUES as its type.
	 */
	protected Filter() {
		this.setSelectedValues(new java.util.ArrayList<FilterValue>());
		this.setFilterType(DashboardFilterEnumType.ALL_VALUES);
	}

	/**
	 * Copies the selected values through CloneListUtils into a fresh list, then copies the ad hoc
	 * flag through copyAdditionalProperties.
	 */
	protected Filter(Filter obj) {
		this.setFilterType(obj.getFilterType());
		this.setSelectedValues(CloneListUtils.<FilterValue>cloneList(obj.getSelectedValues(), new java.util.ArrayList<FilterValue>()));
		this.copyAdditionalProperties(obj);
	}

	protected Filter(HashMap obj) {
		this.setFilterType(DashboardEnumDeserialization.readFilterEnumType(JsonUtility.loadString(obj, "FilterType")));
		// The list is always created, so a map without SelectedValues gives an empty selection
		// rather than null; each array entry becomes one FilterValue, in array order.
		this.setSelectedValues(new java.util.ArrayList<FilterValue>());
		if (JsonUtility.containsKey(obj, "SelectedValues")) {
			ArrayList array = NativeDataLayerUtility.getJsonList(obj, "SelectedValues");
			int length = array.size();
			for (int i = 0; i < length; i ++) {
				this.getSelectedValues().add(new FilterValue(NativeDataLayerUtility.getJsonObject(array.get(i))));
			}
		}
	}

	public static Filter fromJson(HashMap obj) {
		String typeName = ((String)(obj.get("_type")));
		// A _type matching none of the six names returns null.
		if (typeName.equals("DateTimeFilterType")) {
			return new DateTimeFilter(obj);
		}
		if (typeName.equals("NumberFilterType")) {
			return new NumberFilter(obj);
		}
		if (typeName.equals("StringFilterType")) {
			return new StringFilter(obj);
		}
		if (typeName.equals("TimeFilterType")) {
			return new TimeFilter(obj);
		}
		if (typeName.equals("XmlaDateFilterType")) {
			return new XmlaDateFilter(obj);
		}
		if (typeName.equals("XmlaRegularFilterType")) {
			return new XmlaRegularFilter(obj);
		}

		return null;
	}

	public abstract HashMap toJson();

	private boolean _isAdHocFilter;
	public boolean setIsAdHocFilter(boolean value) {
		_isAdHocFilter = value;
		return value;
	}
	public boolean getIsAdHocFilter() {
		return _isAdHocFilter;
	}

	/**
	 * Holds the state copied beyond type and selection; the copy constructor calls it last.
	 */
	private void copyAdditionalProperties(Filter source) {
		this.setIsAdHocFilter(source.getIsAdHocFilter());
	}
}
