/*
 * Holds the state of a series-based chart snapshot and computes the derived data its drawing
 * needs. That state covers the series list, labels, axis scales, value formats, layout metrics and
 * crosshair points. invalidate runs a fixed pipeline: structure, fonts, legend size, size,
 * position, data info, subset data, spline data, then finish. Most of those steps are empty hooks
 * here that subclasses fill in. When valueInterval exceeds 1 and clustering is on, each bucket of
 * items is reduced to one representative per series, and the interval accessors and the spline
 * builder read those buckets. copyTo deep-copies series and crosshair entries into another
 * snapshot, and transition writes values blended between this snapshot and the other back into the
 * other.
 */
package com.lorvotor.mobilechart;

import com.lorvotor.controls.ArrayUtility;
import com.lorvotor.controls.CPMathUtility;
import com.lorvotor.controls.CPPoint;
import com.lorvotor.controls.ColorUtility;
import com.lorvotor.controls.NativeDictionaryUtility;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Extends the legend snapshot and answers its legend hooks from seriesList, so legend entries
 * follow each series' stack keys and titles.
 */
public class SeriesSnapshotBase extends LegendSnapshotBase
{
	/**
	 * Set from seriesList.size() in calculateStructInfo; isValid needs it above zero.
	 */
	public int seriesCount;
	public int itemCount;
	/**
	 * Incremented by calculateAxisMinMax for each side-by-side series that takes part in the axis
	 * range; that method only adds to it.
	 */
	public int sideBySideSeriesCount;
	public int endIndex, startIndex;
	/**
	 * valueInterval is reset to 1 by calculateStructInfo. A value above 1 switches subset, spline
	 * and interval lookups from raw items to buckets of that many items.
	 */
	public int labelInterval, valueInterval;
	
	
	public float itemSpacingSideBySide, itemSizeSideBySide, labelTextHeight, maxLabelWidth, itemSpacing, itemSize, 
		itemSizeWithSpacing, categorySpacingPercent, markerRadius, verticalScaleMax, verticalScaleMin,
		horizontalScaleMax, horizontalScaleMin, axisLineThickness, majorAxisLineThickness, outerAxisPadding, innerAxisPadding;
	/**
	 * combineClusteredValues must be true, together with valueInterval > 1, for
	 * calculateSubsetData to build bucket arrays.
	 */
	public boolean textMarkersVisible, combineClusteredValues;
	
	/**
	 * Read as a list of Strings by labelForItem, which casts each entry.
	 */
	public ArrayList labels;
	public ArrayList<SeriesObject> seriesList;
	/**
	 * After calculateSubsetData, holds for each bucket the source item index that represents it.
	 * It is empty when no clustering ran.
	 */
	public int[] subsetIndices;
	/**
	 * Maps each series key to its SeriesObject. copyTo rebuilds it from the copied series, so a
	 * later series with a duplicate key replaces an earlier one.
	 */
	public HashMap seriesKeyLookup;
	
	public int majorAxisLineColor, primaryAxisLineColor, markerStrokeColor;
	public ChartAxisMode mode;
	public String longestLabel;
	
	public boolean useSecondaryAxisValueFormat;
	
	public int primaryAxisValueFormatFractionDigits;
	public FormatSettingsNegativeNumberMode primaryAxisValueFormatNegativeMode;
	public FormatSettingsNumberType primaryAxisValueFormatType;
	public boolean primaryAxisValueFormatUseMKFormatting;
	public String primaryAxisValueFormatCurrencySymbol;
	public boolean primaryAxisValueFormatShowGroupingSeparator;
	public String primaryAxisValueFormatLocale;
	
	public int secondaryAxisValueFormatFractionDigits;
	public FormatSettingsNegativeNumberMode secondaryAxisValueFormatNegativeMode;
	public FormatSettingsNumberType secondaryAxisValueFormatType;
	public boolean secondaryAxisValueFormatUseMKFormatting;
	public String secondaryAxisValueFormatCurrencySymbol;
	public boolean secondaryAxisValueFormatShowGroupingSeparator;
	public String secondaryAxisValueFormatLocale;
	
	/**
	 * stack100ModeEnabled is the requested mode. actualStack100ModeEnabled is what calculations
	 * use, and it is cleared when any series is not a stack series.
	 */
	public boolean stack100ModeEnabled;
	public boolean actualStack100ModeEnabled;
	/**
	 * Only set to false in this class and carried over by copyTo.
	 */
	public boolean hasNanData = false;
	
	/**
	 * Keyed by series key String with TooltipItem values. transition blends their points between
	 * snapshots.
	 */
	public HashMap crosshairsPoints;
	
	/**
	 * Output of calculateAxisMinMax for the most recent series it processed; each call overwrites
	 * both.
	 */
	protected double currentAxisMin, currentAxisMax;

	/**
	 * With initialize false no field is set here, so seriesList, seriesKeyLookup and
	 * crosshairsPoints stay null until copyTo or a caller assigns them; copyTo creates all three.
	 */
	public SeriesSnapshotBase(boolean initialize)
	{
		super(initialize);
		
		if (initialize)
		{
			this.categorySpacingPercent = 0.1f;
			// 6 * density / 2 gives 3 density units, e.g. 6 pixels at density 2.
			this.markerRadius = 6 * density / 2;
			this.axisLineThickness = 1 * density;
			this.outerAxisPadding = 10 * density;
			this.innerAxisPadding = 5 * density;
			this.majorAxisLineThickness = 1 * density;
			this.majorAxisLineColor = ColorUtility.createColor(255, 230, 230, 230);
			this.combineClusteredValues = true;
			this.seriesCount = 0;
			this.seriesList = new ArrayList();
			this.seriesKeyLookup = new HashMap();
			// Takes whatever fontColor holds once the super constructor has run.
			this.primaryAxisLineColor = fontColor;
			this.markerStrokeColor = ColorUtility.createColor(255, 255, 255, 255);
			this.useSecondaryAxisValueFormat = false;
			
			this.primaryAxisValueFormatFractionDigits = 2;
			this.primaryAxisValueFormatNegativeMode = FormatSettingsNegativeNumberMode.PARENS;
			this.primaryAxisValueFormatType = FormatSettingsNumberType.NUMBER;
			this.primaryAxisValueFormatUseMKFormatting = true;
			this.primaryAxisValueFormatCurrencySymbol = "$";
			this.primaryAxisValueFormatShowGroupingSeparator = true;
			
			this.secondaryAxisValueFormatFractionDigits = 2;
			this.secondaryAxisValueFormatNegativeMode = FormatSettingsNegativeNumberMode.PARENS;
			this.secondaryAxisValueFormatType = FormatSettingsNumberType.NUMBER;
			this.secondaryAxisValueFormatUseMKFormatting = true;
			this.secondaryAxisValueFormatCurrencySymbol = "$";
			this.secondaryAxisValueFormatShowGroupingSeparator = true;
			
			this.stack100ModeEnabled = false;
			actualStack100ModeEnabled = false;
			this.hasNanData = false;
			
			this.crosshairsPoints = new HashMap();
		}
	}
	
