/*
 * One global filter value: a label plus a typed dictionary of values, read from "Label" and
 * "Values" and saved back under the same keys. It can be cloned into an independent dictionary.
 */
package com.lorvotor.reportplus.datalayer.api;

import com.lorvotor.reportplus.dashboardmodel.IDashboardModelObject;
import com.lorvotor.reportplus.datalayer.JsonUtility;
import com.lorvotor.reportplus.datalayer.NativeTypedDictionary;

import java.util.HashMap;

public class GlobalFilterValue implements IDashboardModelObject {

	/**
	 * Starts with an empty dictionary, so values are non-null for default-built objects. The JSON
	 * constructor instead keeps whatever loadTypedDictionary returns.
	 */
	public GlobalFilterValue() {
		this.setValues(new NativeTypedDictionary());
	}

	public GlobalFilterValue(HashMap json) {
		this.setLabel(JsonUtility.loadString(json, "Label"));
		this.setValues(JsonUtility.loadTypedDictionary(json, "Values"));
	}

	private String _label;
	public String setLabel(String value) {
		_label = value;
		return value;
	}
	public String getLabel() {
		return _label;
	}

	private NativeTypedDictionary _values;
	public NativeTypedDictionary setValues(NativeTypedDictionary value) {
		_values = value;
		return value;
	}
	public NativeTypedDictionary getValues() {
		return _values;
	}

	/**
	 * The label reference is shared, which is harmless because String is immutable. The values are
	 * copied into a fresh dictionary, so later edits to the clone's values do not reach this
	 * object.
	 */
	public Object clone() {
		GlobalFilterValue result = new GlobalFilterValue();
		result.setLabel(this.getLabel());
		// If this object's values are null, the clone keeps the empty dictionary from its default
		// constructor instead of null.
		if (this.getValues() != null) {
			NativeTypedDictionary dictionary = new NativeTypedDictionary();
			dictionary.copyValues(this.getValues().getValuesDictionary());
			result.setValues(dictionary);
		}
		return result;
	}

	public HashMap toJson() {
		HashMap result = new HashMap();
		JsonUtility.saveObject(result, "Label", this.getLabel());
		JsonUtility.saveContainer(result, "Values", this.getValues());
		return result;
	}
}
