/*
 * Filter value that also records its hierarchy level name and a path of ancestor FilterValues.
 * JSON keys are "LevelName" and "Path", and toJson tags the output "_type"
 * "HierarchicalFilterValue" so readers can tell it from a plain FilterValue.
 */
package com.lorvotor.reportplus.datalayer.api;

import com.lorvotor.reportplus.dashboardmodel.FilterValue;
import com.lorvotor.reportplus.datalayer.JsonUtility;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;

import java.util.ArrayList;
import java.util.HashMap;

public class HierarchicalFilterValue extends FilterValue {

	
	private ArrayList<FilterValue> _path;
	public ArrayList<FilterValue> setPath(ArrayList<FilterValue> value) {
		_path = value;
		return value;
	}
	public ArrayList<FilterValue> getPath() {
		return _path;
	}


	private String _levelName;
	public String setLevelName(String value) {
		_levelName = value;
		return value;
	}
	public String getLevelName() {
		return _levelName;
	}

	/**
	 * Leaves the path and level name null.
	 */
	public HierarchicalFilterValue() {
	}
	public HierarchicalFilterValue(HashMap json) {
		super(json);

		this.setLevelName(JsonUtility.loadString(json, "LevelName"));

		// The path stays null when the key is absent; an empty JSON list gives an empty, non-null
		// path.
		if (JsonUtility.containsKey(json, "Path")) {
			this.setPath(new ArrayList<FilterValue>());

			ArrayList list = NativeDataLayerUtility.getJsonList(json, "Path");

			int lc = list.size();
			for (int i = 0; i < lc; i++) {
				// Every path entry is parsed as a plain FilterValue, whatever its own "_type"
				// says.
				this.getPath().add(new FilterValue(NativeDataLayerUtility.getJsonObject(list.get(i))));
			}
		}
	}

	public HashMap toJson() {
		HashMap baseJson = super.toJson();
		JsonUtility.saveObject(baseJson, "LevelName", this.getLevelName());
		JsonUtility.saveContainer(baseJson, "Path", this.getPath());
		// Written last, so this tag is the value left under "_type" in the returned map.
		JsonUtility.saveObject(baseJson, "_type", "HierarchicalFilterValue");
		return baseJson;
	}

}
