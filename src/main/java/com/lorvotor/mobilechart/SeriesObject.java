/*
 * Holds one chart series: its values, per-point colors, spline control points and tangents, dates,
 * stack keys and trendline settings. copyTo writes every field into another SeriesObject after the
 * KeyedObject base copy, passing arrays and lists through ArrayUtility copy helpers instead of
 * assigning them directly. transition passes each numeric array pair from this series and another,
 * with the progress value, to ArrayUtility, ColorUtility and CPMathUtility. createNew chains
 * copyTo and reset to give a series with the same settings and array sizes but zeroed values.
 */
package com.lorvotor.mobilechart;

import com.lorvotor.controls.ArrayUtility;
import com.lorvotor.controls.CPMathUtility;
import com.lorvotor.controls.ColorUtility;

import java.util.ArrayList;

public class SeriesObject extends KeyedObject {
	public CombinedDataItemType type;

	public double[] minValues;
	public double[] maxValues;
	public double[] trendlineData;

	public int[] colors;
	public int[] strokeColors;

	public ArrayList stackKeys;
	public ArrayList stackTitles;
	public String title;
	public String longestLabel;

	public long maxDate;
	public long minDate;
	public long[] dateData;
	public ArrayList data;

	public ArrayList<double[]> splineXControlPoints;
	public ArrayList<double[]> splineYControlPoints;

	public ArrayList<double[]> splineMinYControlPoints;

	public ArrayList splineTangents;
	public ArrayList splineMinYTangents;
	public float splineMinTangentValue;
	public float splineMaxTangentValue;

	public XAxisLocation xLocation;
	public YAxisLocation yLocation;
	public TrendlineType trendlineType;
	public int trendlinePeriod;
	public int negativeColor;
	public int trendlineColor;

	public ArrayList maxSubsetData;
	public ArrayList minSubsetData;

	public ArrayList labels;
	public ArrayList propertyNames;
	public float[] stackTotals;

	public float[] legendPositions;

	public boolean hideMarkers;
	public float strokeWidth;

	public SeriesObject()
	{

	}

	public boolean isSideBySideSeries() {
		return this.type == CombinedDataItemType.COLUMN ||
			this.type == CombinedDataItemType.CANDLESTICK ||
			this.type == CombinedDataItemType.OHLC ||
			this.type == CombinedDataItemType.RANGE_COLUMN ||
			this.type == CombinedDataItemType.WATERFALL;
	}

	public boolean isFinancialSeries() {
		return this.type == CombinedDataItemType.OHLC ||
			this.type == CombinedDataItemType.CANDLESTICK;
	}

	public boolean isRangeSeries() {
		return this.type == CombinedDataItemType.RANGE_AREA ||
			this.type == CombinedDataItemType.RANGE_COLUMN;
	}

	/**
	 * True only when there is more than one stack key and data holds exactly one entry per key.
	 * Three keys with three data arrays gives true, and one key gives false whatever data holds.
	 * Both lists must be non-null or the size calls throw NullPointerException.
	 */
	public boolean isStackSeries() {
		return this.stackKeys.size() > 1 &&
			this.data.size() == this.stackKeys.size();
	}

	public boolean isScatterSeries()
	{
		return	this.type == CombinedDataItemType.SCATTER ||
				this.type == CombinedDataItemType.SCATTER_LINE ||
				this.type == CombinedDataItemType.BUBBLE ||
				this.type == CombinedDataItemType.SCATTER_OUTLIER;
	}

	/**
	 * Despite its name, source is the object being written to. It must be a SeriesObject or the
	 * cast throws ClassCastException. super.copyTo runs first, so KeyedObject fields are set
	 * before the series fields. Scalars and enums are assigned directly, while each array or list
	 * field goes through an ArrayUtility helper.
	 */
	public void copyTo(KeyedObject source)
	{
		super.copyTo(source);

		SeriesObject series = (SeriesObject)source;

		series.trendlineColor = this.trendlineColor;
		series.trendlineType = this.trendlineType;
		series.trendlinePeriod = this.trendlinePeriod;

		series.type = this.type;
		series.title = this.title;
		series.xLocation = this.xLocation;
		series.yLocation = this.yLocation;
		series.longestLabel = this.longestLabel;

		series.negativeColor = this.negativeColor;

		series.data = ArrayUtility.copyMutableListOfDoubleArrays(this.data);

		series.maxSubsetData = ArrayUtility.copyMutableListOfDoubleArrays(this.maxSubsetData);

		series.minSubsetData = ArrayUtility.copyMutableListOfDoubleArrays(this.minSubsetData);

		series.splineXControlPoints = ArrayUtility.copyMutableListOfDoubleArrays(this.splineXControlPoints);

		series.splineYControlPoints = ArrayUtility.copyMutableListOfDoubleArrays(this.splineYControlPoints);

		series.splineMinYControlPoints = ArrayUtility.copyMutableListOfDoubleArrays(this.splineMinYControlPoints);

		series.splineTangents = ArrayUtility.copyMutableListOfDoubleArrays(this.splineTangents);

		series.splineMinYTangents = ArrayUtility.copyMutableListOfDoubleArrays(this.splineMinYTangents);

		series.splineMinTangentValue = this.splineMinTangentValue;
		series.splineMaxTangentValue = this.splineMaxTangentValue;

		series.minValues = ArrayUtility.copyDoubleArray(this.minValues);

		series.maxValues = ArrayUtility.copyDoubleArray(this.maxValues);

		series.trendlineData = ArrayUtility.copyDoubleArray(this.trendlineData);

		series.colors = ArrayUtility.copyColorArray(this.colors);

		series.stackKeys = ArrayUtility.copyCPList(this.stackKeys);

		series.stackTitles = ArrayUtility.copyCPList(this.stackTitles);

		series.labels = ArrayUtility.copyCPList(this.labels);
		series.propertyNames = ArrayUtility.copyCPList(this.propertyNames);

		series.dateData = ArrayUtility.copyLongArray(this.dateData);

		series.minDate = this.minDate;
		series.maxDate = this.maxDate;

		series.stackTotals = ArrayUtility.copyNativeNumberArray(this.stackTotals);

		series.legendPositions = ArrayUtility.copyNativeNumberArray(this.legendPositions);

		series.hideMarkers = this.hideMarkers;

		series.strokeColors = ArrayUtility.copyColorArray(this.strokeColors);

		series.strokeWidth = this.strokeWidth;
	}