	/**
	 * Copies scalar settings by assignment but rebuilds the series list, key lookup, subset
	 * indices and crosshair map. This means later mutation of the other snapshot's series or
	 * crosshair points does not reach this one's SeriesObject or TooltipItem instances. The target
	 * must be a SeriesSnapshotBase or the cast throws ClassCastException.
	 */
	public void copyTo(SnapshotBase other)
	{
		super.copyTo(other);
		SeriesSnapshotBase otherSeriesSnapshot = (SeriesSnapshotBase)other;
		otherSeriesSnapshot.categorySpacingPercent = this.categorySpacingPercent;
		otherSeriesSnapshot.mode = this.mode;
		otherSeriesSnapshot.majorAxisLineThickness = this.majorAxisLineThickness;
		otherSeriesSnapshot.majorAxisLineColor = this.majorAxisLineColor;
		otherSeriesSnapshot.outerAxisPadding = this.outerAxisPadding;
		otherSeriesSnapshot.innerAxisPadding = this.innerAxisPadding;
		otherSeriesSnapshot.axisLineThickness = this.axisLineThickness;
		otherSeriesSnapshot.primaryAxisLineColor = this.primaryAxisLineColor;
		otherSeriesSnapshot.combineClusteredValues = this.combineClusteredValues;
		otherSeriesSnapshot.valueInterval = this.valueInterval;
		otherSeriesSnapshot.labelTextHeight = this.labelTextHeight;
		otherSeriesSnapshot.maxLabelWidth = this.maxLabelWidth;
		otherSeriesSnapshot.textMarkersVisible = this.textMarkersVisible;
		otherSeriesSnapshot.itemCount = this.itemCount;
		otherSeriesSnapshot.seriesCount = this.seriesCount;
		otherSeriesSnapshot.sideBySideSeriesCount = this.sideBySideSeriesCount;
		otherSeriesSnapshot.itemSize = this.itemSize;
		otherSeriesSnapshot.itemSpacing = this.itemSpacing;
		otherSeriesSnapshot.itemSizeSideBySide = this.itemSizeSideBySide;
		otherSeriesSnapshot.itemSizeWithSpacing = this.itemSizeWithSpacing;
		otherSeriesSnapshot.itemSpacingSideBySide = this.itemSpacingSideBySide;
		otherSeriesSnapshot.endIndex = this.endIndex;
		otherSeriesSnapshot.startIndex = this.startIndex;
		otherSeriesSnapshot.labelInterval = this.labelInterval;
		otherSeriesSnapshot.fontColor = this.fontColor;
		otherSeriesSnapshot.markerStrokeColor = this.markerStrokeColor;
		otherSeriesSnapshot.useSecondaryAxisValueFormat = this.useSecondaryAxisValueFormat;
		otherSeriesSnapshot.primaryAxisValueFormatType = this.primaryAxisValueFormatType;
		otherSeriesSnapshot.primaryAxisValueFormatFractionDigits = this.primaryAxisValueFormatFractionDigits;
		otherSeriesSnapshot.primaryAxisValueFormatNegativeMode = this.primaryAxisValueFormatNegativeMode;
		otherSeriesSnapshot.primaryAxisValueFormatUseMKFormatting = this.primaryAxisValueFormatUseMKFormatting;
		otherSeriesSnapshot.primaryAxisValueFormatCurrencySymbol = this.primaryAxisValueFormatCurrencySymbol;
		otherSeriesSnapshot.primaryAxisValueFormatShowGroupingSeparator = this.primaryAxisValueFormatShowGroupingSeparator;
		otherSeriesSnapshot.primaryAxisValueFormatLocale = this.primaryAxisValueFormatLocale;
		otherSeriesSnapshot.secondaryAxisValueFormatType = this.secondaryAxisValueFormatType;
		otherSeriesSnapshot.secondaryAxisValueFormatFractionDigits = this.secondaryAxisValueFormatFractionDigits;
		otherSeriesSnapshot.secondaryAxisValueFormatNegativeMode = this.secondaryAxisValueFormatNegativeMode;
		otherSeriesSnapshot.secondaryAxisValueFormatUseMKFormatting = this.secondaryAxisValueFormatUseMKFormatting;
		otherSeriesSnapshot.secondaryAxisValueFormatCurrencySymbol = this.secondaryAxisValueFormatCurrencySymbol;
		otherSeriesSnapshot.secondaryAxisValueFormatShowGroupingSeparator = this.secondaryAxisValueFormatShowGroupingSeparator;
		otherSeriesSnapshot.secondaryAxisValueFormatLocale = this.secondaryAxisValueFormatLocale;
		// Fresh containers are built so the copy's lookup points at the copied series, not this
		// snapshot's.
		otherSeriesSnapshot.seriesList = new ArrayList();
		otherSeriesSnapshot.seriesKeyLookup = new HashMap();
		
		for (int i = 0; i < this.seriesList.size(); i++)
		{
			SeriesObject curr = this.seriesList.get(i);
			SeriesObject copy = new SeriesObject();
			curr.copyTo(copy);
			otherSeriesSnapshot.seriesList.add(copy);
			otherSeriesSnapshot.seriesKeyLookup.put(copy.key, copy);
		}
		
		otherSeriesSnapshot.labels = ArrayUtility.copyCPList(this.labels);
		
		otherSeriesSnapshot.subsetIndices = ArrayUtility.copyIntArray(this.subsetIndices);
		
		otherSeriesSnapshot.longestLabel = this.longestLabel;
		otherSeriesSnapshot.markerRadius = this.markerRadius;
		otherSeriesSnapshot.horizontalScaleMin = this.horizontalScaleMin;
		otherSeriesSnapshot.horizontalScaleMax = this.horizontalScaleMax;
		otherSeriesSnapshot.verticalScaleMin = this.verticalScaleMin;
		otherSeriesSnapshot.verticalScaleMax = this.verticalScaleMax;
		otherSeriesSnapshot.stack100ModeEnabled = this.stack100ModeEnabled;
		otherSeriesSnapshot.actualStack100ModeEnabled = this.actualStack100ModeEnabled;
		otherSeriesSnapshot.hasNanData = this.hasNanData;
		
		// An existing map is cleared rather than replaced, so entries left from the target's
		// earlier state are removed.
		if (otherSeriesSnapshot.crosshairsPoints == null)
			otherSeriesSnapshot.crosshairsPoints = new HashMap();
		else
			otherSeriesSnapshot.crosshairsPoints.clear();
		
		// Keys are cast to String, so a non-String key would throw ClassCastException here.
		java.util.ArrayList crosshairPoints = NativeDictionaryUtility.getKeys(this.crosshairsPoints);
		
		for (int ci = 0; ci < crosshairPoints.size(); ci++)
		{
			String cpKey = (String)crosshairPoints.get(ci);
			TooltipItem cp = (TooltipItem)this.crosshairsPoints.get(cpKey);
			
			// Each TooltipItem is cloned because transition later replaces point on the other
			// snapshot's entries.
			otherSeriesSnapshot.crosshairsPoints.put(cpKey, cp.clone());
		}
	}
	
