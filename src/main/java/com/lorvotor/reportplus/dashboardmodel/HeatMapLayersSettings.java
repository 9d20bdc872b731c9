/*
 * Two on/off switches for map layers, pins and heat map, with JSON conversion and copying. Pins
 * default to on and the heat map to off. The same defaults appear in the no-argument constructor
 * and as the third argument to loadBool in the map constructor.
 */
package com.lorvotor.reportplus.dashboardmodel;

import com.lorvotor.reportplus.datalayer.JsonUtility;

import java.util.HashMap;

public class HeatMapLayersSettings implements IDashboardModelObject {
	private boolean _pinsLayerEnabled;
	public boolean setPinsLayerEnabled(boolean value) { return _pinsLayerEnabled = value; }
	public boolean getPinsLayerEnabled() { return _pinsLayerEnabled; }
	private boolean _heatMapLayerEnabled;
	public boolean setHeatMapLayerEnabled(boolean value) { return _heatMapLayerEnabled = value; }
	public boolean getHeatMapLayerEnabled() { return _heatMapLayerEnabled; }

	public HeatMapLayersSettings() {
		setPinsLayerEnabled(true);
		setHeatMapLayerEnabled(false);
	}

	public HeatMapLayersSettings(HeatMapLayersSettings source) {
		setPinsLayerEnabled(source.getPinsLayerEnabled());
		setHeatMapLayerEnabled(source.getHeatMapLayerEnabled());
	}

	@SuppressWarnings("unchecked")
	public HeatMapLayersSettings(HashMap map) {
		// true here matches setPinsLayerEnabled(true) in the no-argument constructor, and false
		// below matches the heat map default; keep both pairs in step if a default changes.
		setPinsLayerEnabled(JsonUtility.loadBool(map, "PinsLayerEnabled", true));
		setHeatMapLayerEnabled(JsonUtility.loadBool(map, "HeatMapLayerEnabled", false));
	}

	@Override
	public Object clone() {
		return new HeatMapLayersSettings(this);
	}

	@SuppressWarnings({"unchecked", "rawtypes"})
	@Override
	public HashMap toJson() {
		HashMap map = new HashMap();
		JsonUtility.saveBool(map, "PinsLayerEnabled", getPinsLayerEnabled());
		JsonUtility.saveBool(map, "HeatMapLayerEnabled", getHeatMapLayerEnabled());
		return map;
	}

	@SuppressWarnings("unchecked")
	public static HeatMapLayersSettings fromJson(HashMap map) {
		return new HeatMapLayersSettings(map);
	}
}
