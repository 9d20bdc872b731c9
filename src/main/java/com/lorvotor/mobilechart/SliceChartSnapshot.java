/*
 * Turns an array of numeric values and their labels into pie-style slices, and merges slices below
 * a threshold into one combined "Others" slice. calculateTotal sums the positive values, and
 * calculateSlices divides by that sum for each slice's percentage while it fills the slices list,
 * the visibleSlices and othersSlices index arrays and the optional othersSlice.
 * resolveVisibleSliceAtIndex and the legend adapter methods read those arrays, treating the Others
 * slice as the last visible position. copyTo deep-copies slices through the abstract createSlice,
 * and transition interpolates styling and pairs slices by their visible position.
 */
package com.lorvotor.mobilechart;

import com.lorvotor.controls.ArrayUtility;
import com.lorvotor.controls.CPMathUtility;
import com.lorvotor.controls.CPRect;
import com.lorvotor.controls.CPSize;
import com.lorvotor.controls.ColorUtility;

import java.util.ArrayList;

/**
 *  A snapshot of any chart type which can be sliced into pieces.
 */
public abstract class SliceChartSnapshot extends LegendSnapshotBase
{
	/**
	 * Sum of the positive values only, set by calculateTotal; calculateSlices divides by it for
	 * every percentage.
	 */
	public float valueTotal;
	public ArrayList<SliceBase> slices;
	public double[] values;
	public ArrayList<Object> labels;
	public boolean includeZeroValuesInLegend;
	/**
	 * Original indices of the ordinary visible slices, in value order; the Others slice is never
	 * listed here.
	 */
	public int[] visibleSlices;
	public int[] selectedSlices;
	public int[] explodedSlices;
	/**
	 * Original indices of the slices merged into the Others slice; empty when at most one slice
	 * fell under the threshold.
	 */
	public int[] othersSlices;
	public float explosionAnimationDuration;
	public boolean applyColorsToNonVisibleSlices;
	public int[] fillColors;
	public int[] outlineColors;
	public int selectedSliceColor;
	public int selectedSliceOutlineColor;
	public float selectedSliceOutlineStrokeWidth;
	/**
	 * After calculateSlices, the number of ordinary visible slices plus one when an Others slice
	 * exists, so it can exceed visibleSlices.length by one.
	 */
	public int visibleSliceCount;
	public OthersThresholdType othersSliceThresholdType;
	public String othersSliceText;
	public float othersSliceThreshold;
	public SliceLabelType labelType;
	public FormatSettingsNumberType valueFormatType;
	public int valueFormatFractionDigits;
	public FormatSettingsNegativeNumberMode valueFormatNegativeMode;
	public boolean valueFormatUseMKFormatting;
	public String valueFormatCurrencySymbol;
	public boolean valueFormattingShowGroupingSeparator;
	public float othersTotal;
	public SliceBase othersSlice;

	/** 
	 *  The value that will be passed into the OthersSliceIndex property on the SliceClickedEventArgs object when the Others / Other slice is tapped.
	 */
	public static final int OthersSliceIndex = -2;
	public float outlineStrokeWidth;
	public String longestLabel;
	public String formattedLongestLabel;
	public CPSize longestLabelSize;
	public float fontSizeToUse;
	public String valueFormatLocale;
	/**
	 * Four floats per visible legend item; the legend layer reads the item's x offset at +0, y
	 * offset at +1 and height at +3.
	 */
	public float[] legendPositions;
	/**
	 * Zero means no override: the Others slice then takes a color from fillColors instead.
	 */
	public int othersSliceFillColor;
	public int othersSliceOutlineColor;
	public float othersSliceOutlineStrokeWidth;

