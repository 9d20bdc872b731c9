/*
 * A binding source that refers to a dashboard parameter by name; the name is the only state it
 * adds to the base. toJson writes just the "_type" tag and "ParameterName", so this method stores
 * no base-class fields.
 */
package com.lorvotor.reportplus.dashboardmodel;

import com.lorvotor.reportplus.datalayer.JsonUtility;

import java.util.HashMap;

public class ParameterBindingSource extends BindingSource implements IDashboardModelObject {
	private String _parameterName;
	public String setParameterName(String value) { _parameterName = value; return value; }
	public String getParameterName() { return _parameterName; }
	public ParameterBindingSource() {
		super();
	}
	public ParameterBindingSource(ParameterBindingSource source) {
		super(source);
		setParameterName(source.getParameterName());
	}
	public ParameterBindingSource(HashMap json) {
		super(json);
		setParameterName(JsonUtility.loadString(json, "ParameterName"));
	}
	public Object clone() { return new ParameterBindingSource(this); }
	public HashMap toJson() {
		HashMap json = new HashMap();
		JsonUtility.saveObject(json, "_type", JsonUtility.getClassTypeName(this));
		JsonUtility.saveObject(json, "ParameterName", getParameterName());
		return json;
	}
}