	/**
	 * Writes into other the values blended, by fraction, between this snapshot's fields and the
	 * other's own. Series are paired by position, so other.seriesList must be at least as long as
	 * this one's, or get(i) throws.
	 */
	public void transition(SnapshotBase other, double fraction)
	{
		super.transition(other, fraction);
		
		SeriesSnapshotBase otherSnapshot = (SeriesSnapshotBase)other;
		
		otherSnapshot.categorySpacingPercent = CPMathUtility.transitionNativeNumber(this.categorySpacingPercent, otherSnapshot.categorySpacingPercent, fraction);
		otherSnapshot.markerRadius = CPMathUtility.transitionNativeNumber(this.markerRadius, otherSnapshot.markerRadius, fraction);
		otherSnapshot.axisLineThickness = CPMathUtility.transitionNativeNumber(this.axisLineThickness, otherSnapshot.axisLineThickness, fraction);
		otherSnapshot.majorAxisLineThickness = CPMathUtility.transitionNativeNumber(this.majorAxisLineThickness, otherSnapshot.majorAxisLineThickness, fraction);
		otherSnapshot.majorAxisLineColor = ColorUtility.transitionColor(this.majorAxisLineColor, otherSnapshot.majorAxisLineColor, fraction);
		otherSnapshot.markerStrokeColor = ColorUtility.transitionColor(this.markerStrokeColor, otherSnapshot.markerStrokeColor, fraction);
		otherSnapshot.primaryAxisLineColor = ColorUtility.transitionColor(this.primaryAxisLineColor, otherSnapshot.primaryAxisLineColor, fraction);
		otherSnapshot.horizontalScaleMin = CPMathUtility.transitionNativeNumber(this.horizontalScaleMin, otherSnapshot.horizontalScaleMin, fraction);
		otherSnapshot.horizontalScaleMax = CPMathUtility.transitionNativeNumber(this.horizontalScaleMax, otherSnapshot.horizontalScaleMax, fraction);
		otherSnapshot.verticalScaleMin = CPMathUtility.transitionNativeNumber(this.verticalScaleMin, otherSnapshot.verticalScaleMin, fraction);
		otherSnapshot.verticalScaleMax = CPMathUtility.transitionNativeNumber(this.verticalScaleMax, otherSnapshot.verticalScaleMax, fraction);
		otherSnapshot.innerAxisPadding = CPMathUtility.transitionNativeNumber(this.innerAxisPadding, otherSnapshot.innerAxisPadding, fraction);
		otherSnapshot.outerAxisPadding = CPMathUtility.transitionNativeNumber(this.outerAxisPadding, otherSnapshot.outerAxisPadding, fraction);
		
		for (int i = 0; i < this.seriesList.size(); i++)
		{
			SeriesObject curr = this.seriesList.get(i);
			SeriesObject otherCurr = otherSnapshot.seriesList.get(i);
			
			curr.transition(otherCurr, fraction);
			
			String key = curr.key;
			
			// Crosshair points are blended only when the paired series share a key and both maps
			// hold an entry for it. Otherwise the other's point is left as it was.
			if (key.equals(otherCurr.key))
			{				
				if (NativeDictionaryUtility.containsKey(otherSnapshot.crosshairsPoints, key))
				{
					if (NativeDictionaryUtility.containsKey(this.crosshairsPoints, key))
					{						
						CPPoint currentPoint = ((TooltipItem)this.crosshairsPoints.get(key)).point;
						CPPoint otherPoint = ((TooltipItem)otherSnapshot.crosshairsPoints.get(key)).point;
						
						CPPoint newPoint = new CPPoint(CPMathUtility.transitionNativeNumber(currentPoint.x, otherPoint.x, fraction),
								CPMathUtility.transitionNativeNumber(currentPoint.y, otherPoint.y, fraction));
						
						((TooltipItem)otherSnapshot.crosshairsPoints.get(key)).point = newPoint;
					}
				}
			}
		}
	}
	
	public boolean isValid()
	{
		// calculateStructInfo sets valueInterval to 1, so after invalidate with at least one
		// series this holds unless a later step lowers valueInterval.
		return seriesCount > 0 && valueInterval > 0;
	}
	
	/**
	 * Reduces items [startIndex, endIndex) of a four-column series into one bucket. Column 0 of
	 * the first item goes into slot 0, column 3 of the last item into slot 3, the maximum of
	 * column 1 into slot 1 and the minimum of column 2 into slot 2. For example, with startIndex 3
	 * and endIndex 6, column 0 comes from item 3 and column 3 from item 5. Only maxSubsetData is
	 * written, and subsetIndices must already hold at least valueIndex + 1 entries.
	 */
	private void processFinancialSubsetDataBucket(int startIndex, int endIndex, int valueIndex, SeriesObject series)
	{
		double open = ((double[])series.data.get(0))[startIndex];
		double close = ((double[])series.data.get(3))[endIndex - 1];
		// Starting at the infinities lets the first item set both extremes. A NaN in column 1 or 2
		// propagates, because Math.max and Math.min return NaN.
		double high = Double.NEGATIVE_INFINITY; 
		double low = Double.POSITIVE_INFINITY;
		
		double[] currHighData = (double[])series.data.get(1);
		double[] currLowData = (double[])series.data.get(2);
		
		for (int i = startIndex; i < endIndex; i++)
		{
			double currHigh = currHighData[i];
			double currLow = currLowData[i];
			
			high = Math.max(high, currHigh);
			low = Math.min(low, currLow);
		}
		
		((double[])series.maxSubsetData.get(0))[valueIndex] = open;
		((double[])series.maxSubsetData.get(1))[valueIndex] = high;
		((double[])series.maxSubsetData.get(2))[valueIndex] = low;
		((double[])series.maxSubsetData.get(3))[valueIndex] = close;
		subsetIndices[valueIndex] = startIndex;
	}
	
	// ************* DATA SPECIFIC STUFF ************** //
	
	protected void calculateStructInfo() {
		
		// Any larger interval has to be set by a later step before calculateSubsetData, which
		// reads it.
		valueInterval = 1;
		
		seriesCount = seriesList.size();
		// The requested mode is kept only if every series is a stack series. With three series
		// where one is not a stack series, the actual mode ends up false.
		actualStack100ModeEnabled = stack100ModeEnabled;
		if (actualStack100ModeEnabled)
		{
			for (int i = 0; i < seriesCount; i++)
			{
				SeriesObject curr = seriesList.get(i);
				if (!curr.isStackSeries())
				{
					actualStack100ModeEnabled = false;
				}
			}
		}
	}
	
	protected void calculateDataInfo() {
		
	}
	
