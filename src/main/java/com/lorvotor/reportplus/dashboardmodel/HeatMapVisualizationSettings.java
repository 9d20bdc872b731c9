/*
 * Heat map visualization settings that add a location type and optional layer switches to
 * MapBaseVisualizationSettings. Copying clones the layers object through CloneUtils. The map
 * constructor builds layers only when a Layers key exists, so layers may be null. toJson writes
 * _type, the base's map type, column and display settings through their getters, and then
 * LocationType and Layers.
 */
package com.lorvotor.reportplus.dashboardmodel;

import com.lorvotor.reportplus.datalayer.JsonUtility;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;

import java.util.HashMap;

public class HeatMapVisualizationSettings extends MapBaseVisualizationSettings implements IDashboardModelObject {
	private DashboardHeatMapLocationType _locationType;
	public DashboardHeatMapLocationType setLocationType(DashboardHeatMapLocationType value) { return _locationType = value; }
	public DashboardHeatMapLocationType getLocationType() { return _locationType; }
	private HeatMapLayersSettings _layers;
	public HeatMapLayersSettings setLayers(HeatMapLayersSettings value) { return _layers = value; }
	public HeatMapLayersSettings getLayers() { return _layers; }

	/**
	 * Sets the default location type to LATITUDE_LONGITUDE_SINGLE_FIELD; layers stay null until
	 * set or loaded.
	 */
	public HeatMapVisualizationSettings() {
		setLocationType(DashboardHeatMapLocationType.LATITUDE_LONGITUDE_SINGLE_FIELD);
	}

	@SuppressWarnings("unchecked")
	public HeatMapVisualizationSettings(HeatMapVisualizationSettings source) {
		super(source);
		setLocationType(source.getLocationType());
		setLayers((HeatMapLayersSettings)CloneUtils.cloneObject(source.getLayers()));
	}

	@SuppressWarnings("unchecked")
	public HeatMapVisualizationSettings(HashMap map) {
		super(map);
		// The location type comes only from the LocationType string, not from the no-argument
		// default.
		setLocationType(DashboardEnumDeserialization.readHeatMapLocationType(JsonUtility.loadString(map, "LocationType")));
		if (JsonUtility.containsKey(map,"Layers")) {
			setLayers(new HeatMapLayersSettings(NativeDataLayerUtility.getJsonObject(map.get("Layers"))));
		}
	}

	@Override
	public Object clone() {
		return new HeatMapVisualizationSettings(this);
	}

	@SuppressWarnings({"unchecked", "rawtypes"})
	@Override
	public HashMap toJson() {
		HashMap map = new HashMap();
		JsonUtility.saveObject(map, "_type", JsonUtility.getClassTypeName(this));
		JsonUtility.saveObject(map, "VisualizationType", getVisualizationType());
		// MapType is an enum converted to its string form; the column names and color that follow
		// are written as returned by the base getters.
		JsonUtility.saveObject(map, "MapType", DashboardEnumSerialization.writeMapVisualizationType(getMapType()));
		JsonUtility.saveObject(map, "LatitudeColumnName", getLatitudeColumnName());
		JsonUtility.saveObject(map, "LongitudeColumnName", getLongitudeColumnName());
		JsonUtility.saveObject(map, "LatitudeLongitudeColumnName", getLatitudeLongitudeColumnName());
		JsonUtility.saveObject(map, "DisplayColumnName", getDisplayColumnName());
		JsonUtility.saveObject(map, "DisplayValueColumnName", getDisplayValueColumnName());
		JsonUtility.saveObject(map, "DisplayValueColor", getDisplayValueColor());
		JsonUtility.saveObject(map, "LocationType", DashboardEnumSerialization.writeHeatMapLocationType(getLocationType()));
		JsonUtility.saveJsonObject(map, "Layers", getLayers());
		return map;
	}
}