	/** 
	 Creates a new SliceChartSnapshot instance.
	 
	 @param initialize Whether or not to initialize the object.
	*/
	public SliceChartSnapshot(boolean initialize)
	{
		super(initialize);

		// With initialize false every field keeps its Java default (null arrays, zero colors), so
		// the instance has to be filled, for instance by copyTo, before it is used.
		if (initialize)
		{
			this.slices = new ArrayList<SliceBase>();
			this.values = new double[0];
			this.labels = new ArrayList<Object>();
			this.includeZeroValuesInLegend = false;
			this.applyColorsToNonVisibleSlices = true;
			this.visibleSlices = new int[0];
			this.selectedSlices = new int[0];
			this.explodedSlices = new int[0];
			this.othersSlices = new int[0];
			this.explosionAnimationDuration = 0.25f;
			this.selectedSliceOutlineColor = ColorUtility.createColor(0xFF, 0, 0, 0);
			this.selectedSliceColor = ColorUtility.createColor(0xFF, 0xC8, 100, 0xC8);
	
			// Five default fill colors and one outline color; slices cycle through them by index
			// modulo the array length.
			this.fillColors = new int[5]; 
			this.outlineColors = new int[1];
	
			this.fillColors[0] = ColorUtility.createColor(0xFF, 10, 130, 150);
			this.fillColors[1] = ColorUtility.createColor(0xFF, 100, 60, 160);
			this.fillColors[2] = ColorUtility.createColor(0xFF, 0xFA, 200, 50);
			this.fillColors[3] = ColorUtility.createColor(0xFF, 130, 0xE6, 150);
			this.fillColors[4] = ColorUtility.createColor(0xFF, 90, 50, 220);
			this.outlineColors[0] = ColorUtility.createColor(0xFF, 0, 0, 0);
	
			this.othersSliceText = "Others";
			// With the PERCENT type, a slice under 3% of the total becomes an Others candidate.
			this.othersSliceThreshold = 3;
			this.othersSliceThresholdType = OthersThresholdType.PERCENT;
			this.labelType = SliceLabelType.LABEL_AND_PERCENTAGE;
			this.valueFormatType = FormatSettingsNumberType.NUMBER;
			this.valueFormatFractionDigits = 2;
			this.valueFormatNegativeMode = FormatSettingsNegativeNumberMode.PARENS;
			this.valueFormatUseMKFormatting = true;
			this.valueFormatCurrencySymbol = "$";
			this.valueFormattingShowGroupingSeparator = true;
		}
	}

	/**
	 * Negative and zero values are skipped, so they never affect percentages; calculateSlices
	 * reads valueTotal, so this must run before it.
	 */
	protected void calculateTotal()
	{

		// Cache the main total and count
		this.valueTotal = 0;
		this.visibleSliceCount = 0;
		float val;
		for (int i = 0, count = this.values.length; i < count; i ++)
		{
			val = (float)this.values[i];
			if (val > 0)
			{
				this.valueTotal += val;
			}
		}
	}

	protected void calculateSizeInfo()
	{
		// The drawing frame starts after the legend's left and top offsets and shrinks by the same
		// amounts.
		this.canvasFrameX = this.legendLeftOffset;
		this.canvasFrameY = this.legendTopOffset;
		this.canvasFrameWidth = this.width - this.legendLeftOffset; 
		this.canvasFrameHeight = this.height - this.legendTopOffset;
	}

	/** 
	 Whether the snapshot is valid for rendering or not.
	*/
	public boolean isValid()
	{
		// True only once calculateSlices has found at least one visible slice (the Others slice
		// counts).
		return visibleSliceCount > 0;
	}

	/** 
	 Returns the bounds of the entire chart.
	 
	*/
	public CPRect getAdornmentBounds()
	{
		// Unlike the base class, this covers the full width and height, including the legend area.
		return new CPRect(0, 0, this.width, this.height);
	}

