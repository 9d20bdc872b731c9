/*
 * Carries map visualization settings: whether legends show, a region string and a color index,
 * loaded from and saved to JSON under the same key names. getResolvedColorIndex turns the stored
 * index into one that is never -1 or null.
 */
package com.lorvotor.reportplus.dashboardmodel;

import com.lorvotor.reportplus.datalayer.JsonUtility;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;

import java.util.HashMap;

public class GeoMapBaseVisualizationSettings extends VisualizationSettings implements IDashboardModelObject
{
	private boolean _showLegends;
	public boolean setShowLegends(boolean value) { return _showLegends = value; }
	public boolean getShowLegends() { return _showLegends; }

	private String _region;
	public String setRegion(String value) { return _region = value; }
	public String getRegion() { return _region; }

	/**
	 * Boxed so it can hold what loadOptionalInt returns. -1 is the no-argument default, and
	 * getResolvedColorIndex reads both -1 and null as 0.
	 */
	private Number _colorIndex;
	public Number setColorIndex(Number value) { return _colorIndex = value; }
	public Number getColorIndex() { return _colorIndex; }

	public GeoMapBaseVisualizationSettings()
	{
		this.setShowLegends(true);
		this.setColorIndex(-1);
	}

	public GeoMapBaseVisualizationSettings(GeoMapBaseVisualizationSettings other)
	{
		super(other);

		this.setShowLegends(other.getShowLegends());
		this.setRegion(other.getRegion());
		this.setColorIndex(other.getColorIndex());
	}

	public GeoMapBaseVisualizationSettings(HashMap jsonObj)
	{
		super(jsonObj);

		this.setShowLegends(JsonUtility.loadBool(jsonObj, "ShowLegends", true));
		this.setRegion(JsonUtility.loadString(jsonObj, "Region"));
		this.setColorIndex(JsonUtility.loadOptionalInt(jsonObj, "ColorIndex"));
	}

	public Object clone()
	{
		return new GeoMapBaseVisualizationSettings(this);
	}

	public HashMap toJson()
	{
		HashMap jsonObj = new HashMap();

		JsonUtility.saveObject(jsonObj, "_type", JsonUtility.getClassTypeName(this));
		JsonUtility.saveObject(jsonObj, "VisualizationType", this.getVisualizationType());
		JsonUtility.saveBool(jsonObj, "ShowLegends", this.getShowLegends());
		JsonUtility.saveObject(jsonObj, "Region", this.getRegion());
		JsonUtility.saveOptionalInt(jsonObj, "ColorIndex", this.getColorIndex());

		return jsonObj;
	}

	/**
	 * When isNullInt reports the index as null the result is 0; otherwise the unwrapped value is
	 * used, with -1 also mapped to 0. So -1 gives 0 and 4 gives 4.
	 */
	public int getResolvedColorIndex()
	{
		int index = NativeDataLayerUtility.isNullInt(this.getColorIndex()) ? 0 : NativeDataLayerUtility.unwrapInt(this.getColorIndex());

		return index == -1 ? 0 : index;
	}
}
