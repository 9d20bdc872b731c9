/*
 * Holds a table column bound to an XMLA dimension element, which can be a dimension, hierarchy,
 * level or set, along with drill-up and level data, and converts it to and from a JSON map. The
 * JSON constructor first lets TableColumn read the shared keys. It then picks the concrete source
 * element class from the nested "_type" tag and rebuilds the Levels list. toJson starts from
 * TableColumn's map and adds the same four keys back. Sorting and hierarchy name are both read
 * through the source element, so both fall back when it is null.
 */
package com.lorvotor.reportplus.datalayer;

import com.lorvotor.reportplus.dashboardmodel.DashboardSortingType;
import com.lorvotor.reportplus.dashboardmodel.XmlaDimension;
import com.lorvotor.reportplus.dashboardmodel.XmlaDimensionElement;
import com.lorvotor.reportplus.dashboardmodel.XmlaHierarchy;
import com.lorvotor.reportplus.dashboardmodel.XmlaHierarchyLevel;
import com.lorvotor.reportplus.dashboardmodel.XmlaSet;

import java.util.ArrayList;
import java.util.HashMap;

public class XmlaHierarchyColumn extends TableColumn implements IHierarchyColumn {

	private XmlaDimensionElement _sourceElement;
	/**
	 * Setters here return the value they assign, so a call can be used as an expression.
	 */
	public XmlaDimensionElement setSourceElement(XmlaDimensionElement value) {
		return _sourceElement = value;
    }
	public XmlaDimensionElement getSourceElement() {
		return _sourceElement;
	}

	private boolean _isDrillUpEnabled;
	public boolean setIsDrillUpEnabled(boolean value) {
		return _isDrillUpEnabled = value;
    }
	public boolean getIsDrillUpEnabled() {
		return _isDrillUpEnabled;
	}

	private int _levelsCount;
	public int setLevelsCount(int value) {
		return _levelsCount = value;
    }
	public int getLevelsCount() {
		return _levelsCount;
	}

	private ArrayList<XmlaHierarchyLevel> _levels;
	public ArrayList<XmlaHierarchyLevel> setLevels(ArrayList<XmlaHierarchyLevel> value) {
		return _levels = value;
    }
	public ArrayList<XmlaHierarchyLevel> getLevels() {
		return _levels;
	}

	public XmlaHierarchyColumn() {
		super();
	}

	public DashboardSortingType getSorting() {
		// With no source element the column reports NONE rather than failing.
		return this.getSourceElement() == null ? DashboardSortingType.NONE : this.getSourceElement().getSorting();
	}

	public XmlaHierarchyColumn(HashMap json) {
		super(json);

		// A "_type" value outside the four listed leaves the source element null. getSorting then
		// returns NONE and getHierarchyName returns null.
		if (JsonUtility.containsKey(json, "SourceElement")) {
			HashMap sourceElementObj = NativeDataLayerUtility.getJsonObject(json.get("SourceElement"));
			String sourceElementTypeStr = JsonUtility.loadString(sourceElementObj, "_type");
			if (sourceElementTypeStr.equals("XmlaDimensionType")) {
				this.setSourceElement(new XmlaDimension(sourceElementObj));
			} else if (sourceElementTypeStr.equals("XmlaHierarchyType")) {
				this.setSourceElement(new XmlaHierarchy(sourceElementObj));
			} else if (sourceElementTypeStr.equals("XmlaHierarchyLevelType")) {
				this.setSourceElement(new XmlaHierarchyLevel(sourceElementObj));
			} else if (sourceElementTypeStr.equals("XmlaSetType")) {
				this.setSourceElement(new XmlaSet(sourceElementObj));
			}
		}
		this.setIsDrillUpEnabled(JsonUtility.loadBool(json, "IsDrillUpEnabled"));
		this.setLevelsCount(JsonUtility.loadInt(json, "LevelsCount"));

		// When "Levels" is absent the list stays null rather than empty; each entry is rebuilt as
		// an XmlaHierarchyLevel in input order.
		if (JsonUtility.containsKey(json, "Levels")) {
			ArrayList<?> levelsList = NativeDataLayerUtility.getJsonList(json, "Levels");
			this.setLevels(new ArrayList<XmlaHierarchyLevel>());
			int levelsLength = levelsList.size();
			for (int i = 0; i < levelsLength; i++) {
				this.getLevels().add(new XmlaHierarchyLevel(NativeDataLayerUtility.getJsonObject(levelsList.get(i))));
			}
		}
	}

	public String getHierarchyName() {
	    // The hierarchy name is the source element's unique name, or null when no element is set.
	    return this.getSourceElement() == null ? null : this.getSourceElement().getUniqueName();
	}

	public HashMap toJson() {
		HashMap result = super.toJson();
		JsonUtility.saveJsonObject(result, "SourceElement", this.getSourceElement());
		result.put("IsDrillUpEnabled", this.getIsDrillUpEnabled());
		result.put("LevelsCount", this.getLevelsCount());
		JsonUtility.saveContainer(result, "Levels", this.getLevels());
		return result;
	}
}
