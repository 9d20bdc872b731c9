package com.lorvotor.reportplus.dashboardmodel;

import com.lorvotor.reportplus.datalayer.JsonUtility;

import java.util.HashMap;

/**
 * Defines settings for measure series in a chart.
 */
public class MeasureChartSettings  implements IDashboardModelObject 
{

	private boolean _showDataLabels;

	/**
	 * Whether data labels are displayed on the chart.
	 */
	public boolean setShowDataLabels(boolean value)
	{
			_showDataLabels = value;
		return value;
	}
	/**
	 * Whether data labels are displayed on the chart.
	 */
	public boolean getShowDataLabels()
	{
		return _showDataLabels;
	}

	/**
	 * Creates a MeasureChartSettings instance with default values.
	 */
	public MeasureChartSettings()
	{
		// Matches the JSON constructor's fallback, so a new instance and one loaded without the
		// key both show labels.
		setShowDataLabels(true);
	}

	/**
	 * Creates a MeasureChartSettings instance cloning values from another instance.
	 * @param other MeasureChartSettings
	 */
	public MeasureChartSettings(MeasureChartSettings other)
	{
		setShowDataLabels(other.getShowDataLabels());
	}

	/**
	 * Creates a MeasureChartSettings instance using values from a JSON object.
	 * @param json Map
	 */
	public MeasureChartSettings(HashMap json)
	{
		// A missing key falls back to true, the same as the no-arg constructor.
		setShowDataLabels(JsonUtility.loadBool(json, "ShowDataLabels", true));
	}

	public Object clone()
	{
		return new MeasureChartSettings(this);
	}

	public HashMap toJson()
	{
		HashMap json = new HashMap();
		// Always written, even when true, so a reload never depends on the default.
		JsonUtility.saveBool(json, "ShowDataLabels", getShowDataLabels());
		return json;
	}
}
