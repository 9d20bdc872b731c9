/*
 * Settings that add only a title and a URL to the base visualization settings. The copy,
 * JSON-loading and JSON-writing paths each handle both fields.
 */
package com.lorvotor.reportplus.dashboardmodel;

import com.lorvotor.reportplus.datalayer.JsonUtility;

import java.util.HashMap;

public class DIYVisualizationSettings
	extends
		VisualizationSettings
	implements
		IDashboardModelObject
{
	public String setTitle(String value)
	{
		_title = value;
		return value;
	}
	public String getTitle()
	{
		return _title;
	}
	private String _title;

	public String setUrl(String value)
	{
		_url = value;
		return value;
	}
	public String getUrl()
	{
		return _url;
	}
	private String _url;

	public DIYVisualizationSettings()
	{
	}

	public DIYVisualizationSettings(DIYVisualizationSettings source)
	{
		super(source);
		this.setTitle(source.getTitle());
		this.setUrl(source.getUrl());
	}

	public DIYVisualizationSettings(HashMap json)
	{
		super(json);
		this.setTitle(JsonUtility.loadString(json, "Title"));
		this.setUrl(JsonUtility.loadString(json, "Url"));
	}


	public Object clone()
	{
		return new DIYVisualizationSettings(this);
	}

	/**
	 * Of the base fields, only VisualizationType is written back, next to a _type entry for this
	 * class.
	 */
	public HashMap toJson()
	{
		HashMap json = new HashMap();
		JsonUtility.saveObject(json, "_type", JsonUtility.getClassTypeName(this));
		JsonUtility.saveObject(json, "VisualizationType", (Object)this.getVisualizationType());
		JsonUtility.saveObject(json, "Title", (Object)this.getTitle());
		JsonUtility.saveObject(json, "Url", (Object)this.getUrl());
		return json;
	}

}
