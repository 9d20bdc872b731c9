/*
 * A field name paired with a dynamic flag, with copy, JSON load and save, and a static fromJson
 * that calls the JSON constructor. toJson writes no "_type" key, so the map is read back only
 * through this class's own constructor.
 */
package com.lorvotor.reportplus.dashboardmodel;

import com.lorvotor.reportplus.datalayer.JsonUtility;

import java.util.HashMap;

public class QuickFilter implements IDashboardModelObject {
	private String _fieldName;
	public String setFieldName(String value) { _fieldName = value; return value; }
	public String getFieldName() { return _fieldName; }
	private boolean _isDynamic;
	public boolean setIsDynamic(boolean value) { _isDynamic = value; return value; }
	public boolean getIsDynamic() { return _isDynamic; }
	public QuickFilter() {
	}
	public QuickFilter(QuickFilter source) {
		this();
		setFieldName(source.getFieldName());
		setIsDynamic(source.getIsDynamic());
	}
	public QuickFilter(HashMap json) {
		this();
		setFieldName(JsonUtility.loadString(json, "FieldName"));
		setIsDynamic(JsonUtility.loadBool(json, "IsDynamic"));
	}
	public Object clone() { return new QuickFilter(this); }
	public HashMap toJson() {
		HashMap json = new HashMap();
		// These are the same two keys the JSON constructor reads, so toJson output can be passed
		// back into fromJson.
		JsonUtility.saveObject(json, "FieldName", getFieldName());
		JsonUtility.saveBool(json, "IsDynamic", getIsDynamic());
		return json;
	}
	static public QuickFilter fromJson(HashMap json) {
		return new QuickFilter(json);
	}
}