	/**
	 * The base KeyedObject transition runs first. Then each pair of this series' array and
	 * fromValue's array is passed to the matching utility together with progress, so fromValue
	 * must be a SeriesObject. minDate and maxDate are the only fields assigned here: they are
	 * computed by CPMathUtility.transitionLong from this and fromValue, and stored on fromValue.
	 */
	public void transition(KeyedObject fromValue, double progress)
	{
		super.transition(fromValue, progress);
		SeriesObject series = (SeriesObject)fromValue;

		ArrayUtility.transitionDoubleArray(this.minValues, series.minValues, progress);
		ArrayUtility.transitionDoubleArray(this.maxValues, series.maxValues, progress);

		ColorUtility.transitionColorArray(this.colors, series.colors, progress);
		ColorUtility.transitionColorArray(this.strokeColors, series.strokeColors, progress);
		ArrayUtility.transitionDoubleArray(this.trendlineData, series.trendlineData, progress);
		ArrayUtility.transitionMutableListOfDoubleArrays(this.data, series.data, progress);
		ArrayUtility.transitionMutableListOfDoubleArrays(this.maxSubsetData, series.maxSubsetData, progress);
		ArrayUtility.transitionMutableListOfDoubleArrays(this.minSubsetData, series.minSubsetData, progress);
		ArrayUtility.transitionLongArray(this.dateData, series.dateData, progress);

		series.minDate = CPMathUtility.transitionLong(this.minDate, series.minDate, progress);
		series.maxDate = CPMathUtility.transitionLong(this.maxDate, series.maxDate, progress);

		ArrayUtility.transitionMutableListOfDoubleArrays(this.splineXControlPoints, series.splineXControlPoints, progress);
		ArrayUtility.transitionMutableListOfDoubleArrays(this.splineYControlPoints, series.splineYControlPoints, progress);
		ArrayUtility.transitionMutableListOfDoubleArrays(this.splineMinYControlPoints, series.splineMinYControlPoints, progress);
	}

	/**
	 * Keeps every affected array and list the same size but zeroes its contents, so a data list of
	 * [3, 5] and [7] becomes [0, 0] and [0]. splineXControlPoints, minValues, maxValues, colors
	 * and the tangent lists are left as they are. Null fields stay null.
	 */
	protected void reset() {
		this.data = resetData(this.data);
		this.maxSubsetData = resetData(this.maxSubsetData);
		this.minSubsetData = resetData(this.minSubsetData);
		this.splineYControlPoints = resetData(this.splineYControlPoints);
		this.splineMinYControlPoints = resetData(this.splineMinYControlPoints);

		if (this.dateData != null) {
			this.dateData = ArrayUtility.createZeroedLongArray(this.dateData.length);
		}

		if (this.trendlineData != null) {
			this.trendlineData = ArrayUtility.createZeroedDoubleArray(this.trendlineData.length);
		}
	}

	/**
	 * Builds a new list rather than clearing the given one, with one zeroed double array of
	 * matching length per element. Each element must be a double[] or the cast throws
	 * ClassCastException.
	 */
	private ArrayList resetData(ArrayList data) {

		if (data == null) {
			return null;
		}

		int size = data.size();
		ArrayList result = new ArrayList();
		for (int i = 0; i < size; i++) {
			result.add(ArrayUtility.createZeroedDoubleArray(((double[])data.get(i)).length));
		}

		return result;
	}

	/**
	 * The result starts as a full copy of this series and is then passed through reset. It keeps
	 * type, colors, labels and axis settings, while its value arrays hold zeros.
	 */
	public KeyedObject createNew()
	{
		SeriesObject result = new SeriesObject();
		this.copyTo(result);
		result.reset();
		return result;
	}
}
