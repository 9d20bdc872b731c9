/*
 * Pivot settings that add no state to the grid settings they extend; the copy and JSON
 * constructors just defer to the base. toJson writes the type tag and the inherited grid keys
 * itself. FontSize is converted with DashboardEnumSerialization.writeFontSizeType rather than
 * stored as the enum value.
 */
package com.lorvotor.reportplus.dashboardmodel;

import com.lorvotor.reportplus.datalayer.JsonUtility;

import java.util.HashMap;

public class PivotVisualizationSettings extends GridVisualizationSettings implements IDashboardModelObject {
	public PivotVisualizationSettings() {
		super();
	}
	public PivotVisualizationSettings(PivotVisualizationSettings source) {
		super(source);
	}
	public PivotVisualizationSettings(HashMap json) {
		super(json);
	}
	public Object clone() { return new PivotVisualizationSettings(this); }
	public HashMap toJson() {
		HashMap json = new HashMap();
		JsonUtility.saveObject(json, "_type", JsonUtility.getClassTypeName(this));
		JsonUtility.saveObject(json, "VisualizationType", getVisualizationType());
		JsonUtility.saveBool(json, "HideGrandTotals", getHideGrandTotals());
		JsonUtility.saveObject(json, "FontSize", DashboardEnumSerialization.writeFontSizeType(getFontSize()));
		JsonUtility.saveJsonObject(json, "Style", getStyle());
		JsonUtility.saveContainer(json, "VisualizationColumns", getVisualizationColumns());
		return json;
	}
}