	/** 
	 Initializes the slices of the pie chart based on the values and labels. Also factors in the OthersSlice state, if necessary.
	*/
	protected void calculateSlices()
	{
		this.slices.clear();
		int count = this.values.length;

		this.othersTotal = 0;
		this.othersSlice = null;

		// Seeded with the Others text, so the longest label is at least as long as that text even
		// when no Others slice is created.
		this.formattedLongestLabel = this.othersSliceText;

		SliceBase s;
		float val;

		// one fraction digit unless the percentage is close to a whole number
		int fractionDigits;
		SliceBase lastOtherSliceCandidate = null;
		float percentageMod = 0;
		int othersSliceCount = 0;
		this.visibleSliceCount = 0;
		for (int i = 0; i < count; i++)
		{
			val = (float)this.values[i];

			s = this.createSlice();
			s.value = val;
			s.label = s.legend = (String)this.labels.get(i);
			s.index = i;
			s.strokeWidth = this.outlineStrokeWidth;
			// The && binds tighter than ||, so a slice is valid when its value is positive, or
			// when it is exactly zero and zero values go in the legend; negative values are never
			// valid.
			s.isValid = val > 0 || this.includeZeroValuesInLegend && val == 0;
			s.isSelected = ArrayUtility.arrayContains(i, this.selectedSlices) != -1;
			s.isExploded = ArrayUtility.arrayContains(i, this.explodedSlices) != -1;

			// When colors apply to all slices, the color follows the original index; otherwise it
			// is assigned in the second pass by visible position.
			if (this.applyColorsToNonVisibleSlices)
			{
				s.fillColor = this.fillColors[i % this.fillColors.length];
				s.strokeColor = this.outlineColors[i % this.outlineColors.length];
			}

			this.slices.add(s);

			if (s.isValid)
			{
				// Add to the main items
				s.percentage = (val / this.valueTotal) * 100;
				// Example: 33.33% leaves 0.33 and gets one fraction digit ("33.3%"), while 24.97%
				// leaves 0.97 and gets none ("25%").
				percentageMod = Math.abs(s.percentage % 1);

				if (percentageMod <= 0.049f || percentageMod >= 0.95f)
				{
					fractionDigits = 0;
				}
				else
				{
					fractionDigits = 1;
				}

				s.percentageFormatted = NativeUtility.utility().convertNumberToString(s.percentage, fractionDigits, false) + "%";

				// Zero-valued slices kept for the legend skip the threshold test and always stay
				// visible. Example with PERCENT and threshold 3: values 50, 46, 2, 2 give
				// percentages 50, 46, 2, 2, so the last two become Others candidates with
				// othersTotal 4.
				if (val != 0 && (this.othersSliceThresholdType == OthersThresholdType.VALUE &&
				                 val < this.othersSliceThreshold || this.othersSliceThresholdType == OthersThresholdType.PERCENT &&
				                 s.percentage < this.othersSliceThreshold))
				{
					othersSliceCount ++;
					s.isOthersSlice = true;
					this.othersTotal += val;
					lastOtherSliceCandidate = s;
				}
				else
				{
					this.visibleSliceCount ++;
					s.isVisible = true;
				}
			}
		}// end for loop

		// special case scenario where there is one slice to collapse into others.
		// we need to expose it as a visible slice, and not as an others slice.
		if (othersSliceCount == 1)
		{
			this.visibleSliceCount ++;
			lastOtherSliceCandidate.isOthersSlice = false;
			lastOtherSliceCandidate.isVisible = true;
			this.othersTotal = 0;
			othersSliceCount = 0;
		}

		// we're done collecting slices. setup the internal arrays accordingly here.
		this.visibleSlices = new int[this.visibleSliceCount];
		this.othersSlices = new int[othersSliceCount];

		int currentVisibleSliceIndex = 0;
		int currentOthersSliceIndex = 0;
		String percentSuffix;
		for (int i = 0; i < count; i++)
		{
			s = this.slices.get(i);

			if (s.isOthersSlice)
			{
				this.othersSlices[currentOthersSliceIndex] = i;
				currentOthersSliceIndex ++;
			}

			if (s.isVisible)
			{
				this.visibleSlices[currentVisibleSliceIndex] = i;

				percentSuffix = " (" + s.percentageFormatted;
				percentSuffix = percentSuffix + ")";

				// The value string is built for every visible slice, whatever the label type,
				// because two label types use it.
				String valueString = ChartsUtility.labelForValue(s.value, this.valueFormatUseMKFormatting, this.valueFormatNegativeMode, this.valueFormatType, this.valueFormatFractionDigits, this.valueFormattingShowGroupingSeparator, this.valueFormatCurrencySymbol, this.valueFormatLocale);

				// if these colors are supposed to apply just to the visible slices rather than all slices, resolve the correct one here.
				if (!this.applyColorsToNonVisibleSlices)
				{
					s.fillColor = this.fillColors[currentVisibleSliceIndex % this.fillColors.length];
					s.strokeColor = this.outlineColors[currentVisibleSliceIndex % this.outlineColors.length];
				}

				// incorporate percentage value into the labels if that's desired.
				if (this.labelType == SliceLabelType.PERCENTAGE)
				{
					s.label = s.percentageFormatted;
				}
				else if (this.labelType == SliceLabelType.VALUE)
				{
					s.label = valueString;
				}
				else if (this.labelType == SliceLabelType.LABEL_AND_PERCENTAGE)
				{
					s.label = s.label + percentSuffix;
				}
				else if (this.labelType == SliceLabelType.VALUE_AND_PERCENTAGE)
				{
					s.label = valueString + percentSuffix;
				}

				if (s.label.length() > this.formattedLongestLabel.length())
				{
					this.formattedLongestLabel = s.label;
				}
				currentVisibleSliceIndex ++;
			}
		}
		// Resets the count to the ordinary visible slices, then adds one for the Others slice.
		this.visibleSliceCount = currentVisibleSliceIndex;

		// add the others slice if necessary.
		if (currentOthersSliceIndex > 0)
		{
			this.visibleSliceCount ++;
		}
		if (othersSliceCount > 0)
		{

			// This picks the color position for the Others slice: with colors on all slices it
			// follows the last original index (7 values and 5 colors give fillColors[2]);
			// otherwise it uses the visible count, which already includes the Others slice.
			if (!this.applyColorsToNonVisibleSlices)
			{
				count = this.visibleSliceCount;
			}

			s = this.createSlice();
			s.label = s.legend = this.othersSliceText;
			s.value = this.othersTotal;
			s.percentage = (this.othersTotal / this.valueTotal) * 100;
			percentageMod = Math.abs(s.percentage % 1);

			if (percentageMod <= 0.049f || percentageMod >= 0.95f)
			{
				fractionDigits = 0;
			}
			else
			{
				fractionDigits = 1;
			}

			s.percentageFormatted = NativeUtility.utility().convertNumberToString(s.percentage, fractionDigits, false) + "%";
			// The Others slice takes the sentinel index -2, so a selection or explosion of it is
			// recorded as -2 in selectedSlices or explodedSlices.
			s.index = OthersSliceIndex;
			s.fillColor = this.othersSliceFillColor != 0 ? this.othersSliceFillColor : this.fillColors[count % this.fillColors.length];
			s.strokeColor = this.othersSliceOutlineColor != 0 ? this.othersSliceOutlineColor : this.outlineColors[count % this.outlineColors.length];
			s.strokeWidth = this.othersSliceOutlineStrokeWidth;
			s.isValid = true;
			s.isVisible = true;
			s.isOthersSlice = true;
			s.isSelected = ArrayUtility.arrayContains(OthersSliceIndex, this.selectedSlices) != -1;
			s.isExploded = ArrayUtility.arrayContains(OthersSliceIndex, this.explodedSlices) != -1;
			this.othersSlice = s;
		}
	}

