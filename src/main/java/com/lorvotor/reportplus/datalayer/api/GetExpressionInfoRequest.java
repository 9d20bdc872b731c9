/*
 * Immutable request decoded from a client JSON map that uses camelCase keys; every setter is
 * private, so the constructor alone fills it. The fields list and the global-variables list are
 * always non-null and empty when their key is absent. The current field and the available
 * functions stay null when their keys are missing. Its contents line up with the arguments of
 * IEditorSupportService.getEditorExpressionInfo.
 */
package com.lorvotor.reportplus.datalayer.api;

import com.lorvotor.reportplus.dashboardmodel.Field;
import com.lorvotor.reportplus.dashboardmodel.GlobalVariable;
import com.lorvotor.reportplus.dashboardmodel.IJSONDeserializable;
import com.lorvotor.reportplus.datalayer.JsonUtility;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;

import java.util.ArrayList;
import java.util.HashMap;

public class GetExpressionInfoRequest implements IJSONDeserializable {

	
	private ArrayList<Field> _fields;

	private ArrayList<Field> setFields(ArrayList<Field> value) {
		_fields = value;
		return value;
	}
	public ArrayList<Field> getFields() {
		return _fields;
	}

	
	private Field _currentField;

	private Field setCurrentField(Field value) {
		_currentField = value;
		return value;
	}
	public Field getCurrentField() {
		return _currentField;
	}

	
	private boolean _isInternalExpression;

	private boolean setIsInternalExpression(boolean value) {
		_isInternalExpression = value;
		return value;
	}
	public boolean getIsInternalExpression() {
		return _isInternalExpression;
	}

	
	private String _expression;

	private String setExpression(String value) {
		_expression = value;
		return value;
	}
	public String getExpression() {
		return _expression;
	}

	
	/**
	 * Raw list whose elements are whatever GlobalVariable.fromJson returns for each entry.
	 */
	private ArrayList _globalVariables;

	private ArrayList setGlobalVariables(ArrayList value) {
		_globalVariables = value;
		return value;
	}
	public ArrayList getGlobalVariables() {
		return _globalVariables;
	}

	
	private ArrayList<String> _availableFunctions;

	private ArrayList<String> setAvailableFunctions(ArrayList<String> value) {
		_availableFunctions = value;
		return value;
	}
	public ArrayList<String> getAvailableFunctions() {
		return _availableFunctions;
	}

	
	/**
	 * Uses plain HashMap.containsKey rather than JsonUtility.containsKey, which other constructors
	 * here use.
	 */
	public GetExpressionInfoRequest(HashMap json) {
		this.setFields(new ArrayList<Field>());
		if (json.containsKey("fields")) {
			ArrayList fields = NativeDataLayerUtility.getJsonList(json, "fields");

			// Each entry is normalised with getJsonObject and then parsed by Field.fromJson,
			// keeping the JSON order.
			for (int i = 0; i < fields.size(); i++) {
				HashMap fieldJson = NativeDataLayerUtility.getJsonObject(fields.get(i));
				this.getFields().add(Field.fromJson(fieldJson));
			}
		}
		this.setIsInternalExpression(JsonUtility.loadBool(json, "isInternalExpression"));
		// A missing "expression" key gives null, because HashMap.get returns null and casting null
		// succeeds.
		this.setExpression((String)json.get("expression"));
		if (json.containsKey("currentField")) {
			this.setCurrentField(Field.fromJson(NativeDataLayerUtility.getJsonObject(json.get("currentField"))));
		}
		this.setGlobalVariables(new ArrayList());
		if (json.containsKey("globalVariables")) {
			// Cast directly to ArrayList, unlike "fields", which goes through getJsonList. The
			// value must already be an ArrayList or the cast throws ClassCastException.
			ArrayList globalVariablesJson = (ArrayList) json.get("globalVariables");

			for (int i = 0; i < globalVariablesJson.size(); i++) {
				HashMap globalVariableJson = NativeDataLayerUtility.getJsonObject(globalVariablesJson.get(i));
				this.getGlobalVariables().add(GlobalVariable.fromJson(globalVariableJson));
			}
		}
		// Stays null when the key is absent, unlike the fields and global-variable lists, which
		// default to empty.
		if (json.containsKey("availableFunctions")) {
			this.setAvailableFunctions(JsonUtility.loadStringList(json, "availableFunctions"));
		}
	}
}