	/**
	 * Leaves the range for one series in currentAxisMin and currentAxisMax. In actual 100% mode a
	 * non-stack series returns early, leaving both fields from the previous call. For stack series
	 * it also fills stackTotals, which calculateSplineData divides by.
	 */
	protected void calculateAxisMinMax(SeriesObject currSeries) {
		
		boolean isStackSeries = currSeries.isStackSeries();
		boolean isRangeSeries = currSeries.isRangeSeries();
		boolean isFinancialSeries = currSeries.isFinancialSeries();
		
		if (actualStack100ModeEnabled && !isStackSeries)
			return;
		
		// Starting both at zero keeps zero inside the range of plain and stack series. Range and
		// financial series start at the infinities instead, so zero is not forced in.
		currentAxisMin = (double)0;
		currentAxisMax = (double)0;
		
		if (isRangeSeries || isFinancialSeries)
		{
			currentAxisMin = Double.POSITIVE_INFINITY;
			currentAxisMax = Double.NEGATIVE_INFINITY;
		}
		
		if (isStackSeries) {
			// Assumes itemCount is already set. Items past the end of a shorter column count as 0,
			// and NaN values are skipped.
			currSeries.stackTotals = new float[itemCount];
			for (int i = 0; i < itemCount; i++) {
				double total = 0;
				double posTotal = 0;
				double negTotal = 0;
				for (int cj = 0; cj < currSeries.stackKeys.size(); cj++) {
					double[] dataResults = (double[])currSeries.data.get(cj);
					double value = 0;
					if (i < dataResults.length)
						value = dataResults[i];
					if (!Double.isNaN(value))
					{
						total += Math.abs(value);
						if (value < 0)
							negTotal += value;
						else
							posTotal += value;
					}
				}
					
				// For parts 3, -1 and 2 the total is 6, posTotal 5 and negTotal -1; in 100% mode
				// these become about 0.833 and -0.167. Items whose total is 0 leave the range
				// unchanged.
				if (total != 0)
				{
					if (actualStack100ModeEnabled)
					{
						posTotal = posTotal / total;
						negTotal = negTotal / total;
					}
					
					currentAxisMin = Math.min(currentAxisMin, negTotal);
					currentAxisMax = Math.max(currentAxisMax, posTotal);
				}
				
				// Stores the sum of absolute values, not the signed sum, as a float.
				currSeries.stackTotals[i] = (float)total;
			}
		} else if (isFinancialSeries) {
			// special case: low and high columns
			
			currentAxisMin = Math.min(currentAxisMin, currSeries.minValues[2]);
			// Takes the minimum of column 2 and the maximum of column 1, the same columns the
			// financial bucket reducer uses for its minimum and maximum.
			currentAxisMax = Math.max(currentAxisMax, currSeries.maxValues[1]);
		} else {
			currentAxisMin = Math.min(currentAxisMin, currSeries.minValues[0]);
			currentAxisMax = Math.max(currentAxisMax, currSeries.maxValues[0]);
		}
		
		// Both the early return and this test must pass, so each side-by-side series counted here
		// also took part in the range.
		if (currSeries.isSideBySideSeries())
		{
			if (!actualStack100ModeEnabled || (actualStack100ModeEnabled && isStackSeries))
				sideBySideSeriesCount += 1;
		}
	}
	
	/**
	 * Resets every series' subset arrays to null and subsetIndices to empty. When valueInterval is
	 * 1 or less, or clustering is off, they stay that way, and min/maxValueForInterval would throw
	 * on the null arrays.
	 */
	protected void calculateSubsetData() {
		int seriesCount = this.seriesCount;
		
		for (int i = 0; i < seriesCount; i++)
		{
			SeriesObject currSeries = seriesList.get(i);
			currSeries.maxSubsetData = null;
			currSeries.minSubsetData = null;
		}
		
		subsetIndices = new int[0];
		if (valueInterval > 1 && combineClusteredValues)
		{
			int pointInterval = valueInterval;
			int dataCount = itemCount;
			// Rounds the bucket count up. For itemCount 10 and interval 3, 10 / 3 is 3 and 3 * 3 <
			// 10, so there are 4 buckets: [0,3), [3,6), [6,9) and [9,10).
			int elements = dataCount / pointInterval;
			
			if (pointInterval * elements < dataCount) // correct for truncation
				elements++;
			
			for (int i = 0; i < seriesCount; i++)
			{
				SeriesObject currSeries = seriesList.get(i);
				currSeries.maxSubsetData = new ArrayList();
				currSeries.minSubsetData = new ArrayList();
				
				int resultsCount = currSeries.data.size();
				
				for (int cj = 0; cj < resultsCount; cj++)
				{
					currSeries.minSubsetData.add(new double[elements]);
					currSeries.maxSubsetData.add(new double[elements]);
				}
			}
			
			subsetIndices = new int[elements];
			
			for (int i = 0; i < elements; i++)
			{
				int startIndex = i * pointInterval;
				int endIndex = Math.min(startIndex + pointInterval, itemCount);
				
				// These trackers live outside the series loop, so minimum and maximum build up
				// across all series in a bucket. bestIndex is overwritten by each series, so the
				// last series in the list decides it.
				double minVal = Double.POSITIVE_INFINITY;
				double maxVal = Double.NEGATIVE_INFINITY;
				int minIndex = 0, maxIndex = 0;
				int bestIndex = 0;
				
				for (int seriesIndex = 0; seriesIndex < seriesCount; seriesIndex++)
				{
					SeriesObject currSeries = seriesList.get(seriesIndex);
					
					int resultsCount = currSeries.data.size();
					boolean isStackSeries = currSeries.isStackSeries();
					boolean isRangeSeries = currSeries.isRangeSeries();
					boolean isFinancialSeries = currSeries.isFinancialSeries();
					
					if (isFinancialSeries)
					{
						processFinancialSubsetDataBucket(startIndex, endIndex, i, currSeries);
						// A financial series has already written its own bucket, including
						// subsetIndices, and only sets bestIndex to the bucket start.
						bestIndex = startIndex;
					}
					else
					{
						for (int cj = startIndex; cj < endIndex; cj++)
						{
							double posTotal = 0;
							double negTotal = 0;
							double currVal = 0;
							double maxRangeVal = 0;
							
							
							// NaN counts as 0. After this loop currVal holds the last column's
							// value. For two columns, maxRangeVal becomes second minus first when
							// the first is non-zero: columns 2 and 7 give 5, while columns 0 and 7
							// give 7.
							for (int ck = 0; ck < resultsCount; ck++)
							{
								double[] dataResults = (double[])currSeries.data.get(ck);
								currVal = dataResults[cj];
								if (Double.isNaN(currVal))
									currVal = 0;
								
								
								if (currVal < 0)
									negTotal += currVal;
								else
									posTotal += currVal;
								
								if (maxRangeVal == 0)
									maxRangeVal = currVal;
								else
									maxRangeVal = currVal - maxRangeVal;
							}
							
							// Keeps minVal as the lowest negative sum and maxVal as the highest
							// positive sum seen so far, recording the items where each new extreme
							// occurred. For parts 3 and -1 the sums are -1 and 3.
							if (isStackSeries)
							{
								if (negTotal < minVal)
									minIndex = cj;
								else
									negTotal = minVal;
								
								if (posTotal > maxVal)
								{
									minVal = negTotal;
									maxVal = posTotal;
									maxIndex = cj;
								}
								else
									minVal = negTotal;
							}
							else if (isRangeSeries)
							{
								if (maxRangeVal < minVal)
								{
									minIndex = cj;
									minVal = maxRangeVal;
								}
								if (maxRangeVal > maxVal)
								{
									maxIndex = cj;
									maxVal = maxRangeVal;
								}
							}
							else
							{
								if (currVal < minVal)
								{
									minIndex = cj;
									minVal = currVal;
								}
								if (currVal > maxVal)
								{
									maxIndex = cj;
									maxVal = currVal;
								}
							}
						}
						
						// Guarantees minVal <= maxVal before the magnitude test, e.g. if the
						// trackers were left at +infinity and -infinity.
						if (minVal > maxVal)
						{
							double swapTmp = minVal;
							minVal = maxVal;
							maxVal = swapTmp;
						}
						
						// choose which index is best based on abs val
						if (Math.abs(minVal) > maxVal)
							bestIndex = minIndex;
						else
							bestIndex = maxIndex;
					}
				}
				
				// Every non-financial series stores raw column values from the same two item
				// indices. Its max array takes the item at bestIndex and its min array the item at
				// minIndex, so all series in a bucket sample the same items.
				for (int seriesIndex = 0; seriesIndex < seriesCount; seriesIndex++)
				{
					SeriesObject currSeries = seriesList.get(seriesIndex);
					int resultsCount = currSeries.data.size();
					
					if (!currSeries.isFinancialSeries()) // financial series have to be handled seperately
					{
						for (int cj = 0; cj < resultsCount; cj++)
						{
							double[] dataResults = (double[])currSeries.data.get(cj);
							double[] minSubsetResults = (double[])currSeries.minSubsetData.get(cj);
							double[] maxSubsetResults = (double[])currSeries.maxSubsetData.get(cj);
							
							maxSubsetResults[i] = dataResults[bestIndex];
							minSubsetResults[i] = dataResults[minIndex];
						}
					}
				}
				
				subsetIndices[i] = bestIndex;
			}
		}
	}
	
