package com.lorvotor.reportplus.datalayer.api;

import com.lorvotor.reportplus.datalayer.JsonUtility;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Global filter value extended with a level name and a path of ancestor GlobalFilterValues. It is
 * the subclass GlobalFilterValuesResult builds when an entry's "_type" is
 * "HierarchicalGlobalFilterValue". The label and values come from the base class.
 */
public class HierarchicalGlobalFilterValue extends GlobalFilterValue {

	
	private ArrayList<GlobalFilterValue> _path;
	public ArrayList<GlobalFilterValue> setPath(ArrayList<GlobalFilterValue> value) {
		_path = value;
		return value;
	}
	public ArrayList<GlobalFilterValue> getPath() {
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
	 * Inherits the base default constructor's empty dictionary; the path and level name stay null.
	 */
	public HierarchicalGlobalFilterValue() {
	}
	public HierarchicalGlobalFilterValue(HashMap json) {
		super(json);

		this.setLevelName(JsonUtility.loadString(json, "LevelName"));

		// The path stays null when the key is missing; a present but empty list yields an empty
		// path.
		if (JsonUtility.containsKey(json, "Path")) {
			this.setPath(new ArrayList<GlobalFilterValue>());

			ArrayList list = NativeDataLayerUtility.getJsonList(json, "Path");

			int lc = list.size();
			for (int i = 0; i < lc; i++) {
				// Path entries are always built as plain GlobalFilterValue objects, not as
				// hierarchical ones.
				this.getPath().add(new GlobalFilterValue(NativeDataLayerUtility.getJsonObject(list.get(i))));
			}
		}
	}

	public HashMap toJson() {
		HashMap baseJson = super.toJson();
		JsonUtility.saveObject(baseJson, "LevelName", this.getLevelName());
		JsonUtility.saveContainer(baseJson, "Path", this.getPath());
		// This exact string is what GlobalFilterValuesResult compares against, so changing it
		// breaks decoding of hierarchical values there.
		JsonUtility.saveObject(baseJson, "_type", "HierarchicalGlobalFilterValue");
		return baseJson;
	}

}
