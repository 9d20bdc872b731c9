/*
 * Extends TableCell with the data for a member of a hierarchy column: a caption, three unique
 * names, an indentation, total and expanded flags, and a row descriptor. The JSON constructor and
 * toJson use the same key for each field except the row descriptor, which is neither read nor
 * written. That field is therefore lost in a JSON round trip and has to be set again through its
 * setter. Setters return the value they assign.
 */
package com.lorvotor.reportplus.datalayer;

import java.util.HashMap;

/**
 * A cell of a hierarchy column: a member with its caption, unique names, indentation and state.
 */
public class HierarchyCell extends TableCell
{
	private String _caption;
	private String _uniqueName;
	private String _hierarchyUniqueName;
	private String _levelUniqueName;
	/**
	 * Whole-number depth; it is 0 when the JSON does not give one.
	 */
	private int _indentation;
	private boolean _isTotal;
	private boolean _isExpanded;
	/**
	 * Set only through setRowDescriptor; the JSON constructor leaves it null.
	 */
	private RowDescriptor _rowDescriptor;

	public HierarchyCell()
	{
	}

	public HierarchyCell(HashMap json)
	{
		super(json);
		this._caption = JsonUtility.loadString(json, "Caption");
		this._uniqueName = JsonUtility.loadString(json, "UniqueName");
		this._hierarchyUniqueName = JsonUtility.loadString(json, "HierarchyUniqueName");
		this._levelUniqueName = JsonUtility.loadString(json, "LevelUniqueName");
		// A missing "Indentation" key reads as 0.
		this._indentation = JsonUtility.loadInt(json, "Indentation", 0);
		this._isTotal = JsonUtility.loadBool(json, "IsTotal");
		this._isExpanded = JsonUtility.loadBool(json, "IsExpanded");
	}

	public String setCaption(String value) { return this._caption = value; }
	public String getCaption() { return this._caption; }

	public String setUniqueName(String value) { return this._uniqueName = value; }
	public String getUniqueName() { return this._uniqueName; }

	public String setHierarchyUniqueName(String value) { return this._hierarchyUniqueName = value; }
	public String getHierarchyUniqueName() { return this._hierarchyUniqueName; }

	public String setLevelUniqueName(String value) { return this._levelUniqueName = value; }
	public String getLevelUniqueName() { return this._levelUniqueName; }

	public int setIndentation(int value) { return this._indentation = value; }
	public int getIndentation() { return this._indentation; }

	public boolean setIsTotal(boolean value) { return this._isTotal = value; }
	public boolean getIsTotal() { return this._isTotal; }

	public boolean setIsExpanded(boolean value) { return this._isExpanded = value; }
	public boolean getIsExpanded() { return this._isExpanded; }

	public RowDescriptor setRowDescriptor(RowDescriptor value) { return this._rowDescriptor = value; }
	public RowDescriptor getRowDescriptor() { return this._rowDescriptor; }

	/**
	 * Starts from the base cell's JSON and adds this cell's keys. A cell written here and read
	 * back through the JSON constructor keeps every field except the row descriptor.
	 */
	@Override
	public HashMap toJson()
	{
		HashMap result = super.toJson();
		JsonUtility.saveObject(result, "Caption", this._caption);
		JsonUtility.saveObject(result, "UniqueName", this._uniqueName);
		JsonUtility.saveObject(result, "HierarchyUniqueName", this._hierarchyUniqueName);
		JsonUtility.saveObject(result, "LevelUniqueName", this._levelUniqueName);
		JsonUtility.saveInt(result, "Indentation", this._indentation);
		JsonUtility.saveBool(result, "IsTotal", this._isTotal);
		JsonUtility.saveBool(result, "IsExpanded", this._isExpanded);
		return result;
	}
}