	/**
	 * Buckets items like calculateSubsetData, but each series picks its own indices. Stack and
	 * range series store raw column values from their maximum and minimum items. Other series
	 * store the bucket's minimum and maximum values themselves in every column. subsetIndices is
	 * allocated by the first series, and each series overwrites its entries with its own maxIndex.
	 */
	protected void calculateSubsetDataOld() {
		int seriesCount = this.seriesCount;
		
		for (int i = 0; i < seriesCount; i++)
		{
			SeriesObject currSeries = seriesList.get(i);
			currSeries.maxSubsetData = null;
			currSeries.minSubsetData = null;
		}
		
		subsetIndices = new int[0];
		if (valueInterval > 1 && combineClusteredValues)
		{
			int pointInterval = valueInterval;
			int dataCount = itemCount;
			// Math.ceil already rounds up, e.g. 10 items at interval 3 give 4 buckets.
			int elements = (int)Math.ceil((float)dataCount / pointInterval);
			
			for (int i = 0; i < seriesCount; i++)
			{
				SeriesObject currSeries = seriesList.get(i);
				
				int resultsCount = currSeries.data.size();
				boolean isStackSeries = currSeries.isStackSeries();
				boolean isRangeSeries = currSeries.isRangeSeries();
				boolean isFinancialSeries = currSeries.isFinancialSeries();
				currSeries.minSubsetData = new ArrayList();
				currSeries.maxSubsetData = new ArrayList();
				
				if (pointInterval * elements < dataCount) // correct for truncation
					elements++;
				
				for (int cj = 0; cj < resultsCount; cj++)
				{
					currSeries.minSubsetData.add(new double[elements]);
					currSeries.maxSubsetData.add(new double[elements]);
				}
				
				if (subsetIndices.length == 0)
					subsetIndices = new int[elements];
				
				for (int j = 0; j < elements; j++)
				{
					int startIndex = j * pointInterval;
					int endIndex = startIndex + pointInterval;
				
					// Clamps the last bucket to itemCount.
					if (endIndex >= itemCount)
						endIndex = itemCount;
					
					if (isFinancialSeries)
					{
						processFinancialSubsetDataBucket(startIndex, endIndex, j, currSeries);
					}
					else
					{
					
						double posTotal = 0;
						double negTotal = 0;
						double currVal = 0;
						double maxRangeVal = 0;
						double minVal = Double.POSITIVE_INFINITY;
						double maxVal = Double.NEGATIVE_INFINITY;
						int minIndex = 0, maxIndex = 0;
							
						for (int cj = startIndex; cj < endIndex; cj++)
						{
							posTotal = 0;
							negTotal = 0;
							currVal = 0;
							maxRangeVal = 0;
							
							for (int ck = 0; ck < resultsCount; ck++)
							{
								double[] dataResults = (double[])currSeries.data.get(ck);
								currVal = dataResults[cj];
								if (Double.isNaN(currVal))
									currVal = 0;
								
								if (currVal < 0)
									negTotal += currVal;
								else
									posTotal += currVal;
								
								if (maxRangeVal == 0)
									maxRangeVal = currVal;
								else
									maxRangeVal = currVal - maxRangeVal;
								
								
							}
								
							if (isStackSeries)
							{
								if (negTotal < minVal)
									minIndex = cj;
								else
									negTotal = minVal;
								
								if (posTotal > maxVal)
								{
									minVal = negTotal;
									maxVal = posTotal;
									maxIndex = cj;
								}
								else
									minVal = negTotal;
							}
							else if (isRangeSeries)
							{
								if (maxRangeVal < minVal)
								{
									minIndex = cj;
									minVal = maxRangeVal;
								}
								if (maxRangeVal > maxVal)
								{
									maxIndex = cj;
									maxVal = maxRangeVal;
								}
							}
							else
							{
								if (currVal < minVal)
								{
									minIndex = cj;
									minVal = currVal;
								}
								if (currVal > maxVal)
								{
									maxIndex = cj;
									maxVal = currVal;
								}
							}
						}
						
						if (minVal > maxVal)
						{
							double swapTmp = minVal;
							minVal = maxVal;
							maxVal = swapTmp;
						}
						
						for (int cj = 0; cj < resultsCount; cj++)
						{
							double[] dataResults = (double[])currSeries.data.get(cj);
							double[] minSubsetResults = (double[])currSeries.minSubsetData.get(cj);
							double[] maxSubsetResults = (double[])currSeries.maxSubsetData.get(cj);
							
							if (isStackSeries || isRangeSeries)
							{
								maxSubsetResults[j] = dataResults[maxIndex];
								minSubsetResults[j] = dataResults[minIndex];
							}
							else
							{
								maxSubsetResults[j] = maxVal;
								minSubsetResults[j] = minVal;
							}
						}
						
						subsetIndices[j] = maxIndex;
					}
				}
			}
		}
	}
	
