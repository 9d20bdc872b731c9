/*
 * Models a named dashboard global variable with a hidden flag, a value type and an untyped value,
 * and converts it to and from a JSON-style HashMap. The type enum is stored as the string produced
 * by DashboardEnumSerialization and read back through DashboardEnumDeserialization. The value is
 * written with saveJsonObject and read with loadObject. Copies pass the value through
 * CloneUtils.cloneObject, while name, flag and type are assigned directly.
 */
package com.lorvotor.reportplus.dashboardmodel;

import com.lorvotor.reportplus.datalayer.JsonUtility;

import java.util.HashMap;

public class GlobalVariable implements IDashboardModelObject {
	private String _name;
	public String setName(String value) { return _name = value; }
	public String getName() { return _name; }
	private boolean _isHidden;
	public boolean setIsHidden(boolean value) { return _isHidden = value; }
	public boolean getIsHidden() { return _isHidden; }
	private DashboardGlobalVariableValueType _type;
	public DashboardGlobalVariableValueType setType(DashboardGlobalVariableValueType value) { return _type = value; }
	public DashboardGlobalVariableValueType getType() { return _type; }
	private Object _value;
	public Object setValue(Object value) { return _value = value; }
	public Object getValue() { return _value; }

	/**
	 * Only this constructor sets STRING1 as the type; name and value stay null and the hidden flag
	 * false.
	 */
	public GlobalVariable() {
		setType(DashboardGlobalVariableValueType.STRING1);
	}

	@SuppressWarnings("unchecked")
	public GlobalVariable(GlobalVariable source) {
		setName(source.getName());
		setIsHidden(source.getIsHidden());
		setType(source.getType());
		setValue(CloneUtils.cloneObject(source.getValue()));
	}

	@SuppressWarnings("unchecked")
	public GlobalVariable(HashMap map) {
		setName(JsonUtility.loadString(map, "Name"));
		setIsHidden(JsonUtility.loadBool(map, "IsHidden"));
		// The type comes only from the string under Type, so this path does not apply the STRING1
		// default of the no-argument constructor.
		setType(DashboardEnumDeserialization.readGlobalVariableValueType(JsonUtility.loadString(map, "Type")));
		setValue(JsonUtility.loadObject(map, "Value"));
	}

	@Override
	public Object clone() {
		return new GlobalVariable(this);
	}

	@SuppressWarnings({"unchecked", "rawtypes"})
	@Override
	public HashMap toJson() {
		HashMap map = new HashMap();
		JsonUtility.saveObject(map, "Name", getName());
		JsonUtility.saveBool(map, "IsHidden", getIsHidden());
		JsonUtility.saveObject(map, "Type", DashboardEnumSerialization.writeGlobalVariableValueType(getType()));
		JsonUtility.saveJsonObject(map, "Value", getValue());
		return map;
	}

	@SuppressWarnings("unchecked")
	public static GlobalVariable fromJson(HashMap map) {
		return new GlobalVariable(map);
	}
}
