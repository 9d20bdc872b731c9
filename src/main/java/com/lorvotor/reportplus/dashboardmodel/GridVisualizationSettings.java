/*
 * Grid visualization settings layered on VisualizationSettings: a grand-totals flag, a font size,
 * an optional grid style and a list of per-column styles. The copy constructor clones the style
 * and the column list through CloneUtils and CloneListUtils. The map constructor reads each key
 * back, and toJson writes _type, VisualizationType and the four own members. The style is the only
 * member that can stay null: the no-argument constructor never sets it, and the map constructor
 * sets it only when a Style key is present.
 */
package com.lorvotor.reportplus.dashboardmodel;

import com.lorvotor.reportplus.datalayer.JsonUtility;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;

import java.util.ArrayList;
import java.util.HashMap;

public class GridVisualizationSettings extends VisualizationSettings implements IDashboardModelObject {
	private boolean _hideGrandTotals;
	public boolean setHideGrandTotals(boolean value) { return _hideGrandTotals = value; }
	public boolean getHideGrandTotals() { return _hideGrandTotals; }
	private DashboardFontSizeType _fontSize;
	public DashboardFontSizeType setFontSize(DashboardFontSizeType value) { return _fontSize = value; }
	public DashboardFontSizeType getFontSize() { return _fontSize; }
	private GridVisualizationStyle _style;
	public GridVisualizationStyle setStyle(GridVisualizationStyle value) { return _style = value; }
	public GridVisualizationStyle getStyle() { return _style; }
	private ArrayList<VisualizationColumnStyle> _visualizationColumns;
	public ArrayList<VisualizationColumnStyle> setVisualizationColumns(ArrayList<VisualizationColumnStyle> value) { return _visualizationColumns = value; }
	public ArrayList<VisualizationColumnStyle> getVisualizationColumns() { return _visualizationColumns; }

	/**
	 * Defaults are font size SMALL, an empty column style list, the grand-totals flag false and no
	 * style.
	 */
	public GridVisualizationSettings() {
		setVisualizationColumns(new ArrayList<VisualizationColumnStyle>());
		setFontSize(DashboardFontSizeType.SMALL);
	}

	@SuppressWarnings({"unchecked", "rawtypes"})
	public GridVisualizationSettings(GridVisualizationSettings source) {
		super(source);
		setHideGrandTotals(source.getHideGrandTotals());
		setFontSize(source.getFontSize());
		// cloneObject returns Object, hence the cast back to GridVisualizationStyle.
		setStyle((GridVisualizationStyle)CloneUtils.cloneObject(source.getStyle()));
		setVisualizationColumns(CloneListUtils.cloneList(source.getVisualizationColumns(), new ArrayList()));
	}

	@SuppressWarnings("unchecked")
	public GridVisualizationSettings(HashMap map) {
		super(map);
		setHideGrandTotals(JsonUtility.loadBool(map, "HideGrandTotals"));
		setFontSize(DashboardEnumDeserialization.readFontSizeType(JsonUtility.loadString(map, "FontSize")));
		// Without a Style key the style stays null, and toJson then passes that null to
		// saveJsonObject.
		if (JsonUtility.containsKey(map,"Style")) {
			setStyle(new GridVisualizationStyle(NativeDataLayerUtility.getJsonObject(map.get("Style"))));
		}
		// The list is built empty before the key check, so an absent VisualizationColumns key
		// gives an empty list; entries keep their array order.
		setVisualizationColumns(new ArrayList<VisualizationColumnStyle>());
		if (JsonUtility.containsKey(map,"VisualizationColumns")) {
			ArrayList visualizationColumns = NativeDataLayerUtility.getJsonList(map, "VisualizationColumns");
			int columnCount = visualizationColumns.size();
			for (int i = 0; i < columnCount; i++) {
				getVisualizationColumns().add(new VisualizationColumnStyle(NativeDataLayerUtility.getJsonObject(visualizationColumns.get(i))));
			}
		}
	}

	@Override
	public Object clone() {
		return new GridVisualizationSettings(this);
	}

	@SuppressWarnings({"unchecked", "rawtypes"})
	@Override
	public HashMap toJson() {
		HashMap map = new HashMap();
		JsonUtility.saveObject(map, "_type", JsonUtility.getClassTypeName(this));
		JsonUtility.saveObject(map, "VisualizationType", getVisualizationType());
		JsonUtility.saveBool(map, "HideGrandTotals", getHideGrandTotals());
		JsonUtility.saveObject(map, "FontSize", DashboardEnumSerialization.writeFontSizeType(getFontSize()));
		JsonUtility.saveJsonObject(map, "Style", getStyle());
		JsonUtility.saveContainer(map, "VisualizationColumns", getVisualizationColumns());
		return map;
	}
}
