/*
 * Base class for slice charts that keeps all its settings and interaction state on the current
 * snapshot in _lastSnapshot, cast to SliceChartSnapshot or, for highlight fields,
 * LegendSnapshotBase. Simple setters store the value on the snapshot and return the argument.
 * Colour setters store the ColorUtility.convertToInt form, and their getters convert back with
 * convertToNative. Selection and explosion flip a flag on a slice object and keep a matching index
 * array on the snapshot in step. Data comes in through setData or setRawData, and
 * initializeSnapshotTransition pads the start snapshot so it lines up with the end snapshot.
 * Canvas pointer events reach the registered adornment handlers, and the highlight methods move
 * fade-in and fade-out indices and alphas between states.
 */
package com.lorvotor.mobilechart;

import com.lorvotor.controls.ArrayUtility;
import com.lorvotor.controls.CPPoint;
import com.lorvotor.controls.ColorUtility;
import com.lorvotor.controls.PointBoolExecutionBlock;
import com.lorvotor.controls.PointExecutionBlock;
import com.lorvotor.controls.ZoomType;

import java.util.ArrayList;

/**
 * Each accessor reads or writes whatever snapshot _lastSnapshot holds when it is called, and
 * nothing here requests a redraw. The casts throw ClassCastException if that snapshot is not of
 * the expected type.
 */