	/**
	 * With fewer than two items it returns without touching any series' spline fields. For each
	 * SPLINE or SPLINE_AREA series it builds, per stack column, a y line and, when clustered, a
	 * minimum line. Both lines get control points and tangents, and the tangent range across
	 * columns is recorded.
	 */
	protected void calculateSplineData() {
		if (itemCount < 2)
			return; // cannot make splines with that low of count
		
		for (int i = 0; i < seriesCount; i++)
		{
			SeriesObject currSeries = seriesList.get(i);
			
			if (currSeries.type == CombinedDataItemType.SPLINE || currSeries.type == CombinedDataItemType.SPLINE_AREA)
			{
				int resultsCount = currSeries.stackKeys.size();
				currSeries.splineXControlPoints = new ArrayList();
				currSeries.splineYControlPoints = new ArrayList();
				currSeries.splineMinYControlPoints = new ArrayList();
				currSeries.splineTangents = new ArrayList();
				currSeries.splineMinYTangents = new ArrayList();
				currSeries.splineMaxTangentValue = -Float.MAX_VALUE;
				currSeries.splineMinTangentValue = Float.MAX_VALUE;
					
				for (int cj = 0; cj < resultsCount; cj++)
				{
					int totalPoints = 0;
					int clusteredPoints = 0;
					int intervalType = 0;
					// Clustering here depends only on valueInterval, and then maxSubsetData and
					// minSubsetData must already exist, so calculateSubsetData must have built
					// them.
					boolean useClustered = valueInterval > 1;
					if (useClustered)
					{
						double[] maxValueData = (double[])currSeries.maxSubsetData.get(cj);
						clusteredPoints = maxValueData.length;
						
						totalPoints = clusteredPoints;
						intervalType = 1; // clustered values follow the interval maximums
					} else {
						totalPoints = itemCount;
					}
					
					int originalTotalPoints = totalPoints;
					
					// Polar charts get one extra point that reuses index 0, closing the curve.
					// Five items give six points with the last equal to the first.
					if (isPolar())
					{
						totalPoints += 1;
						if (clusteredPoints > 0)
							clusteredPoints += 1;
						else
							clusteredPoints = 0;
					}
					
					double[] xVals = new double[totalPoints];
					double[] yVals = new double[totalPoints];
					
					double[] minYVals = new double[clusteredPoints];
					
					int startIndex = -1;
					double startVal = 0;
					double lastMinYPos = 0;
					
					// find the first valid value to fill gaps before it
					for (int ck = 0; ck < totalPoints; ck++)
					{
						if (ck < originalTotalPoints)
							startIndex = ck;
						else
							startIndex = 0;
						
						double currentY = this.getValueForInterval(startIndex, i, cj, intervalType);
						double stackVal = this.getLowerStackValue(startIndex, i, cj, intervalType, true);
						
						double firstVal = currentY + stackVal;
						
						if (Double.isNaN(firstVal))
							continue;
						
						startVal = firstVal;
						
						if (useClustered)
						{
							// Interval type -1 selects the minimum bucket arrays in
							// getValueForInterval. If the minimum is NaN, the minimum line starts
							// at startVal.
							double minStackVal = this.getLowerStackValue(startIndex, i, cj, -1, true);
							
							lastMinYPos = this.getValueForInterval(startIndex, i, cj, -1) + minStackVal;
							
							if (Double.isNaN(lastMinYPos))
								lastMinYPos = startVal;
						}
						
						break;
					}
					
					for (int ck = 0; ck < totalPoints; ck++)
					{
						if (ck < originalTotalPoints)
							startIndex = ck;
						else
							startIndex = 0;
						
						xVals[ck] = ck;
						double currentY = this.getValueForInterval(startIndex, i, cj, intervalType);
						// Heights are stacked: each point adds the sum of all lower same-sign
						// columns, because springloaded is true.
						double stackVal = this.getLowerStackValue(startIndex, i, cj, intervalType, true);
						
						double yPos = currentY + stackVal;
						
						// NaN values repeat the last valid value
						if (!Double.isNaN(yPos))
							startVal = yPos;
						
						yVals[ck] = startVal;
						
						if (useClustered)
						{
							
							double minStackVal = this.getLowerStackValue(startIndex, i, cj, -1, true);
							
							double minYPos = this.getValueForInterval(startIndex, i, cj, -1) + minStackVal;
							
							if (!Double.isNaN(minYPos))
								lastMinYPos = minYPos;
							else
								minYPos = lastMinYPos;
							
							minYVals[ck] = minYPos;
						}
					}
					
					double[] splineXControlPoints = ChartsUtility.calculateSplineControlPoints(xVals);
					double[] splineYControlPoints = ChartsUtility.calculateSplineControlPoints(yVals);
					double[] splineMinYControlPoints = new double[0];
					double[] splineTangents = ChartsUtility.calculateSplineTangents(yVals, splineYControlPoints);
					double[] splineMinYTangents = new double[0];
					
					currSeries.splineXControlPoints.add(splineXControlPoints);
					currSeries.splineYControlPoints.add(splineYControlPoints);
					currSeries.splineTangents.add(splineTangents);
					
					if (useClustered)
					{
						splineMinYControlPoints = ChartsUtility.calculateSplineControlPoints(minYVals);
						splineMinYTangents = ChartsUtility.calculateSplineTangents(minYVals, splineMinYControlPoints);
						
						currSeries.splineMinYControlPoints.add(splineMinYControlPoints);
						currSeries.splineMinYTangents.add(splineMinYTangents);
					}
					else
					{
						currSeries.splineMinYControlPoints.add(new double[0]);
						currSeries.splineMinYTangents.add(new double[0]);
					}
					
					
					// Control points and tangents are stored in pairs per segment, so segment ck
					// uses slots ck*2 and ck*2+1. Each is divided by stackTotals of the item at
					// the segment start, which calculateAxisMinMax must have filled. A zero total
					// gives infinite or NaN entries.
					if (actualStack100ModeEnabled)
					{
						for (int ck = 0; ck < totalPoints - 1; ck++)
						{
							splineYControlPoints[ck * 2] /= currSeries.stackTotals[ck];
							splineYControlPoints[ck * 2 + 1] /= currSeries.stackTotals[ck];
							splineTangents[ck * 2] /= currSeries.stackTotals[ck];
							splineTangents[ck * 2 + 1] /= currSeries.stackTotals[ck];
							
							if (useClustered)
							{
								splineMinYControlPoints[ck * 2] /= currSeries.stackTotals[ck];
								splineMinYControlPoints[ck * 2 + 1] /= currSeries.stackTotals[ck];
								splineMinYTangents[ck * 2] /= currSeries.stackTotals[ck];
								splineMinYTangents[ck * 2 + 1] /= currSeries.stackTotals[ck];
							}
						}
					}
				}
				
				// Uses column 0's tangent count for every column and needs at least one stack key.
				// When clustered, minimum-line tangents may lower splineMinTangentValue but never
				// raise the maximum.
				int tangentsCount = ((double[])currSeries.splineTangents.get(0)).length;
				
				for (int j = 0; j < tangentsCount; j++)
				{
					for (int k = 0; k < resultsCount; k++)
					{
						float currVal = (float)((double[])currSeries.splineTangents.get(k))[j];
						
						if (!Double.isNaN(currVal))
						{
							currSeries.splineMaxTangentValue = Math.max(currSeries.splineMaxTangentValue, currVal);
							currSeries.splineMinTangentValue = Math.min(currSeries.splineMinTangentValue, currVal);
						}
						
						if (valueInterval > 1)
						{
							currVal = (float)((double[])currSeries.splineMinYTangents.get(k))[j];
							
							if (!Double.isNaN(currVal))
							{
								currSeries.splineMinTangentValue = Math.min(currSeries.splineMinTangentValue, currVal);
							}
						}
					}
				}
			}
		}
	}
	
	protected void calculateSizeInfo() {
		
	}
	
	protected void calculatePositionInfo() {
		
	}
	
