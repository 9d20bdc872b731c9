/*
 * Visualization settings that add a zoom flag and an image content mode to the base, and carry
 * both through copying, JSON loading and JSON saving. The content mode is stored in JSON as a
 * string. It is written with DashboardEnumSerialization.writeContentModeType and read back with
 * DashboardEnumDeserialization.readContentModeType.
 */
package com.lorvotor.reportplus.dashboardmodel;

import com.lorvotor.reportplus.datalayer.JsonUtility;

import java.util.HashMap;

public class ResourceVisualizationSettings extends VisualizationSettings implements IDashboardModelObject {
	private boolean _zoomEnabled;
	public boolean setZoomEnabled(boolean value) { _zoomEnabled = value; return value; }
	public boolean getZoomEnabled() { return _zoomEnabled; }
	private DashboardContentModeType _imageContentMode;
	public DashboardContentModeType setImageContentMode(DashboardContentModeType value) { _imageContentMode = value; return value; }
	public DashboardContentModeType getImageContentMode() { return _imageContentMode; }
	public ResourceVisualizationSettings() {
		super();
		setZoomEnabled(false);
		// These defaults are set only on the no-argument path. The JSON constructor takes both
		// values from the map instead, so it does not apply the ASPECT_FILL default here.
		setImageContentMode(DashboardContentModeType.ASPECT_FILL);
	}
	public ResourceVisualizationSettings(ResourceVisualizationSettings source) {
		super(source);
		setZoomEnabled(source.getZoomEnabled());
		setImageContentMode(source.getImageContentMode());
	}
	public ResourceVisualizationSettings(HashMap json) {
		super(json);
		setZoomEnabled(JsonUtility.loadBool(json, "ZoomEnabled"));
		setImageContentMode(DashboardEnumDeserialization.readContentModeType(JsonUtility.loadString(json, "ImageContentMode")));
	}
	public Object clone() { return new ResourceVisualizationSettings(this); }
	public HashMap toJson() {
		// Of the base settings, only VisualizationType is written, next to the type tag and this
		// class's two keys.
		HashMap json = new HashMap();
		JsonUtility.saveObject(json, "_type", JsonUtility.getClassTypeName(this));
		JsonUtility.saveObject(json, "VisualizationType", getVisualizationType());
		JsonUtility.saveBool(json, "ZoomEnabled", getZoomEnabled());
		JsonUtility.saveObject(json, "ImageContentMode", DashboardEnumSerialization.writeContentModeType(getImageContentMode()));
		return json;
	}
}
