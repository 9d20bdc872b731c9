/*
 * Holds the chart details exported alongside a visualization: title, series colors, visualization
 * settings, a composite field count, axis titles, and sparkline labels and colors. The JSON
 * constructor and toJson use the same keys for every field. The no-argument constructor leaves
 * strings and objects null and the three sparkline colors at 0, for callers to fill in through the
 * setters.
 */
package com.lorvotor.reportplus.datalayer;

import com.lorvotor.reportplus.dashboardmodel.VisualizationSettings;

import java.util.ArrayList;
import java.util.HashMap;

/** @hide */
public class RPExportChartObject
{
	private String _title;
	public String setTitle(String value) {
		_title = value;
		return value;
	}
	public String getTitle(){
		return _title;
	}

	/**
	 * Raw list kept as given. The JSON constructor stores whatever list the SeriesColors key
	 * holds, without checking its elements.
	 */
	private ArrayList _seriesColors;
	public ArrayList setSeriesColors(ArrayList value) {
		_seriesColors = value;
		return value;
	}
	public ArrayList getSeriesColors(){
		return _seriesColors;
	}

	private VisualizationSettings _visualizationSettings;
	public VisualizationSettings setVisualizationSettings(VisualizationSettings value) {
		_visualizationSettings = value;
		return value;
	}
	public VisualizationSettings getVisualizationSettings(){
		return _visualizationSettings;
	}

	/**
	 * A boxed Number rather than an int, so it can be null. It is read and written through the
	 * optional-int helpers, unlike the sparkline colors, which are plain ints.
	 */
	private Number _compositeChart1FieldsCount;
	public Number setCompositeChart1FieldsCount(Number value) {
		_compositeChart1FieldsCount = value;
		return value;
	}
	public Number getCompositeChart1FieldsCount(){
		return _compositeChart1FieldsCount;
	}

	private String _xAxisTitle;
	public String setXAxisTitle(String value) {
		_xAxisTitle = value;
		return value;
	}
	public String getXAxisTitle(){
		return _xAxisTitle;
	}

	private String _yAxisTitle;
	public String setYAxisTitle(String value) {
		_yAxisTitle = value;
		return value;
	}
	public String getYAxisTitle(){
		return _yAxisTitle;
	}

	private String _sparklineNoticeText;
	public String setSparklineNoticeText(String value) {
		_sparklineNoticeText = value;
		return value;
	}
	public String getSparklineNoticeText(){
		return _sparklineNoticeText;
	}

	private String _sparklineDifferenceLabel;
	public String setSparklineDifferenceLabel(String value) {
		_sparklineDifferenceLabel = value;
		return value;
	}
	public String getSparklineDifferenceLabel(){
		return _sparklineDifferenceLabel;
	}

	/**
	 * A plain int, so the no-argument constructor leaves 0 here until a setter runs.
	 */
	private int _sparklineRedColor;
	public int setSparklineRedColor(int value) {
		_sparklineRedColor = value;
		return value;
	}
	public int getSparklineRedColor(){
		return _sparklineRedColor;
	}

	private int _sparklineGreenColor;
	public int setSparklineGreenColor(int value) {
		_sparklineGreenColor = value;
		return value;
	}
	public int getSparklineGreenColor(){
		return _sparklineGreenColor;
	}

	private int _sparklineColor;
	public int setSparklineColor(int value) {
		_sparklineColor = value;
		return value;
	}
	public int getSparklineColor(){
		return _sparklineColor;
	}

	public RPExportChartObject() {
	}

	public RPExportChartObject(HashMap json) {
		setTitle(JsonUtility.loadString(json, "Title"));
		setSeriesColors((ArrayList)JsonUtility.loadObject(json, "SeriesColors"));

		// VisualizationSettings is parsed only when the key exists. Otherwise the field stays
		// null, and toJson then skips it.
		if (JsonUtility.containsKey(json, "VisualizationSettings"))
		{
			setVisualizationSettings(VisualizationSettings.fromJson((HashMap)JsonUtility.loadObject(json, "VisualizationSettings")));
		}

		setCompositeChart1FieldsCount(JsonUtility.loadOptionalInt(json, "CompositeChart1FieldsCount"));
		setXAxisTitle(JsonUtility.loadString(json, "XAxisTitle"));
		setYAxisTitle(JsonUtility.loadString(json, "YAxisTitle"));

		setSparklineNoticeText(JsonUtility.loadString(json, "SparklineNoticeText"));
		setSparklineDifferenceLabel(JsonUtility.loadString(json, "SparklineDifferenceLabel"));
		// The three sparkline colors are read with loadInt and land in plain ints, unlike the
		// optional count above.
		setSparklineRedColor(JsonUtility.loadInt(json, "SparklineRedColor"));
		setSparklineGreenColor(JsonUtility.loadInt(json, "SparklineGreenColor"));
		setSparklineColor(JsonUtility.loadInt(json, "SparklineColor"));
	}

	public HashMap toJson()
	{
		HashMap result = new HashMap();

		JsonUtility.saveObject(result, "Title", getTitle());
		JsonUtility.saveObject(result, "SeriesColors", getSeriesColors());

		// This guard is needed because toJson is called on the settings object, and a null would
		// throw NullPointerException. The other nullable fields go straight to saveObject.
		if (getVisualizationSettings() != null)
		{
			JsonUtility.saveJsonObject(result, "VisualizationSettings", getVisualizationSettings().toJson());
		}

		// Uses the optional-int helper, so a null count is handed to that helper instead of being
		// unboxed here.
		JsonUtility.saveOptionalInt(result, "CompositeChart1FieldsCount", getCompositeChart1FieldsCount());
		JsonUtility.saveObject(result, "XAxisTitle", getXAxisTitle());
		JsonUtility.saveObject(result, "YAxisTitle", getYAxisTitle());

		JsonUtility.saveObject(result, "SparklineNoticeText", getSparklineNoticeText());
		JsonUtility.saveObject(result, "SparklineDifferenceLabel", getSparklineDifferenceLabel());
		JsonUtility.saveInt(result, "SparklineRedColor", getSparklineRedColor());
		JsonUtility.saveInt(result, "SparklineGreenColor", getSparklineGreenColor());
		JsonUtility.saveInt(result, "SparklineColor", getSparklineColor());

		return result;
	}
}