	/** 
	 Returns the slice at the given index specified from the visible slices. Note that this could potentially be the "Others" slice.
	 
	 @param index The index to resolve
	*/
	public SliceBase resolveVisibleSliceAtIndex(int index)
	{
		// Positions from 0 to visibleSlices.length - 1 map to ordinary slices; the one position
		// after them returns the Others slice; anything beyond returns null.
		if (index < this.visibleSliceCount)
		{
			if (index < this.visibleSlices.length)
			{
				return this.slices.get(this.visibleSlices[index]);
			}
			else
			{
				return this.othersSlice;
			}
		}
		else
		{
			return null;
		}
	}

// region [INCChartAdapter]
	public int getSeriesCount()
	{
		// A slice chart exposes a single series, or none when nothing is visible.
		return (this.visibleSliceCount > 0 ? 1 : 0);
	}

	public String getLabelForLegend(int seriesIndex, int index)
	{
		if (index < this.visibleSliceCount)
		{
			// Returns the raw label from labels, not the formatted slice label, so legend text
			// carries no percentage or value suffix.
			return index < this.visibleSlices.length ? (String)this.labels.get(this.visibleSlices[index]) : this.othersSliceText;
		}
		else
		{
			return "";
		}
	}

	public float[] getLegendPositions(int seriesIndex)
	{
		// Allocates a zeroed array of four floats per visible item on each call; the values are
		// filled in elsewhere before the legend layer reads them.
		this.legendPositions = new float[this.visibleSliceCount * 4];
		return this.legendPositions;
	}