	/**
	 * With no series it returns at once, keeping earlier derived data. The order matters:
	 * calculateStructInfo sets seriesCount and valueInterval, which later steps read. Subset data
	 * must precede spline data, which reads the bucket arrays when clustered. itemCount must
	 * already be set when calculateSubsetData runs.
	 */
	public void invalidate()
	{
		if (seriesList.size() == 0) // no data
			return;
		
		calculateStructInfo();
		calculateFontInfo();
		calculateLegendSizeInfo();
		calculateSizeInfo();
		calculatePositionInfo();
		calculateDataInfo();
		calculateSubsetData();
		calculateSplineData(); // for spline type charts
		finishCalculations();
	}
	
	protected void finishCalculations()
	{
		
	}
	
	public int calculateNumberOfTrendlinePoints(int seriesIndex)
	{
		return 0;
	}
	
	public void calculateTrendlineData(int seriesIndex, float[] xVals, float[] yVals)
	{
		
	}
	
	public int getSeriesCount()
	{
		if (seriesList == null)
			return 0;
		
		return seriesList.size();
	}
	
	public float calculateValuePosition(double val, SeriesObject series)
	{
		return 0;
	}
	
	public float calculateScatterValuePosition(double val, SeriesObject series, boolean isXValue)
	{
		return 0;
	}
	
	public float calculateCategoryPosition(float categoryVal)
	{
		return 0;
	}
	
	
	/**
	 * Sums absolute values over the series' stack keys and skips NaN, so 3, -1 and NaN give 4.
	 * This matches the per-item total in calculateAxisMinMax.
	 */
	public double getSeriesTotal(int index, int seriesIndex)
	{
		SeriesObject currSeries = seriesList.get(seriesIndex);
		int resultsCount = currSeries.stackKeys.size();
		double total = 0;
		
		for (int k = 0; k < resultsCount; k++)
		{
			double dataVal = valueForItem(index, seriesIndex, k);
			if (!Double.isNaN(dataVal))
				total += Math.abs(dataVal);
		}
		
		return total;
	}
	
	/**
	 * Raw lookup with no range check: an index past the column's end throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public double valueForItem(int index, int seriesIndex, int stackIndex)
	{
		SeriesObject currSeries = seriesList.get(seriesIndex);
		double[] d = (double[])currSeries.data.get(stackIndex);
		return d[index];
	}
	
	public double valueForItem(int index, int seriesIndex)
	{
		return valueForItem(index, seriesIndex, 0);
	}
	
	public String labelForItem(int index)
	{
		// An index at or past the end gives an empty string. labels must be non-null.
		if (index < labels.size())
			return (String)labels.get(index);
		
		return "";
	}
	
	public double minValueForInterval(int index, int seriesIndex)
	{
		return minValueForInterval(index, seriesIndex, 0);
	}
	
	/**
	 * index is a bucket index, and the arrays exist only after calculateSubsetData clustered the
	 * data.
	 */
	public double minValueForInterval(int index, int seriesIndex, int stackIndex)
	{
		SeriesObject currSeries = seriesList.get(seriesIndex);	
		double[] data = (double[])currSeries.minSubsetData.get(stackIndex);
		
		return data[index];
	}
	
	public double maxValueForInterval(int index, int seriesIndex)
	{
		return maxValueForInterval(index, seriesIndex, 0);
	}
	
	public double maxValueForInterval(int index, int seriesIndex, int stackIndex)
	{
		SeriesObject currSeries = seriesList.get(seriesIndex);	
		double[] data = (double[])currSeries.maxSubsetData.get(stackIndex);
		
		return data[index];
	}
	
	/**
	 * Type 0 reads the first raw item of bucket index, e.g. index 2 at interval 3 reads item 6,
	 * and at interval 1 reads item index itself. Type 1 reads the bucket maximum, and any other
	 * type reads the bucket minimum.
	 */
	public double getValueForInterval(int index, int seriesIndex, int stackIndex, int intervalType)
	{
		if (intervalType == 0)
			return valueForItem(index * valueInterval, seriesIndex, stackIndex);
		else if (intervalType == 1)
			return maxValueForInterval(index, seriesIndex, stackIndex);
		else
			return minValueForInterval(index, seriesIndex, stackIndex);
	}
	
	/**
	 * Finds the nearest lower column with the same sign, counting zero as non-negative, and
	 * returns -1 if there is none. The search runs only when the series has more than one key and
	 * one data column per key. For columns 5, -2 and 3 at stackIndex 2, it skips -2 and returns 0.
	 */
	public int getLowerStackIndex(int index, int seriesIndex, int stackIndex, int intervalType)
	{
		if (stackIndex == 0)
			return -1;
		
		SeriesObject currSeries = seriesList.get(seriesIndex);
		double val = getValueForInterval(index, seriesIndex, stackIndex, intervalType);
		boolean isNegative = val < 0;
		
		if (currSeries.stackKeys.size() > 1 && currSeries.stackKeys.size() == currSeries.data.size())
		{
			for (int i = stackIndex - 1; i >= 0; i--)
			{
				val = getValueForInterval(index, seriesIndex, i, intervalType);
				
				if ((val < 0 && isNegative) || (val >= 0 && !isNegative))
					return i;
			}
		}
		
		return -1;
	}
	
	/**
	 * For stack series, springloaded sums every lower same-sign value; otherwise it returns the
	 * nearest such value. For columns 1, 2, -4 and 3 at stackIndex 3, springloaded gives 3 and
	 * otherwise 2. NaN lower values fail both sign tests and are skipped, while a NaN own value
	 * counts as non-negative.
	 */
	public float getLowerStackValue(int index, int seriesIndex, int stackIndex, int intervalType, boolean springloaded)
	{
		if (stackIndex == 0)
			return 0f;
		
		SeriesObject currSeries = seriesList.get(seriesIndex);
		double val = getValueForInterval(index, seriesIndex, stackIndex, intervalType);
		float stack = 0;
		boolean isNegative = val < 0;
		
		if (currSeries.isStackSeries())
		{
			for (int i = stackIndex - 1; i >= 0; i--)
			{
				float currVal = (float)getValueForInterval(index, seriesIndex, i, intervalType);
				
				if ((currVal < 0 && isNegative) || (currVal >= 0 && !isNegative))
				{
					if (!springloaded)
						return currVal;
					
					stack += currVal;
				}
			}
		}
		
		return stack;
	}
	
	/**
	 * Sums the lower same-sign values from the bottom up. Columns 1, 2, -4 and 3 at stackIndex 3
	 * give 3. A series with one key and two columns returns its own value.
	 */
	public double getLowerBoundValue(int index, int seriesIndex, int stackIndex, int intervalType)
	{
		SeriesObject currSeries = seriesList.get(seriesIndex);
		double val = getValueForInterval(index, seriesIndex, stackIndex, intervalType);
		double lowVal = 0;
		boolean isNegative = val < 0;
		
		if (currSeries.stackKeys.size() > 1 && currSeries.stackKeys.size() == currSeries.data.size())
		{
			for (int i = 0; i < stackIndex; i++)
			{
				val = getValueForInterval(index, seriesIndex, i, intervalType);
				
				if ((val < 0 && isNegative) || (val >= 0 && !isNegative))
					lowVal += val;
			}
		} else if (currSeries.stackKeys.size() == 1 && currSeries.data.size() == 2) {
			// a single key with two data columns uses its own value
			lowVal = val;
		}
		
		return lowVal;
	}
	