public abstract class SliceChartBase extends AnimatedSnapshotView
{
	/**
	 * Like the other plain setters here, it writes the field and returns the argument unchanged,
	 * with no validation of the value.
	 */
	public boolean setIncludeZeroValuesInLegend(boolean value)
	{
		((SliceChartSnapshot)_lastSnapshot).includeZeroValuesInLegend = value;
		return value;
	}
	public boolean getIncludeZeroValuesInLegend()
	{
		return ((SliceChartSnapshot)_lastSnapshot).includeZeroValuesInLegend;
	}
	public LegendLocation setLegendLocation(LegendLocation value)
	{
		((SliceChartSnapshot)_lastSnapshot).legendLocation = value;
		return value;
	}
	public LegendLocation getLegendLocation()
	{
		return ((SliceChartSnapshot)_lastSnapshot).legendLocation;
	}
	public float setLegendFontSize(float value)
	{
		((SliceChartSnapshot)_lastSnapshot).legendFontSize = value;
		return value;
	}
	public float getLegendFontSize()
	{
		return ((SliceChartSnapshot)_lastSnapshot).legendFontSize;
	}
	public float setOutlineStrokeWidth(float value)
	{
		((SliceChartSnapshot)_lastSnapshot).outlineStrokeWidth = value;
		return value;
	}
	public float getOutlineStrokeWidth()
	{
		return ((SliceChartSnapshot)_lastSnapshot).outlineStrokeWidth;
	}
	/**
	 * The field holds the convertToInt form, but the return value is the colour exactly as passed
	 * in, not the converted one.
	 */
	public int setSelectedSliceOutlineColor(int value)
	{
		((SliceChartSnapshot)_lastSnapshot).selectedSliceOutlineColor = ColorUtility.convertToInt(value);
		return value;
	}
	public int getSelectedSliceOutlineColor()
	{
		return ColorUtility.convertToNative(((SliceChartSnapshot)_lastSnapshot).selectedSliceOutlineColor);
	}
	public int setSelectedSliceFillColor(int value)
	{
		((SliceChartSnapshot)_lastSnapshot).selectedSliceColor = ColorUtility.convertToInt(value);
		return value;
	}
	public int getSelectedSliceFillColor()
	{
		return ColorUtility.convertToNative(((SliceChartSnapshot)_lastSnapshot).selectedSliceColor);
	}
	public float setSelectedSliceOutlineWidth(float value)
	{
		((SliceChartSnapshot)_lastSnapshot).selectedSliceOutlineStrokeWidth = value;
		return value;
	}
	public float getSelectedSliceOutlineWidth()
	{
		return ((SliceChartSnapshot)_lastSnapshot).selectedSliceOutlineStrokeWidth;
	}
	public String setOthersSliceText(String value)
	{
		((SliceChartSnapshot)_lastSnapshot).othersSliceText = value;
		return value;
	}
	public String getOthersSliceText()
	{
		return ((SliceChartSnapshot)_lastSnapshot).othersSliceText;
	}
	public int setOthersSliceColor(int value)
	{
		((SliceChartSnapshot)_lastSnapshot).othersSliceFillColor = ColorUtility.convertToInt(value);
		return value;
	}
	public int getOthersSliceColor()
	{
		return ColorUtility.convertToNative(((SliceChartSnapshot)_lastSnapshot).othersSliceFillColor);
	}
	public int setOthersSliceOutlineColor(int value)
	{
		((SliceChartSnapshot)_lastSnapshot).othersSliceOutlineColor = ColorUtility.convertToInt(value);
		return value;
	}
	public int getOthersSliceOutlineColor()
	{
		return ColorUtility.convertToNative(((SliceChartSnapshot)_lastSnapshot).othersSliceOutlineColor);
	}
	public float setOthersSliceOutlineStrokeWidth(float value)
	{
		((SliceChartSnapshot)_lastSnapshot).othersSliceOutlineStrokeWidth = value;
		return value;
	}
	public float getOthersSliceOutlineStrokeWidth()
	{
		return ((SliceChartSnapshot)_lastSnapshot).othersSliceOutlineStrokeWidth;
	}
	/**
	 * The threshold is stored as given, with no range check; othersSliceThresholdType is kept in a
	 * separate field.
	 */
	public float setOthersSliceThreshold(float value)
	{
		((SliceChartSnapshot)_lastSnapshot).othersSliceThreshold = value;
		return value;
	}
	public float getOthersSliceThreshold()
	{
		return ((SliceChartSnapshot)_lastSnapshot).othersSliceThreshold;
	}
	public OthersThresholdType setOthersSliceThresholdType(OthersThresholdType value)
	{
		((SliceChartSnapshot)_lastSnapshot).othersSliceThresholdType = value;
		return value;
	}
	public OthersThresholdType getOthersSliceThresholdType()
	{
		return ((SliceChartSnapshot)_lastSnapshot).othersSliceThresholdType;
	}
	public SliceLabelType setLabelType(SliceLabelType value)
	{
		((SliceChartSnapshot)_lastSnapshot).labelType = value;
		return value;
	}
	public SliceLabelType getLabelType()
	{
		return ((SliceChartSnapshot)_lastSnapshot).labelType;
	}
	public FormatSettingsNumberType setValueFormatType(FormatSettingsNumberType value)
	{
		((SliceChartSnapshot)_lastSnapshot).valueFormatType = value;
		return value;
	}
	public FormatSettingsNumberType getValueFormatType()
	{
		return ((SliceChartSnapshot)_lastSnapshot).valueFormatType;
	}
	public int setValueFormatFractionDigits(int value)
	{
		((SliceChartSnapshot)_lastSnapshot).valueFormatFractionDigits = value;
		return value;
	}
	public int getValueFormatFractionDigits()
	{
		return ((SliceChartSnapshot)_lastSnapshot).valueFormatFractionDigits;
	}
	public FormatSettingsNegativeNumberMode setValueFormatNegativeMode(FormatSettingsNegativeNumberMode value)
	{
		((SliceChartSnapshot)_lastSnapshot).valueFormatNegativeMode = value;
		return value;
	}
	public FormatSettingsNegativeNumberMode getValueFormatNegativeMode()
	{
		return ((SliceChartSnapshot)_lastSnapshot).valueFormatNegativeMode;
	}
	public boolean setValueFormatUseMKFormatting(boolean value)
	{
		((SliceChartSnapshot)_lastSnapshot).valueFormatUseMKFormatting = value;
		return value;
	}
	public boolean getValueFormatUseMKFormatting()
	{
		return ((SliceChartSnapshot)_lastSnapshot).valueFormatUseMKFormatting;
	}
	public boolean setValueFormatShowGroupingSeparator(boolean value)
	{
		((SliceChartSnapshot)_lastSnapshot).valueFormattingShowGroupingSeparator = value;
		return value;
	}
	public boolean getValueFormatShowGroupingSeparator()
	{
		return ((SliceChartSnapshot)_lastSnapshot).valueFormattingShowGroupingSeparator;
	}
	public String setValueFormatCurrencySymbol(String value)
	{
		((SliceChartSnapshot)_lastSnapshot).valueFormatCurrencySymbol = value;
		return value;
	}
	public String getValueFormatCurrencySymbol()
	{
		return ((SliceChartSnapshot)_lastSnapshot).valueFormatCurrencySymbol;
	}
	public String setValueFormatLocale(String value)
	{
		((SliceChartSnapshot)_lastSnapshot).valueFormatLocale = value;
		return value;
	}
	public String getValueFormatLocale()
	{
		return ((SliceChartSnapshot)_lastSnapshot).valueFormatLocale;
	}
	public boolean setApplyColorsToNonVisibleSlices(boolean value)
	{
		((SliceChartSnapshot)_lastSnapshot).applyColorsToNonVisibleSlices = value;
		return value;
	}
	public boolean getApplyColorsToNonVisibleSlices()
	{
		return ((SliceChartSnapshot)_lastSnapshot).applyColorsToNonVisibleSlices;
	}
	/**
	 * This is the same highlightFadeInDataIndex field that invalidateAdornments,
	 * setupAdornmentAnimation and endHighlightAnimation rewrite, so a later highlight call can
	 * overwrite it.
	 */
	public int setHighlightIndex(int value)
	{
		((LegendSnapshotBase)_lastSnapshot).highlightFadeInDataIndex = value;
		return value;
	}
	public int getHighlightIndex()
	{
		return ((LegendSnapshotBase)_lastSnapshot).highlightFadeInDataIndex;
	}
	public boolean setDisplayTooltips(boolean value)
	{
		((LegendSnapshotBase)_lastSnapshot).displayTooltips = value;
		return value;
	}
	public boolean getDisplayTooltips()
	{
		return ((LegendSnapshotBase)_lastSnapshot).displayTooltips;
	}
	public boolean setUsingClickAdorners(boolean value)
	{
		((LegendSnapshotBase)_lastSnapshot).usingClickAdorners = value;
		return value;
	}
	public boolean getUsingClickAdorners()
	{
		return ((LegendSnapshotBase)_lastSnapshot).usingClickAdorners;
	}
	@Override public void setup()
	{
		super.setup();
		// Slice charts do not zoom, so zoom is switched off once the base setup has run.
		setZoomType(ZoomType.NONE);
	}
	public void setColors(ArrayList<Integer> /* of int */ colors)
	{
		SliceChartSnapshot s = (SliceChartSnapshot)_lastSnapshot;
		// The old array is replaced by a new one the size of the list, so an empty list leaves no
		// fill colours. A null list, or a null element unboxed into int, throws
		// NullPointerException.
		s.fillColors = new int[colors.size()];
		for (int i = 0; i < colors.size(); i++)
		{
			int colorValue = colors.get(i);
			int color = ColorUtility.convertToInt(colorValue);
			s.fillColors[i] = color;
		}
	}
	public int getVisibleSliceCount()
	{
		SliceChartSnapshot s = (SliceChartSnapshot)_lastSnapshot;
		return s.visibleSliceCount;
	}
	/**
	 * OthersSliceIndex is a sentinel that selects othersSlice instead of the list. It gives false
	 * when there is no others slice, and any other index goes to slices.get, which throws if it is
	 * out of range.
	 */
	public boolean isSliceSelected(int index)
	{
		SliceChartSnapshot s = (SliceChartSnapshot)_lastSnapshot;
		if (index == SliceChartSnapshot.OthersSliceIndex && s.othersSlice == null)
		{
			return false;
		}
		SliceBase slice = ((index == SliceChartSnapshot.OthersSliceIndex) ? s.othersSlice : s.slices.get(index));
		return slice.isSelected;
	}
	/**
	 * Toggles selection. The index is removed from selectedSlices if the slice was selected and
	 * added only if it is absent. For example, with slice 2 unselected and selectedSlices {0}, the
	 * array gains 2 and the flag becomes true; a second call removes 2 and clears the flag.
	 */
	public void selectSliceAt(int index)
	{
		SliceChartSnapshot s = (SliceChartSnapshot)_lastSnapshot;
		if (index == SliceChartSnapshot.OthersSliceIndex && s.othersSlice == null)
		{
			return;
		}
		SliceBase slice = ((index == SliceChartSnapshot.OthersSliceIndex) ? s.othersSlice : s.slices.get(index));
		if (slice.isSelected)
		{
			int findIndex = ArrayUtility.arrayContains(index, s.selectedSlices);
			if (findIndex != -1)
			{
				s.selectedSlices = ArrayUtility.removeAtIndex(findIndex, s.selectedSlices);
			}
		}
		else
		{
			if (ArrayUtility.arrayContains(index, s.selectedSlices) == -1)
			{
				s.selectedSlices = ArrayUtility.addToArray(index, s.selectedSlices);
			}
		}
		// The flag flips only after the array update, because the branch above depends on the old
		// flag value.
		slice.isSelected = !slice.isSelected;
	}
	/**
	 * Resets the index array and every slice flag, including the others slice when present, so
	 * array and flags agree again.
	 */
	public void clearSelectedSlices()
	{
		SliceChartSnapshot s = (SliceChartSnapshot)_lastSnapshot;
		s.selectedSlices = new int[0];
		for (int i = 0; i < s.slices.size(); i++)
		{
			SliceBase slice = s.slices.get(i);
			slice.isSelected = false;
		}
		if (s.othersSlice != null)
		{
			s.othersSlice.isSelected = false;
		}
	}
	public boolean isSliceExploded(int index)
	{
		SliceChartSnapshot s = (SliceChartSnapshot)_lastSnapshot;
		if (index == SliceChartSnapshot.OthersSliceIndex && s.othersSlice == null)
		{
			return false;
		}
		SliceBase slice = ((index == SliceChartSnapshot.OthersSliceIndex) ? s.othersSlice : s.slices.get(index));
		return slice.isExploded;
	}
	/**
	 * Works like selectSliceAt, using isExploded and explodedSlices instead.
	 */
	public void explodeSliceAt(int index)
	{
		SliceChartSnapshot s = (SliceChartSnapshot)_lastSnapshot;
		if (index == SliceChartSnapshot.OthersSliceIndex && s.othersSlice == null)
		{
			return;
		}
		SliceBase slice = ((index == SliceChartSnapshot.OthersSliceIndex) ? s.othersSlice : s.slices.get(index));
		if (slice.isExploded)
		{
			int findIndex = ArrayUtility.arrayContains(index, s.explodedSlices);
			if (findIndex != -1)
			{
				s.explodedSlices = ArrayUtility.removeAtIndex(findIndex, s.explodedSlices);
			}
		}
		else
		{
			if (ArrayUtility.arrayContains(index, s.explodedSlices) == -1)
			{
				s.explodedSlices = ArrayUtility.addToArray(index, s.explodedSlices);
			}
		}
		slice.isExploded = !slice.isExploded;
	}
	/**
	 * Empties explodedSlices and clears isExploded on every slice, plus the others slice when
	 * present.
	 */
	public void clearExplodedSlices()
	{
		SliceChartSnapshot s = (SliceChartSnapshot)_lastSnapshot;
		s.explodedSlices = new int[0];
		for (int i = 0; i < s.slices.size(); i++)
		{
			SliceBase slice = s.slices.get(i);
			slice.isExploded = false;
		}
		if (s.othersSlice != null)
		{
			s.othersSlice.isExploded = false;
		}
	}
	/**
	 * Only the value and label member paths are passed on; the other parameters of NativeUtility's
	 * setData are null. Null or empty data leaves empty values and labels, while longestLabel is
	 * still taken from the returned info.
	 */
	public void setData(ArrayList data, String valueMemberPath, String labelMemberPath)
	{
		SliceChartSnapshot s = (SliceChartSnapshot)_lastSnapshot;
		DataInfo info = NativeUtility.utility().setData(data, valueMemberPath, null, null, null, null, labelMemberPath, null, null, _lastSnapshot.treatNullValuesAsZeroes, null);
		if (data != null && data.size() > 0)
		{
			s.values = info.value1.values;
			s.labels = info.labels;
		}
		else
		{
			s.values = new double[] {};
			s.labels = new ArrayList<Object>();
		}
		s.longestLabel = info.longestLabel;
	}
	public void setRawData(double[] values, Object[] labels)
	{
		SliceChartSnapshot s = (SliceChartSnapshot)_lastSnapshot;
		// An empty label array is turned into null, so createDataInfo handles it the same as
		// having no labels at all.
		if (labels != null && labels.length == 0)
		{
			labels = null;
		}
		DataInfo info = DataInfo.createDataInfo(values, labels, _lastSnapshot.treatNullValuesAsZeroes);
		s.values = info.value1.values;
		s.labels = info.labels;
		s.longestLabel = info.longestLabel;
	}
	/**
	 * Exploded and selected slices are cleared first, while the old slice list is still in place
	 * for their loops. othersSlice is then replaced by a new SliceBase rather than null, so
	 * OthersSliceIndex lookups read that blank slice instead of returning false.
	 */
	public void clearData()
	{
		SliceChartSnapshot s = (SliceChartSnapshot)_lastSnapshot;
		clearExplodedSlices();
		clearSelectedSlices();
		s.values = new double[] {};
		s.visibleSliceCount = 0;
		s.visibleSlices = new int[] {};
		s.othersSlices = new int[] {};
		s.slices = new ArrayList<com.lorvotor.mobilechart.SliceBase>();
		s.othersSlice = new SliceBase();
		s.labels = new ArrayList<Object>();
		s.formattedLongestLabel = "";
	}
	/**
	 * Pads or trims the start snapshot to the end snapshot's length before animating. If the start
	 * has 2 values and the end has 4, start values become [s0, s1, e2, e3]. Slices for indices 2
	 * and 3 are created from the start snapshot, filled by copying the end slices, and appended.
	 * If the start is longer, values and labels are cut to the end count and no slices are added.
	 */
	@Override public void initializeSnapshotTransition(SnapshotBase startSnapshot, SnapshotBase endSnapshot)
	{
		super.initializeSnapshotTransition(startSnapshot, endSnapshot);
		SliceChartSnapshot start = (SliceChartSnapshot)startSnapshot;
		SliceChartSnapshot end = (SliceChartSnapshot)endSnapshot;
		// Normalize the starting and ending values and labels
		int startCount = start.values.length;
		int endCount = end.values.length;
		if (startCount != endCount)
		{
			double[] values = new double[endCount];
			ArrayList<Object> labels = new ArrayList<Object>();
			for (int i = 0; i < endCount; i++)
			{
				values[i] = (i < startCount ? start.values[i] : end.values[i]);
				Object label = (i < startCount ? start.labels.get(i) : end.labels.get(i));
				labels.add(label);
				// Only indices beyond the old start count need a new slice, because earlier
				// indices already have one in start.slices.
				if (i >= startCount)
				{
					SliceBase newSlice = start.createSlice();
					SliceBase existingSlice = end.slices.get(i);
					existingSlice.copyTo(newSlice);
					start.slices.add(newSlice);
					initializeSliceTransition(newSlice, existingSlice);
				}
			}
			start.values = values;
			start.labels = labels;
		}
		// An others slice that exists only at the end gets a start copy, so both snapshots have
		// one to transition between.
		if (start.othersSlice == null && end.othersSlice != null)
		{
			start.othersSlice = start.createSlice();
			end.othersSlice.copyTo(start.othersSlice);
			initializeSliceTransition(start.othersSlice, end.othersSlice);
		}
	}
	/**
	 * Empty hook, called once for each start slice that was created by copying an end slice.
	 * Overriding classes can change that copy before the transition runs.
	 */
	protected void initializeSliceTransition(SliceBase startSlice, SliceBase endSlice)
	{
	}
	/**
	 * Only one handler is kept. A later call replaces the earlier one, and passing null stops the
	 * callbacks.
	 */
	public void addUpdateAdornmentsHandler(PointBoolExecutionBlock callbackBlock)
	{
		_updateAdornments = callbackBlock;
	}
	private PointBoolExecutionBlock _updateAdornments;
	/**
	 * Does nothing when no handler is registered.
	 */
	private void updateAdornments(int index, int subIndex, boolean show)
	{
		if (_updateAdornments != null)
		{
			_updateAdornments.invoke(index, subIndex, show);
		}
	}
	public void addUpdateAdornmentsOnTouchUpHandler(PointExecutionBlock callbackBlock)
	{
		_updateAdornmentsOnTouchUp = callbackBlock;
	}
	private PointExecutionBlock _updateAdornmentsOnTouchUp;
	private void updateAdornmentsOnTouchUp(int index, int subIndex)
	{
		if (_updateAdornmentsOnTouchUp != null)
		{
			_updateAdornmentsOnTouchUp.invoke(index, subIndex);
		}
	}
	/**
	 * The forwarding blocks read the handler fields when an event fires, so handlers registered
	 * after the canvas is attached still receive events. Both blocks are registered before the
	 * base attachment runs.
	 */
	@Override
	protected void attachCanvas(ChartCanvasView canvas)
	{
		// Forward pointer and touch-up events from the canvas to the registered adornment handlers
		canvas.addPointerActionHandler(new PointBoolExecutionBlock()
		{
			@Override
			public void invoke(int index, int subIndex, boolean show)
			{
				SliceChartBase.this.updateAdornments(index, subIndex, show);
			}
		});
		canvas.addTouchUpActionHandler(new PointExecutionBlock()
		{
			@Override
			public void invoke(int index, int subIndex)
			{
				SliceChartBase.this.updateAdornmentsOnTouchUp(index, subIndex);
			}
		});
		super.attachCanvas(canvas);
	}
	/**
	 * Gives callers the sentinel that isSliceSelected, selectSliceAt and the explode methods map
	 * to the others slice.
	 */
	public int getOthersSliceIndex()
	{
		return SliceChartSnapshot.OthersSliceIndex;
	}
	/**
	 * With a real index, that point is shown at alpha 255 while other points and the fade-out
	 * point drop to the minimum fade alpha. Passing -1 only restores nonHighlightedAlpha to 255
	 * and leaves the highlight indices as they are.
	 */
	public void invalidateAdornments(int dataPointIndex)
	{
		LegendSnapshotBase s = (LegendSnapshotBase)_lastSnapshot;
		if (dataPointIndex != -1)
		{
			s.highlightFadeInDataIndex = dataPointIndex;
			s.nonHighlightedAlpha = getMinimumFadeAlphaResolved();
			s.highlightFadeInAlpha = 255;
			s.highlightFadeOutAlpha = getMinimumFadeAlphaResolved();
		}
		else
		{
			s.nonHighlightedAlpha = 255;
		}
	}
	/**
	 * Moves the highlight to dataPointIndex and keeps the alphas reached so far, so fades continue
	 * from where they are. For example, with index 3 fading in at alpha 200, a call with 5 makes 3
	 * fade out from 200 and starts 5 at the minimum alpha (128, or 51 with click adorners).
	 * Calling again with the index already fading in changes nothing.
	 */
	public void setupAdornmentAnimation(int dataPointIndex)
	{
		LegendSnapshotBase s = (LegendSnapshotBase)_lastSnapshot;
		if (s.highlightFadeInDataIndex != dataPointIndex)
		{
			// No need to make the animation if we're already supposed to be fading in the given series
			if (dataPointIndex == -1)
			{
				// The highlight is getting removed
				s.highlightFadeOutDataIndex = -1;
				s.highlightFadeOutAlpha = 255;
			}
			else if (s.highlightFadeOutDataIndex == dataPointIndex)
			{
				// The series being highlighted is currently fading out
				// Swap it with the series fading in, keeping the current alpha values
				int tAlpha = s.highlightFadeOutAlpha;
				s.highlightFadeOutDataIndex = s.highlightFadeInDataIndex;
				s.highlightFadeOutAlpha = s.highlightFadeInAlpha;
				s.highlightFadeInAlpha = tAlpha;
				s.highlightFadeInDataIndex = dataPointIndex;
			}
			else
			{
				// With no current highlight, the fade-out index stays at -1. The new highlight
				// starts from nonHighlightedAlpha instead of the minimum.
				if (s.highlightFadeInDataIndex == -1)
				{
					// There was no highlight, so fade out from full alpha
					// And start the new highlight at the non-highlight alpha
					s.highlightFadeOutDataIndex = s.highlightFadeInDataIndex;
					s.highlightFadeOutAlpha = s.highlightFadeInAlpha;
					s.highlightFadeInAlpha = s.nonHighlightedAlpha;
					s.highlightFadeInDataIndex = dataPointIndex;
				}
				else
				{
					// The series being highlighted isn't an already fading series
					// Fade out the series previously faded in at whatever the current alpha is currently at
					// And start the new series at the minimum alpha
					s.highlightFadeOutDataIndex = s.highlightFadeInDataIndex;
					s.highlightFadeOutAlpha = s.highlightFadeInAlpha;
					s.highlightFadeInAlpha = getMinimumFadeAlphaResolved();
					s.highlightFadeInDataIndex = dataPointIndex;
				}
			}
		}
	}
	/**
	 * With click adorners the result is (int)(255 * .2), which is 51; otherwise it is 128.
	 */
	protected int getMinimumFadeAlphaResolved()
	{
		if (getUsingClickAdorners())
		{
			return (int)(255 * .2);
		}
		else
		{
			return 128;
		}
	}
	/**
	 * An immediate end resets both indices and all alphas to the no-highlight state. A gradual end
	 * only clears the fade-out point and sets its alpha to the minimum, leaving the fade-in index
	 * and alpha in place.
	 */
	public void endHighlightAnimation(boolean immediate)
	{
		LegendSnapshotBase s = (LegendSnapshotBase)_lastSnapshot;
		if (immediate)
		{
			s.highlightFadeInDataIndex = -1;
			s.highlightFadeOutDataIndex = -1;
			s.highlightFadeInAlpha = 255;
			s.highlightFadeOutAlpha = getMinimumFadeAlphaResolved();
			s.nonHighlightedAlpha = 255;
		}
		else
		{
			s.highlightFadeOutDataIndex = -1;
			s.highlightFadeOutAlpha = s.highlightFadeOutAlpha = getMinimumFadeAlphaResolved();
		}
	}
	/**
	 * In this class any index gives a new CPPoint(-1, -1); the index is never checked.
	 */
	public CPPoint getCenterOfSliceAtIndex(int index)
	{
		return new CPPoint(-1, -1);
	}
}
