/*
 * Pairs a parameter name with a field name and an untyped fixed value, with copy, JSON load and
 * save, and a static fromJson that simply calls the JSON constructor. toJson writes no "_type"
 * key, so readers build it directly with this constructor, as ParameterBasedHierarchyGlobalFilter
 * does for each entry in its list.
 */
package com.lorvotor.reportplus.dashboardmodel;

import com.lorvotor.reportplus.datalayer.JsonUtility;

import java.util.HashMap;

public class ParameterMapping implements IDashboardModelObject {
	private String _parameterName;
	public String setParameterName(String value) { _parameterName = value; return value; }
	public String getParameterName() { return _parameterName; }
	private String _fieldName;
	public String setFieldName(String value) { _fieldName = value; return value; }
	public String getFieldName() { return _fieldName; }
	private Object _fixedValue;
	public Object setFixedValue(Object value) { _fixedValue = value; return value; }
	public Object getFixedValue() { return _fixedValue; }
	public ParameterMapping() {
	}
	public ParameterMapping(ParameterMapping source) {
		this();
		setParameterName(source.getParameterName());
		setFieldName(source.getFieldName());
		// The two names are Strings and are assigned directly, but the fixed value is an arbitrary
		// Object, so it goes through CloneUtils.cloneObject.
		setFixedValue(CloneUtils.cloneObject(source.getFixedValue()));
	}
	public ParameterMapping(HashMap json) {
		this();
		setParameterName(JsonUtility.loadString(json, "ParameterName"));
		setFieldName(JsonUtility.loadString(json, "FieldName"));
		setFixedValue(JsonUtility.loadObject(json, "FixedValue"));
	}
	public Object clone() { return new ParameterMapping(this); }
	public HashMap toJson() {
		HashMap json = new HashMap();
		JsonUtility.saveObject(json, "ParameterName", getParameterName());
		JsonUtility.saveObject(json, "FieldName", getFieldName());
		// FixedValue is written with saveJsonObject, while the two names use saveObject; the JSON
		// constructor reads it back with loadObject.
		JsonUtility.saveJsonObject(json, "FixedValue", getFixedValue());
		return json;
	}
	static public ParameterMapping fromJson(HashMap json) {
		return new ParameterMapping(json);
	}
}
