/*
 * Holds one selected item of a global filter and converts it to and from a JSON-style HashMap. The
 * item is a typed dictionary of field values plus an ordered list of expansion path strings. The
 * map constructor and toJson use the same two keys, FieldValues and ExpansionPath, so a map
 * written by toJson can be read back by fromJson. clone goes through the copy constructor.
 */
package com.lorvotor.reportplus.dashboardmodel;

import com.lorvotor.reportplus.datalayer.JsonUtility;
import com.lorvotor.reportplus.datalayer.NativeTypedDictionary;

import java.util.ArrayList;
import java.util.HashMap;

public class GlobalFilterSelectedItem implements IDashboardModelObject {
	private NativeTypedDictionary _fieldValues;
	public NativeTypedDictionary setFieldValues(NativeTypedDictionary value) { return _fieldValues = value; }
	public NativeTypedDictionary getFieldValues() { return _fieldValues; }
	private ArrayList<String> _expansionPath;
	public ArrayList<String> setExpansionPath(ArrayList<String> value) { return _expansionPath = value; }
	public ArrayList<String> getExpansionPath() { return _expansionPath; }

	/**
	 * Starts both members as empty containers, so a freshly built item has an empty dictionary and
	 * path rather than null.
	 */
	public GlobalFilterSelectedItem() {
		setFieldValues(new NativeTypedDictionary());
		setExpansionPath(new ArrayList<String>());
	}

	@SuppressWarnings({"unchecked", "rawtypes"})
	public GlobalFilterSelectedItem(GlobalFilterSelectedItem source) {
		// Reads both members of source through the clone helpers; a null source throws
		// NullPointerException here.
		setFieldValues(CloneUtils.cloneDictionary(source.getFieldValues()));
		setExpansionPath(CloneListUtils.cloneList(source.getExpansionPath(), new ArrayList()));
	}

	@SuppressWarnings("unchecked")
	public GlobalFilterSelectedItem(HashMap map) {
		setFieldValues(JsonUtility.loadTypedDictionary(map, "FieldValues"));
		setExpansionPath(JsonUtility.loadStringList(map, "ExpansionPath"));
	}

	@Override
	public Object clone() {
		return new GlobalFilterSelectedItem(this);
	}

	@SuppressWarnings({"unchecked", "rawtypes"})
	@Override
	public HashMap toJson() {
		HashMap map = new HashMap();
		JsonUtility.saveContainer(map, "FieldValues", getFieldValues());
		JsonUtility.saveStringList(map, "ExpansionPath", getExpansionPath());
		return map;
	}

	@SuppressWarnings("unchecked")
	public static GlobalFilterSelectedItem fromJson(HashMap map) {
		return new GlobalFilterSelectedItem(map);
	}
}