	public int getNumberOfLegendItemsInSeries(int seriesIndex)
	{
		return this.visibleSliceCount;
	}
// endregion

	/** 
	
	 Creates a copy of this object in the provided instance.
	 
	 @param snapshot The instance to copy the current object to.
	*/
	public void copyTo(SnapshotBase snapshot)
	{

		super.copyTo(snapshot);

		SliceChartSnapshot s = (SliceChartSnapshot)snapshot;

		// The copy made here is replaced below by freshly created slices, so the target owns its
		// own slice objects.
		s.slices = ArrayUtility.copyCPList(this.slices);
		s.explosionAnimationDuration = explosionAnimationDuration;
		s.othersSliceThresholdType = othersSliceThresholdType;
		// This reference is likewise replaced below by a separate copy, or by null.
		s.othersSlice = this.othersSlice;
		s.othersTotal = this.othersTotal;
		s.includeZeroValuesInLegend = this.includeZeroValuesInLegend;
		s.values = ArrayUtility.copyDoubleArray(this.values);
		s.labels = ArrayUtility.copyCPList(this.labels);
		s.fillColors = ArrayUtility.copyColorArray(this.fillColors);
		s.outlineColors = ArrayUtility.copyColorArray(this.outlineColors);
		s.visibleSlices = ArrayUtility.copyIntArray(this.visibleSlices);
		s.selectedSlices = ArrayUtility.copyIntArray(this.selectedSlices);
		s.explodedSlices = ArrayUtility.copyIntArray(this.explodedSlices);
		s.othersSlices = ArrayUtility.copyIntArray(this.othersSlices);
		s.legendPositions = ArrayUtility.copyNativeNumberArray(this.legendPositions);
		s.longestLabel = this.longestLabel;
		s.formattedLongestLabel = this.formattedLongestLabel;
		s.longestLabelSize = this.longestLabelSize;
		s.fontName = this.fontName;
		s.fontSizeToUse = this.fontSizeToUse;
		s.outlineStrokeWidth = this.outlineStrokeWidth;
		s.selectedSliceOutlineColor = this.selectedSliceOutlineColor;
		s.selectedSliceColor = this.selectedSliceColor;
		s.selectedSliceOutlineStrokeWidth = this.selectedSliceOutlineStrokeWidth;
		s.valueTotal = this.valueTotal;
		s.visibleSliceCount = this.visibleSliceCount;
		s.othersSliceFillColor = this.othersSliceFillColor;
		s.othersSliceOutlineColor = this.othersSliceOutlineColor;
		s.othersSliceOutlineStrokeWidth = this.othersSliceOutlineStrokeWidth;
		s.othersSliceText = this.othersSliceText;
		s.othersSliceThreshold = this.othersSliceThreshold;
		s.labelType = this.labelType;

		s.valueFormatType = this.valueFormatType;
		s.valueFormatFractionDigits = this.valueFormatFractionDigits;
		s.valueFormatNegativeMode = this.valueFormatNegativeMode;
		s.valueFormatUseMKFormatting = this.valueFormatUseMKFormatting;
		s.valueFormatCurrencySymbol = this.valueFormatCurrencySymbol;
		s.valueFormattingShowGroupingSeparator = this.valueFormattingShowGroupingSeparator;


		SliceBase formerSlice;
		SliceBase newSlice;
		ArrayList<SliceBase> newSlices = new ArrayList<SliceBase>();
		for (int i = 0; i < this.slices.size(); i++)
		{
			formerSlice = this.slices.get(i);
			// createSlice gives each copy the subclass's own slice type before copyTo fills it.
			newSlice = this.createSlice();
			formerSlice.copyTo(newSlice);
			newSlices.add(newSlice);
		}
		s.slices = newSlices;
		if (this.othersSlice != null)
		{
			s.othersSlice = this.createSlice();
			this.othersSlice.copyTo(s.othersSlice);
		}
		else
		{
			s.othersSlice = null;
		}
	}

