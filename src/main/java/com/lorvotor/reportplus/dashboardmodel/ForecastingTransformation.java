/*
 * Holds the settings of a forecasting step over a time series: how many periods to project, the
 * season length, the date aggregation of one period, and whether bounds are included. An instance
 * is made with defaults, copied from another, or read from and written to a JSON map tagged with
 * the class type name.
 */
package com.lorvotor.reportplus.dashboardmodel;

import com.lorvotor.reportplus.datalayer.JsonUtility;

import java.util.HashMap;

public class ForecastingTransformation extends TimeSeriesTransformation implements IDashboardModelObject
{
	private int _periodsToForecast;
	public int setPeriodsToForecast(int value) { return _periodsToForecast = value; }
	public int getPeriodsToForecast() { return _periodsToForecast; }

	private int _seasonLength;
	public int setSeasonLength(int value) { return _seasonLength = value; }
	public int getSeasonLength() { return _seasonLength; }

	private DashboardDateAggregationType _periodType;
	public DashboardDateAggregationType setPeriodType(DashboardDateAggregationType value) { return _periodType = value; }
	public DashboardDateAggregationType getPeriodType() { return _periodType; }

	private boolean _includeBounds;
	public boolean setIncludeBounds(boolean value) { return _includeBounds = value; }
	public boolean getIncludeBounds() { return _includeBounds; }

	/**
	 * Defaults to 12 periods, a 12-period season and monthly periods; IncludeBounds keeps Java's
	 * default of false.
	 */
	public ForecastingTransformation()
	{
		this.setPeriodsToForecast(12);
		this.setSeasonLength(12);
		this.setPeriodType(DashboardDateAggregationType.MONTH);
	}

	public ForecastingTransformation(ForecastingTransformation other)
	{
		super(other);

		this.setPeriodsToForecast(other.getPeriodsToForecast());
		this.setSeasonLength(other.getSeasonLength());
		this.setPeriodType(other.getPeriodType());
		this.setIncludeBounds(other.getIncludeBounds());
	}

	/**
	 * Passes 12 as the fallback for PeriodsToForecast and SeasonLength, the same as the
	 * no-argument constructor. PeriodType is read as a string and converted by
	 * DashboardEnumDeserialization, the reverse of the conversion toJson applies.
	 */
	public ForecastingTransformation(HashMap jsonObj)
	{
		super(jsonObj);

		this.setPeriodsToForecast(JsonUtility.loadInt(jsonObj, "PeriodsToForecast", 12));
		this.setSeasonLength(JsonUtility.loadInt(jsonObj, "SeasonLength", 12));
		this.setPeriodType(DashboardEnumDeserialization.readDateAggregationType(JsonUtility.loadString(jsonObj, "PeriodType")));
		this.setIncludeBounds(JsonUtility.loadBool(jsonObj, "IncludeBounds"));
	}

	public Object clone()
	{
		return new ForecastingTransformation(this);
	}

	public HashMap toJson()
	{
		HashMap jsonObj = new HashMap();

		JsonUtility.saveObject(jsonObj, "_type", JsonUtility.getClassTypeName(this));
		JsonUtility.saveInt(jsonObj, "PeriodsToForecast", this.getPeriodsToForecast());
		JsonUtility.saveInt(jsonObj, "SeasonLength", this.getSeasonLength());
		JsonUtility.saveObject(jsonObj, "PeriodType", DashboardEnumSerialization.writeDateAggregationType(this.getPeriodType()));
		JsonUtility.saveBool(jsonObj, "IncludeBounds", this.getIncludeBounds());

		return jsonObj;
	}
}
