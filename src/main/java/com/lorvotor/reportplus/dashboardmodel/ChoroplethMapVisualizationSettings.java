/*
 * Holds the choropleth-map options on top of the shared geo-map settings and moves them between
 * three forms: defaults from the no-argument constructor, a copy of another instance, and a JSON
 * map read through JsonUtility and written back by toJson. clone goes through the copy
 * constructor, which passes the regions list to CloneListUtils so the copy gets its own list
 * instead of sharing the source's. toJson also writes the inherited VisualizationType,
 * ShowLegends, Region and ColorIndex keys by hand, so a change to the base fields needs a matching
 * edit here.
 */
package com.lorvotor.reportplus.dashboardmodel;

import com.lorvotor.reportplus.datalayer.JsonUtility;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public class ChoroplethMapVisualizationSettings
	extends
		GeoMapBaseVisualizationSettings
	implements
		IDashboardModelObject
{
	/**
	 * Like every setter in this class, it returns the value it stores, so a call can be used as an
	 * expression.
	 */
	public String setColorizationStyle(String value)
	{
		_colorizationStyle = value;
		return value;
	}
	public String getColorizationStyle()
	{
		return _colorizationStyle;
	}
	private String _colorizationStyle;

	public boolean setIncludeAdjacentShapes(boolean value)
	{
		_includeAdjacentShapes = value;
		return value;
	}
	public boolean getIncludeAdjacentShapes()
	{
		return _includeAdjacentShapes;
	}
	private boolean _includeAdjacentShapes;

	public String setLabelVisibility(String value)
	{
		_labelVisibility = value;
		return value;
	}
	public String getLabelVisibility()
	{
		return _labelVisibility;
	}
	private String _labelVisibility;

	public String setLabelStyle(String value)
	{
		_labelStyle = value;
		return value;
	}
	public String getLabelStyle()
	{
		return _labelStyle;
	}
	private String _labelStyle;

	public DashboardChoroplethMapColorType setColorBasedOn(DashboardChoroplethMapColorType value)
	{
		_colorBasedOn = value;
		return value;
	}
	public DashboardChoroplethMapColorType getColorBasedOn()
	{
		return _colorBasedOn;
	}
	private DashboardChoroplethMapColorType _colorBasedOn;

	public String setDataLocale(String value)
	{
		_dataLocale = value;
		return value;
	}
	public String getDataLocale()
	{
		return _dataLocale;
	}
	private String _dataLocale;

	public ArrayList<String> setRegions(ArrayList<String> value)
	{
		_regions = value;
		return value;
	}
	public ArrayList<String> getRegions()
	{
		return _regions;
	}
	private ArrayList<String> _regions;

	/**
	 * Regions starts as an empty, growable list, so callers can add to it without a null check.
	 * Colorization style and data locale are left null.
	 */
	public ChoroplethMapVisualizationSettings()
	{
		this.setRegions(new ArrayList<String>(Arrays.asList( new String[] { })));
		this.setIncludeAdjacentShapes(true);
		this.setLabelVisibility("VALUES ONLY");
		this.setLabelStyle("ABBREVIATION");
		this.setColorBasedOn(DashboardChoroplethMapColorType.HIGHEST);
	}

	public ChoroplethMapVisualizationSettings(ChoroplethMapVisualizationSettings source)
	{
		super(source);
		this.setColorizationStyle(source.getColorizationStyle());
		this.setIncludeAdjacentShapes(source.getIncludeAdjacentShapes());
		this.setLabelVisibility(source.getLabelVisibility());
		this.setLabelStyle(source.getLabelStyle());
		this.setColorBasedOn(source.getColorBasedOn());
		this.setDataLocale(source.getDataLocale());
		// cloneList fills the new ArrayList by passing each region through CloneUtils.cloneObject.
		// A String cannot be a dashboard model object, so the region strings are shared and only
		// the list is new. A null source list gives null here.
		this.setRegions((ArrayList)CloneListUtils.cloneList(source.getRegions(), new ArrayList<String>()));
	}

	public ChoroplethMapVisualizationSettings(HashMap json)
	{
		super(json);
		this.setColorizationStyle(JsonUtility.loadString(json, "ColorizationStyle"));
		// A missing IncludeAdjacentShapes falls back to true, the same as the no-argument
		// constructor. The string loads pass no default, so the constructor's label values are not
		// applied on this path.
		this.setIncludeAdjacentShapes(JsonUtility.loadBool(json, "IncludeAdjacentShapes", true));
		this.setLabelVisibility(JsonUtility.loadString(json, "LabelVisibility"));
		this.setLabelStyle(JsonUtility.loadString(json, "LabelStyle"));
		// ColorBasedOn is stored in JSON as a string and mapped to the enum by
		// DashboardEnumDeserialization. toJson uses the matching DashboardEnumSerialization
		// writer, so the value survives a round trip.
		this.setColorBasedOn(DashboardEnumDeserialization.readChoroplethMapColorType(JsonUtility.loadString(json, "ColorBasedOn")));
		this.setDataLocale(JsonUtility.loadString(json, "DataLocale"));
		this.setRegions(JsonUtility.loadStringList(json, "Regions"));
	}


	public Object clone()
	{
		return new ChoroplethMapVisualizationSettings(this);
	}

	public HashMap toJson()
	{
		HashMap json = new HashMap();
		// The _type entry records this object's class type name next to its data.
		JsonUtility.saveObject(json, "_type", JsonUtility.getClassTypeName(this));
		JsonUtility.saveObject(json, "VisualizationType", (Object)this.getVisualizationType());
		JsonUtility.saveBool(json, "ShowLegends", this.getShowLegends());
		JsonUtility.saveObject(json, "Region", (Object)this.getRegion());
		JsonUtility.saveOptionalInt(json, "ColorIndex", this.getColorIndex());
		JsonUtility.saveObject(json, "ColorizationStyle", (Object)this.getColorizationStyle());
		JsonUtility.saveBool(json, "IncludeAdjacentShapes", this.getIncludeAdjacentShapes());
		JsonUtility.saveObject(json, "LabelVisibility", (Object)this.getLabelVisibility());
		JsonUtility.saveObject(json, "LabelStyle", (Object)this.getLabelStyle());
		JsonUtility.saveObject(json, "ColorBasedOn", (Object)DashboardEnumSerialization.writeChoroplethMapColorType(this.getColorBasedOn()));
		JsonUtility.saveObject(json, "DataLocale", (Object)this.getDataLocale());
		JsonUtility.saveStringList(json, "Regions", this.getRegions());
		return json;
	}

}
