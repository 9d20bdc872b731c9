/*
 * Holds a named query field together with an ordered list of path strings, and converts it to and
 * from a JSON-style HashMap under the keys Name and Path; the copy constructor and clone both
 * produce a separate instance.
 */
package com.lorvotor.reportplus.dashboardmodel;

import com.lorvotor.reportplus.datalayer.JsonUtility;

import java.util.HashMap;

public class EntitiesQueryField implements IDashboardModelObject {

	private String _name;
	public String setName(String value) {
		_name = value;
		return value;
	}
	public String getName() {
		return _name;
	}

	private java.util.ArrayList<String> _path;
	public java.util.ArrayList<String> setPath(java.util.ArrayList<String> value) {
		_path = value;
		return value;
	}
	public java.util.ArrayList<String> getPath() {
		return _path;
	}

	/**
	 * Starts with an empty path list, so getPath does not return null on a new instance.
	 */
	public EntitiesQueryField() {
		setPath(new java.util.ArrayList<String>());
	}

	public EntitiesQueryField(EntitiesQueryField obj) {
		this.setName(obj.getName());
		// The path is copied through CloneListUtils into a newly created ArrayList.
		this.setPath(CloneListUtils.<String>cloneList(obj.getPath(), new java.util.ArrayList<String>()));
	}

	public EntitiesQueryField(HashMap obj) {
		this.setName(JsonUtility.loadString(obj, "Name"));
		this.setPath(JsonUtility.loadStringList(obj, "Path"));
	}

	public Object clone() {
		return new EntitiesQueryField(this);
	}

	public HashMap toJson() {
		HashMap obj = new HashMap();

		JsonUtility.saveObject(obj, "Name", this.getName());
		JsonUtility.saveStringList(obj, "Path", this.getPath());

		return obj;
	}

	public static EntitiesQueryField fromJson(HashMap obj) {
		return new EntitiesQueryField(obj);
	}
}
