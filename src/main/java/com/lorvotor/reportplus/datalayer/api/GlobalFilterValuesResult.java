/*
 * Result holding the list of global filter values plus the names of the included fields. The JSON
 * constructor picks the subclass of each value from its "_type" tag, and toJson writes both lists
 * after the base result fields.
 */
package com.lorvotor.reportplus.datalayer.api;

import com.lorvotor.reportplus.datalayer.JsonUtility;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;

import java.util.ArrayList;
import java.util.HashMap;

public class GlobalFilterValuesResult extends BaseDataResult {

	/**
	 * Values start as an empty list; included fields stay null until set.
	 */
	public GlobalFilterValuesResult() {
		this.setValues(new ArrayList<GlobalFilterValue>());
	}

	@SuppressWarnings("unchecked")
	public GlobalFilterValuesResult(HashMap json) {
		super(json);

		// Loaded without a key check, so the result of loadStringList is stored whether or not
		// "IncludedFields" exists.
		this.setIncludedFields(JsonUtility.loadStringList(json, "IncludedFields"));

		// Always replaced with a fresh list, so getValues is non-null after JSON construction even
		// when "Values" is absent.
		this.setValues(new ArrayList<GlobalFilterValue>());

		if (JsonUtility.containsKey(json, "Values")) {
			ArrayList list = NativeDataLayerUtility.getJsonList(json, "Values");

			int lc = list.size();
			for (int i = 0; i < lc; i++) {
				HashMap gfv = NativeDataLayerUtility.getJsonObject(list.get(i));
				// An entry becomes HierarchicalGlobalFilterValue only when "_type" equals that
				// exact string; a missing or different tag yields a plain GlobalFilterValue.
				// Because HierarchicalGlobalFilterValue.toJson writes this tag, the subclass
				// survives a toJson/JSON round trip.
				if (JsonUtility.containsKey(gfv, "_type") && JsonUtility.loadString(gfv, "_type").equals("HierarchicalGlobalFilterValue")) {
					this.getValues().add(new HierarchicalGlobalFilterValue(gfv));
				}
				else {
					this.getValues().add(new GlobalFilterValue(gfv));
				}
			}
		}
	}

	public HashMap toJson() {
		HashMap baseJson = super.toJson();
		JsonUtility.saveStringList(baseJson, "IncludedFields", this.getIncludedFields());
		// Each element serialises through its own toJson, so hierarchical values keep their tag.
		JsonUtility.saveContainer(baseJson, "Values", this.getValues());
		return baseJson;
	}

	

	private ArrayList<GlobalFilterValue> _values;
	public ArrayList<GlobalFilterValue> setValues(ArrayList<GlobalFilterValue> value) {
		_values = value;
		return value;
	}
	public ArrayList<GlobalFilterValue> getValues() {
		return _values;
	}

	
	private ArrayList<String> _includedFields;
	public ArrayList<String> setIncludedFields(ArrayList<String> value) {
		_includedFields = value;
		return value;
	}
	public ArrayList<String> getIncludedFields() {
		return _includedFields;
	}

}