	/** 
	
	 Transitions the property values from the current object into the provided instance.
	 
	 @param ending The snapshot instance to transition the current instance into.
	 @param progress The progress of the transition, from 0 to 1.
	*/
	public void transition(SnapshotBase ending, double progress)
	{
		super.transition(ending, progress);

		SliceChartSnapshot e = (SliceChartSnapshot)ending;

		// Values, stroke widths, colors and the threshold of the ending snapshot are interpolated
		// by progress; the values that progress is applied to come from the ending snapshot.
		ArrayUtility.transitionDoubleArray(this.values, e.values, progress);
		e.outlineStrokeWidth = CPMathUtility.transitionNativeNumber(this.outlineStrokeWidth, e.outlineStrokeWidth, progress);
		e.selectedSliceOutlineColor = ColorUtility.transitionColor(this.selectedSliceOutlineColor, e.selectedSliceOutlineColor, progress);
		e.selectedSliceColor = ColorUtility.transitionColor(this.selectedSliceColor, e.selectedSliceColor, progress);
		e.selectedSliceOutlineStrokeWidth = CPMathUtility.transitionNativeNumber(this.selectedSliceOutlineStrokeWidth, e.selectedSliceOutlineStrokeWidth, progress);
		e.othersSliceFillColor = ColorUtility.transitionColor(this.othersSliceFillColor, e.othersSliceFillColor, progress);
		e.othersSliceOutlineColor = ColorUtility.transitionColor(this.othersSliceOutlineColor, e.othersSliceOutlineColor, progress);
		e.othersSliceOutlineStrokeWidth = CPMathUtility.transitionNativeNumber(this.othersSliceOutlineStrokeWidth, e.othersSliceOutlineStrokeWidth, progress);
		e.othersSliceThreshold = CPMathUtility.transitionNativeNumber(this.othersSliceThreshold, e.othersSliceThreshold, progress);

		SliceBase es;
		// Slices are paired by visible position, not by original index, so the Others slice pairs
		// with whatever sits at that same position in the other snapshot.
		for (int i = 0; i < e.visibleSliceCount; i++)
		{
			es = this.resolveVisibleSliceAtIndex(i);
			es.transition(e.resolveVisibleSliceAtIndex(i), progress);
		}
	}

	/** 
	 Returns a newly allocated slice object specific to the chart type which inherits from SliceBase.
	*/
	public abstract SliceBase createSlice();
}
