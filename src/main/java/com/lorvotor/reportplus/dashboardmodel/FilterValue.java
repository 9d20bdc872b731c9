/*
 * Pairs a name with an arbitrary value for filter selections, and copies, reads and writes both
 * under the keys Name and Value.
 */
package com.lorvotor.reportplus.dashboardmodel;

import com.lorvotor.reportplus.datalayer.JsonUtility;

import java.util.HashMap;

public class FilterValue implements IDashboardModelObject {

	private String _name;
	public String setName(String value) {
		_name = value;
		return value;
	}
	public String getName() {
		return _name;
	}

	private Object _value;
	public Object setValue(Object value) {
		_value = value;
		return value;
	}
	public Object getValue() {
		return _value;
	}

	public FilterValue() {
	}

	public FilterValue(FilterValue obj) {
		this.setName(obj.getName());
		// The value is an Object of any type, so it is passed through CloneUtils.cloneObject
		// rather than assigned.
		this.setValue(CloneUtils.cloneObject(obj.getValue()));
	}

	public FilterValue(HashMap obj) {
		this.setName(JsonUtility.loadString(obj, "Name"));
		this.setValue(JsonUtility.loadObject(obj, "Value"));
	}

	public Object clone() {
		return new FilterValue(this);
	}

	public HashMap toJson() {
		HashMap obj = new HashMap();

		JsonUtility.saveObject(obj, "Name", this.getName());
		JsonUtility.saveJsonObject(obj, "Value", this.getValue());

		return obj;
	}

	public static FilterValue fromJson(HashMap obj) {
		return new FilterValue(obj);
	}

	/**
	 * Convenience form for string values; the value is stored as the given String.
	 */
	public FilterValue(String name, String value) {
		this.setName(name);
		this.setValue(value);
	}
}