	public double trendValueForItem(int index, int seriesIndex)
	{
		SeriesObject currSeries = seriesList.get(seriesIndex);
		
		// Reads trendlineData directly, so it must hold an entry for index.
		return currSeries.trendlineData[index];
	}
	
	public boolean isPolar()
	{
		return false;
	}
	
	public double trendlineEvaluate(TrendlineType type, double[] coeffs, double x)
	{
		// All four polynomial fits share one evaluator, which presumably uses the coefficient
		// count for the degree. A type not listed falls through to NaN.
		switch (type)
		{
		case LINEAR_FIT:
		case QUADRATIC_FIT:
		case CUBIC_FIT:
		case QUARTIC_FIT:
			return TrendCalculators.polynomialEvaluate(coeffs, x);
		case EXPONENTIAL_FIT:
			return TrendCalculators.exponentialEvaluate(coeffs, x);
		case LOGARITHMIC_FIT:
			return TrendCalculators.logarithmicEvaluate(coeffs, x);
		case POWER_LAW_FIT:
			return TrendCalculators.powerLawEvaluate(coeffs, x);
		}	
		
		return Double.NaN;
	}
	
	public int adjustIndexForInterval(int index)
	{
		// Maps an item index to its bucket: item 7 at interval 3 gives bucket 2.
		return (int)(index / (double)valueInterval);
	}
	
	public void calculateValueBounds(ItemLayoutInfo bounds, int seriesIndex, int column, int stackIndex, int interval, SeriesObject s)
	{
		calculateValueBoundsHelper(bounds, seriesIndex, column, stackIndex, interval, s, 0);
	}
	
	public void calculateCategoryValueBounds(ItemLayoutInfo bounds, int seriesIndex, int column, int stackIndex, int catIndex, SeriesObject s, int intervalType)
	{
		calculateValueBoundsHelper(bounds, seriesIndex, column, stackIndex, catIndex, s, intervalType);
	}
	
	/**
	 * Computes a bar's top (val) and base (lowVal), scales them in 100% mode, and hands them to
	 * calculateCategoryBounds, or marks bounds invalid when either is NaN. Values are read with
	 * seriesIndex in the item position and column in the series position of getValueForInterval.
	 */
	protected void calculateValueBoundsHelper(ItemLayoutInfo bounds, int seriesIndex, int column, int stackIndex, int interval, SeriesObject s, int intervalType)
	{
		bounds.isValid = true;
		
		double val = getValueForInterval(seriesIndex, column, stackIndex, intervalType);
		double lowVal = 0;
		
		ArrayList stackKeys = s.stackKeys;
		ArrayList data = s.data;
		int numKeys = stackKeys.size();
		int numData = data.size();
		
		// A zero value counts as both positive and negative, while zero lower values are skipped.
		// For lower values 4 and -3 and a value of 2, val becomes 6 and lowVal 4, so the bar spans
		// 4 to 6.
		if (numKeys == numData && stackIndex > 0)
		{
			boolean positive = val >= 0;
			boolean negative = val <= 0;
			
			for (int i = 0; i < stackIndex; i++)
			{
				double tmpVal = getValueForInterval(seriesIndex, column, i, intervalType);
				
				if ((positive && tmpVal > 0) || (negative && tmpVal < 0))
				{
					val += tmpVal;
					lowVal += tmpVal;
				}
			}
		} else if (s.isRangeSeries()) {
			
			lowVal = val;
			val = getValueForInterval(seriesIndex, column, stackIndex + 1, intervalType);
		} else if (s.type == CombinedDataItemType.WATERFALL && seriesIndex > 0) {
			
			lowVal = getValueForInterval(seriesIndex - 1, column, stackIndex, intervalType);
		}
		
		// Divides both ends by the sum of absolute values. Continuing the example, 6 and 4 over a
		// total of 9 give about 0.667 and 0.444. A zero total with a zero value gives NaN, which
		// marks the bounds invalid.
		if (actualStack100ModeEnabled && s.isStackSeries())
		{
			double total = 0;
			
			for (int i = 0; i < stackKeys.size(); i++)
			{
				double currVal = getValueForInterval(seriesIndex, column, i, intervalType);
				if (!Double.isNaN(currVal))
					total += Math.abs(currVal);
			}
			
			val = val / total;
			lowVal = lowVal / total;
		}
		
		if (!Double.isNaN(val) && !Double.isNaN(lowVal))
			calculateCategoryBounds(bounds, seriesIndex, interval, val, s, lowVal);
		else
			bounds.isValid = false;
	}
	
	public void calculateCategoryBounds(ItemLayoutInfo bounds, int seriesIndex, int catIndex, double val, SeriesObject s)
	{
		// Without a base value the bar starts at 0.
		calculateCategoryBounds(bounds, seriesIndex, catIndex, val, s, 0f);
	}
	
	public void calculateCategoryBounds(ItemLayoutInfo bounds, int seriesIndex, int catIndex, double val, SeriesObject s, double lowVal)
	{
		
	}
	
	// LEGEND HOOKS
	
	@Override
	public int getValueInterval()
	{
		return valueInterval;
	}
	
	@Override
	public float[] getLegendPositions(int seriesIndex)
	{
		SeriesObject currSeries = seriesList.get(seriesIndex);
		// Allocates four floats per stack key, e.g. 12 for three keys, and stores the array on the
		// series so its positions can be read back there.
		currSeries.legendPositions = new float[currSeries.stackKeys.size() * 4];
		
		return currSeries.legendPositions;
	}
	
	@Override
	public String getLabelForLegend(int seriesIndex, int legendIndex)
	{
		SeriesObject currSeries = seriesList.get(seriesIndex);
		String result = (String)currSeries.stackTitles.get(legendIndex);
		
		// An empty title falls back to the stack key at the same index. A null title would throw
		// on equals.
		if (result.equals(""))
			result = (String)currSeries.stackKeys.get(legendIndex);
		
		return result;
	}
	
	@Override
	public int getNumberOfLegendItemsInSeries(int seriesIndex)
	{
		SeriesObject currSeries = seriesList.get(seriesIndex);
		return currSeries.stackKeys.size();
	}
	
	@Override
	public boolean isLegendSplit()
	{
		// Compares each series with the previous one; isFixed skips the first. The result is true
		// exactly when the series do not all share one y-axis location, and false for zero or one
		// series.
		YAxisLocation lastLoc = YAxisLocation.LEFT;
		boolean isFixed = false;
		
		for (int i = 0; i < seriesList.size(); i++)
		{
			YAxisLocation currLoc = getSeriesYAxisLocation(i);
			
			if (isFixed && lastLoc != currLoc)
				return true;
			
			isFixed = true;
			lastLoc = currLoc;
		}
		
		return false;
	}
	
	@Override
	public YAxisLocation getSeriesYAxisLocation(int seriesIndex)
	{
		SeriesObject currSeries = seriesList.get(seriesIndex);
		
		return currSeries.yLocation;
	}
	
	@Override
	public LegendIconShape getLegendIconShape(int seriesIndex)
	{
		SeriesObject currSeries = seriesList.get(seriesIndex);
		
		// The icon shape follows the series' chart type.
		return ChartsUtility.getIconShape(currSeries.type);
	}
	
}
