/*
 * Binding target that names a global variable, layered on BindingTarget, whose copy and map
 * constructors run first for the base state. toJson records the runtime class name under _type and
 * the variable name under GlobalVariableName, and those two are the only keys it writes.
 */
package com.lorvotor.reportplus.dashboardmodel;

import com.lorvotor.reportplus.datalayer.JsonUtility;

import java.util.HashMap;

public class GlobalVariableBindingTarget extends BindingTarget implements IDashboardModelObject {
	private String _globalVariableName;
	public String setGlobalVariableName(String value) { return _globalVariableName = value; }
	public String getGlobalVariableName() { return _globalVariableName; }

	/**
	 * Leaves the variable name null until it is set.
	 */
	public GlobalVariableBindingTarget() {
	}

	@SuppressWarnings("unchecked")
	public GlobalVariableBindingTarget(GlobalVariableBindingTarget source) {
		super(source);
		setGlobalVariableName(source.getGlobalVariableName());
	}

	@SuppressWarnings("unchecked")
	public GlobalVariableBindingTarget(HashMap map) {
		super(map);
		setGlobalVariableName(JsonUtility.loadString(map, "GlobalVariableName"));
	}

	@Override
	public Object clone() {
		return new GlobalVariableBindingTarget(this);
	}

	@SuppressWarnings({"unchecked", "rawtypes"})
	@Override
	public HashMap toJson() {
		HashMap map = new HashMap();
		JsonUtility.saveObject(map, "_type", JsonUtility.getClassTypeName(this));
		JsonUtility.saveObject(map, "GlobalVariableName", getGlobalVariableName());
		return map;
	}
}
