package com.lorvotor.mobile.controls;

import java.util.Calendar;

class TimeXAxis extends TimeAxisBase implements ITimeRangeSelectorAxis 
{
	private static final String BreaksPropertyName = "Breaks";

	private static final String IntervalsPropertyName = "Intervals";

	private static final String LabelFormatsPropertyName = "LabelFormats";

	private static final String LabellingModePropertyName = "LabellingMode";

	/** 
	 * Initializes a new instance of the <see cref="TimeXAxis"/> class.
	 */
	public TimeXAxis()
	{
		
		this.setDefaultStyleKey(TimeXAxis.class);
		this.setOmission(0D);
		this.setScaledValueCursor(-2147483647);

		this._breaks = new TimeAxisBreakCollection();
		this.getBreaks().setCollectionChanged(FunctionDelegate.<NotifyCollectionChangedEventHandler>combine(
			this.getBreaks().getCollectionChanged(), 
			new NotifyCollectionChangedEventHandler (this, "Lorvotor.Controls.Charts.TimeXAxis.HandleBreaksCollectionChanged")
			{ public void invoke(Object sender, NotifyCollectionChangedEventArgs e)  { TimeXAxis.this.handleBreaksCollectionChanged(sender, e); };}

			));
		this._intervals = new TimeAxisIntervalCollection();
		this.getIntervals().setCollectionChanged(FunctionDelegate.<NotifyCollectionChangedEventHandler>combine(
			this.getIntervals().getCollectionChanged(), 
			new NotifyCollectionChangedEventHandler (this, "Lorvotor.Controls.Charts.TimeXAxis.HandleIntervalsCollectionChanged")
			{ public void invoke(Object sender, NotifyCollectionChangedEventArgs e)  { TimeXAxis.this.handleIntervalsCollectionChanged(sender, e); };}

			));
		this._labelFormats = new TimeAxisLabelFormatCollection();
		this.getLabelFormats().setCollectionChanged(FunctionDelegate.<NotifyCollectionChangedEventHandler>combine(
			this.getLabelFormats().getCollectionChanged(), 
			new NotifyCollectionChangedEventHandler (this, "Lorvotor.Controls.Charts.TimeXAxis.HandleLabelFormatsCollectionChanged")
			{ public void invoke(Object sender, NotifyCollectionChangedEventArgs e)  { TimeXAxis.this.handleLabelFormatsCollectionChanged(sender, e); };}

			));

		this.setVisibleRange(0D);
	}

	/** 
	 * Returns a value that indicates whether the axis uses a discontinuous
	 * timeline.
	 * @return True if the <see cref="P:Breaks"/> collection contains any items.
	 */
	@Override
	public boolean getIsPiecewise()
	{
		return this.getBreaks() != null && this.getBreaks().getCount() > 0;
	}

	/** 
	 * Scales from data coordinates to pixel coordinates.
	 * @param value The value to be scaled.
	 * @param scalerParams A <see cref="T:Lorvotor.Controls.Charts.ScalerParams"/> object which provides the required information for scaling.
	 * @return A double which represents a location in pixels.
	 */
	@Override
	public double getScaledValue(double value, ScalerParams scalerParams)
	{
		if (!scalerParams.effectiveViewportRect.getIsEmpty())
		{
			double effectiveValue = (this.getTimeScaledValueHelper(value,NumericScaler.unitRect,scalerParams.effectiveViewportRect,Rect.getEmpty())- scalerParams.viewportRect._left) / scalerParams.viewportRect._width;
			return scalerParams.viewportRect._left + scalerParams.viewportRect._width * (effectiveValue - scalerParams.windowRect._left) / scalerParams.windowRect._width;
		}
		else
		{
			return this.getTimeScaledValueHelper(value,scalerParams.windowRect,scalerParams.viewportRect,scalerParams.effectiveViewportRect);
		}
	}

	/**
	 * Maps a time in ticks to a pixel position on an axis from which the break periods are cut
	 * out. A value inside a break has no position and yields NaN. While the cursor is active, the
	 * break search resumes at the cursor index, so values must arrive in ascending order; a
	 * smaller value after a larger one would skip breaks before the cursor. Worked example: range
	 * 10 days, one break from day 4 to day 6, so omission is 2 days and the compressed span is 8
	 * days. The break's position is 4/8 = 0.5. Day 7 gives 0.5 + (7 − 6)/8 = 0.625 of the window.
	 */
	private double getTimeScaledValueHelper(double value, Rect windowRect, Rect viewportRect, Rect effectiveViewportRect)
	{
		int i = 0;

		if (this.getScaledValueCursor() != -2147483647)
		{
			i = this.getScaledValueCursor();
		}

		int nbreaks = 0;

		if (this.getBreakPositions() != null)
		{
			nbreaks = this.getBreakPositions().getCount();
		}

		KeyValuePair__2<TimeAxisBreak, Double> breakBeforePrevious = null;

		// Break positions are ordered by start, so the scan stops at the first break that ends
		// after the value.
		while (i < nbreaks)
		{
			TimeAxisBreak br = this.getBreakPositions().getItem(i);
			// Both ends are inclusive, so a value exactly at a break's start or end also counts as
			// inside and maps to NaN.
			if (br.getStart().getTime().getTime() <= value && br.getEnd().getTime().getTime() >= value)
			{
				return Double.NaN;
			}

			if (br.getEnd().getTime().getTime() <= value)
			{
				breakBeforePrevious =  new KeyValuePair__2<TimeAxisBreak,Double>(
					new TypeInfo( TimeAxisBreak.class )
					,
					new TypeInfo( Double.class )
					,br,new Double(this.getBreakPositions().getItem(br)));
				i++;
			}
			else
			{
				break;
			}
		}

		// Step back one so the next call re-visits the last break already passed and records it
		// again as breakBeforePrevious. Without this, the next value would lose that break's
		// offset and land too far left.
		if (i > 0)
		{
			i--;
		}

		if (this.getScaledValueCursor() != -2147483647)
		{
			this.setScaledValueCursor(i);
		}

		double preNormalizedValue = 0D;
		Calendar workingDate = null;
		// The offset restarts from the end of the last break passed, because time inside earlier
		// breaks must not add to the distance.
		if (breakBeforePrevious != null && breakBeforePrevious.getKey() != null)
		{
			preNormalizedValue = breakBeforePrevious.getValue();
			workingDate = breakBeforePrevious.getKey().getEnd();
		}
		else
		{
			preNormalizedValue = 0D;
			workingDate = this.getActualMinimumValue();
		}

		// Fraction of the compressed span between the working date and the value. The divisor is
		// the full actual range minus the summed length of all breaks.
		double v1 = DateHelpers.timeSpanTicks(DateHelpers.subtract(DateHelpers.getDate((long)value),workingDate)) /
			DateHelpers.timeSpanTicks(DateHelpers.subtract(this.getActualMaximumValue(), this.getActualMinimumValue())- this.getOmission());

		double scaledValue = (preNormalizedValue + v1 - windowRect._left) / windowRect._width;

		double scaledVPLeft = viewportRect._left;

		double scaledVPRight = viewportRect._right;

		double scaledVPWidth = viewportRect._width;

		// In category mode the usable width shrinks by one category, half on each side, so the
		// first and last items sit in the middle of their category.
		if (this.getCategoryMode() != CategoryMode.MODE0)
		{
			double sz = this.getCategorySize(windowRect, viewportRect, effectiveViewportRect);
			scaledVPLeft += sz / (double)2;
			scaledVPRight -= sz / (double)2;

			scaledVPWidth -= sz;
		}

		double scaledValue2;

		// An inverted axis measures the same fraction from the right edge.
		if (this.getIsInverted())
		{
			scaledValue2 = scaledVPRight - scaledValue * scaledVPWidth;
		}
		else
		{
			scaledValue2 = scaledVPLeft + scaledValue * scaledVPWidth;
		}

		return scaledValue2;
	}

	/** 
	 * Scales a set of data coordinates to pixel coordinates in place.
	 * @param values The set of coordinate values to be scaled.
	 * @param startIndex The index of the first value to scale.
	 * @param count The index before which scaling stops.
	 * @param scalerParams A ScalerParams object which provides the required information for scaling.
	 */
	@Override
	public void getScaledValueList(IList__1<Double> values, int startIndex, int count, ScalerParams scalerParams)
	{
		// Turns on the break cursor for the run and turns it off afterwards, so later single calls
		// scan breaks from index 0. The count argument is used as the end index, not as a number
		// of items.
		this.setScaledValueCursor(0);

		int loopTo = count;

		for (int i = startIndex; i < loopTo; i++)
		{
			values.setItem(i, this.getScaledValue(values.getItem(i), scalerParams));
		}

		this.setScaledValueCursor(-2147483647);
	}

	/** 
	 * Starts the cursor for large lists in the 'getScaledValue' methods.
	 */
	@Override
	protected void startCursor()
	{
		this.setScaledValueCursor(0);
	}

	/** 
	 * Resets the cursor for large lists in the 'getScaledValue' methods.
	 */
	@Override
	protected void resetCursor()
	{
		this.setScaledValueCursor(-2147483647);
	}

	// -2147483647 marks the cursor as inactive.
	private int _scaledValueCursor;

	private int setScaledValueCursor(int value)
	{
		this._scaledValueCursor = value;
		return value;
	}

	private int getScaledValueCursor()
	{
		return this._scaledValueCursor;
	}

	/** 
	 * Scales from pixel coordinates to data coordinates.
	 * @param value The value to be scaled.
	 * @param scalerParams A <see cref="T:Lorvotor.Controls.Charts.ScalerParams"/> object which provides the required information for scaling.
	 * @return A double which represents a value in data units.
	 */
	@Override
	public double getUnscaledValue(double value, ScalerParams scalerParams)
	{
		if (!scalerParams.effectiveViewportRect.getIsEmpty())
		{
			return getUnscaledValue((scalerParams.windowRect._left + scalerParams.windowRect._width * (value - scalerParams.viewportRect._left)/ scalerParams.viewportRect._width) * scalerParams.viewportRect._width + scalerParams.viewportRect._left,NumericScaler.unitRect,scalerParams.effectiveViewportRect,this.getCategoryMode());
		}
		else
		{
			return this.getUnscaledValueHelper(value,scalerParams.windowRect,scalerParams.viewportRect,scalerParams.effectiveViewportRect);
		}
	}

	/**
	 * Inverse of getTimeScaledValueHelper. It maps a pixel to a fraction of the window, then back
	 * to ticks by adding time after the last break whose position lies left of that fraction.
	 */
	private double getUnscaledValueHelper(double value, Rect windowRect, Rect viewportRect, Rect effectiveViewportRect)
	{
		double scaledVPLeft = viewportRect._left;
		double scaledVPWidth = viewportRect._width;
		// Applies the same half-category inset as the forward scaling so the round trip lands on
		// the same time.
		if (this.getCategoryMode() != CategoryMode.MODE0)
		{
			double sz = this.getCategorySize(windowRect, viewportRect, effectiveViewportRect);
			scaledVPLeft += sz / (double)2;
			scaledVPWidth -= sz;
		}

		double ratio = windowRect._left + windowRect._width * (value - scaledVPLeft) / scaledVPWidth;

		if (this.getIsInverted())
		{
			ratio = 1D - ratio;
		}

		KeyValuePair__2<TimeAxisBreak, Double> previousBreak = null;
		if (this.getBreakPositions() != null)
		{
			for (IEnumerator__1<KeyValuePair__2<TimeAxisBreak, Double>> enumerator = this.getBreakPositions().getEnumerator(); enumerator.moveNext();)
			{
				KeyValuePair__2<TimeAxisBreak,Double> br = enumerator.getCurrent();
				// A ratio landing exactly on a break's position maps to that break's start.
				if (br.getValue() >= ratio && br.getValue() <= ratio)
				{
					return br.getKey().getStart().getTime().getTime();
				}

				if (br.getValue() < ratio && br.getValue() > (previousBreak != null ? previousBreak.getValue() : 0D))
				{
					previousBreak = br;
				}
			}
		}

		double preNormalizedValue;
		Calendar workingDate;
		if (previousBreak != null && previousBreak.getKey() != null)
		{
			preNormalizedValue = previousBreak.getValue();
			workingDate = previousBreak.getKey().getEnd();
		}
		else
		{
			preNormalizedValue = 0;
			workingDate = this.getActualMinimumValue();
		}

		// remainder is the fraction of the compressed span after the working date. It is
		// multiplied by that span (in milliseconds, as the dates on this axis are) to get the time
		// to add.
		double remainder = ratio- preNormalizedValue;

		double dataTicks = DateHelpers.subtract(this.getActualMaximumValue(), this.getActualMinimumValue())- this.getOmission();

		return workingDate.getTime().getTime() + remainder * dataTicks;
	}

	private TimeAxisBreakCollection _breaks;

	/** 
	 * Gets a collection of <see cref="T:Lorvotor.Controls.Charts.TimeAxisBreak"/> objects, which defines the periods in time to omit from the displayed axis range.
	 */
	public TimeAxisBreakCollection getBreaks()
	{
		return this._breaks;
	}

	private TimeAxisLabellingMode _labellingMode;

	/** 
	 * Gets or sets a value that indicates what kind of labels the axis shows.
	 */
	public TimeAxisLabellingMode setLabellingMode(TimeAxisLabellingMode value)
	{
		TimeAxisLabellingMode oldValue = this.getLabellingMode();
		if (value != oldValue)
		{
			this._labellingMode = value;
			this.raisePropertyChanged("LabellingMode", oldValue, this.getLabellingMode());
		}
		return value;
	}
	public TimeAxisLabellingMode getLabellingMode()
	{
		return this._labellingMode;
	}

	{
		this._labellingMode = TimeAxisLabellingMode.AUTO;
	}

	private TimeAxisLabelFormatCollection _labelFormats;

	/** 
	 * Gets a collection of <see cref="T:TimeAxisLabelFormat"/> objects.
	 */
	public TimeAxisLabelFormatCollection getLabelFormats()
	{
		return this._labelFormats;
	}

	/** 
	 * Handles when an item of the <see cref="T:DependencyObject"/> is updated.
	 * @param item The item being updated.
	 * @param propertyName The name of the updated property.
	 * @param oldValue The old value of the item.
	 * @param newValue The new value of the item.
	 */
	@Override
	protected void propertyUpdatedOverride(Object item, String propertyName, Object oldValue, Object newValue)
	{
		super.propertyUpdatedOverride(item, propertyName, oldValue, newValue);
		// A null property name carries nothing to switch on, so only the base handling runs.
		if (propertyName == null)
		{
			return;
		}
		switch (propertyName)
		{
			case "ActualMaximumValue":
				// Unrolled breaks are clipped to the actual range, so the omitted time has to be
				// summed again when the range changes.
				this.calculateOmission();
				break;
			case "DateTimeColumn":
				// The inferred interval drives category size and item label format, so it follows
				// the date column.
				this.setInferredInterval(this.inferInterval());
				break;
			case "LabellingMode":
				this.renderAxis(false);
				break;
		}
	}

	/** 
	 * A handler for a window rectangle change event.
	 * @param oldRect The old rectangle.
	 * @param newRect The new rectangle.
	 */
	@Override
	protected void windowRectChangedOverride(Rect oldRect, Rect newRect)
	{
		super.windowRectChangedOverride(oldRect, newRect);
		// Break positions are recomputed before the visible range, because updateVisibleRange
		// unscales pixels through those positions.
		this.calculateBreakPositions();
		this.updateVisibleRange();
	}

	/** 
	 * A handler for a viewport change event.
	 * @param oldViewport The old viewport.
	 * @param newViewport The new viewport.
	 */
	@Override
	protected void viewportChangedOverride(Rect oldViewport, Rect newViewport)
	{
		super.viewportChangedOverride(oldViewport, newViewport);
		this.calculateBreakPositions();
		this.updateVisibleRange();
	}

	/** 
	 * Provides the implementation for the <see cref="M:Lorvotor.Controls.Charts.TimeXAxis.updateRange"/> method.
	 * @return The result of the base implementation.
	 */
	@Override
	public boolean updateRangeOverride()
	{
		boolean origResult = super.updateRangeOverride();
		// Break positions are fractions of the actual range, so they are rebuilt after the base
		// class has updated that range.
		this.calculateBreakPositions();
		return origResult;
	}

	private double _omission;

	private double setOmission(double value)
	{
		this._omission = value;
		return value;
	}
	private double getOmission()
	{
		return this._omission;
	}

	/**
	 * Sums the lengths of all unrolled breaks that touch the actual range. The compressed span is
	 * the actual range minus this sum. Order matters: calculateBreakPositions reads this value, so
	 * it has to run first.
	 */
	private void calculateOmission()
	{
		double time = 0;
		for (IEnumerator__1<TimeAxisBreak> enumerator = this.unrollRepeats(this.getBreaks()).getEnumerator(); enumerator.moveNext();)
		{
			TimeAxisBreak b = enumerator.getCurrent();
			time += (double)DateHelpers.subtract(b.getEnd(), b.getStart());
		}

		this.setOmission(time);
	}

	private OrderedDictionary__2<TimeAxisBreak, Double> _breakPositions;

	private OrderedDictionary__2<TimeAxisBreak, Double> setBreakPositions(OrderedDictionary__2<TimeAxisBreak,Double> value)
	{
		this._breakPositions = value;
		return value;
	}
	private OrderedDictionary__2<TimeAxisBreak, Double> getBreakPositions()
	{
		return this._breakPositions;
	}

	/**
	 * Expands each break into itself plus its copies every interval up to the actual maximum. Only
	 * copies that overlap the actual range are kept. An interval of 0 means no repeats. Nothing is
	 * produced while the actual maximum is still the largest representable date.
	 */
	private IEnumerable__1<TimeAxisBreak> unrollRepeats(IEnumerable breaks)
	{
		List__1<TimeAxisBreak> result = new List__1<TimeAxisBreak>(new TypeInfo( TimeAxisBreak.class ));

		if (breaks == null || DateHelpers.areEqual(this.getActualMaximumValue(), DateHelpers.getMaxValue()))
		{
			return result;
		}

		for (IEnumerator enumerator = breaks.getEnumeratorObject(); enumerator.moveNext();)
		{
			TimeAxisBreak br = (TimeAxisBreak)enumerator.getCurrentObject();
			if (DateHelpers.greaterThanOrEqual(br.getEnd(), this.getActualMinimumValue()) && DateHelpers.lessThanOrEqual(br.getStart(), this.getActualMaximumValue()))
			{
				result.add(br);
			}

			if (br.getInterval() != 0)
			{
				double delta = DateHelpers.subtract(br.getEnd(), br.getStart());
				Calendar current = DateHelpers.addTime(br.getStart(), br.getInterval());
				// Each copy keeps the original length delta and starts interval after the previous
				// copy's start.
				while (DateHelpers.lessThanOrEqual(current, this.getActualMaximumValue()))
				{
					Calendar next = DateHelpers.addTime(current, delta);
					TimeAxisBreak dummy = new TimeAxisBreak();
					dummy.setStart(current);
					dummy.setEnd(next);

					if (DateHelpers.greaterThanOrEqual(dummy.getEnd(), this.getActualMinimumValue()) && DateHelpers.lessThanOrEqual(dummy.getStart(), this.getActualMaximumValue()))
					{
						result.add(dummy);
					}
					// Stops before adding another interval would pass the largest representable
					// date.
					if (DateHelpers.lessThan(DateHelpers.subtractTime(DateHelpers.getMaxValue(), br.getInterval()), dummy.getStart()))
					{
						break;
					}
					current = DateHelpers.addTime(dummy.getStart(), br.getInterval());
				}
			}
		}
		return result;
	}

	/**
	 * Rebuilds the map from each break to its left edge as a fraction of the compressed span. The
	 * map is replaced first, so an early return leaves it empty rather than stale. Worked example:
	 * range 10 days, breaks from day 2 to 3 and from day 5 to 6, omission 2 days, span 8 days. The
	 * first break sits at 2/8 = 0.25 and adds 1/8 to os. The second sits at 5/8 − 1/8 = 0.5.
	 */
	private void calculateBreakPositions()
	{
		this.setBreakPositions(new OrderedDictionary__2<TimeAxisBreak,Double>(
			new TypeInfo( TimeAxisBreak.class )
			,
			new TypeInfo( Double.class )
			));
		if (DateHelpers.areEqual(this.getActualMaximumValue(), DateHelpers.getMaxValue()) || this.getBreaks() == null || this.getBreaks().getCount() == 0 || this.getSeriesViewer() == null)
		{
			return;
		}

		List__1<TimeAxisBreak> zeBreaks = new List__1<TimeAxisBreak>(new TypeInfo( TimeAxisBreak.class ),this.unrollRepeats(this.getBreaks()));

		// The running offset os only adds up correctly when breaks are visited in start order.
		zeBreaks.sort(new Func__3<TimeAxisBreak,TimeAxisBreak,Integer>() {  public Integer invoke(TimeAxisBreak x, TimeAxisBreak y) 
		{
			if (DateHelpers.lessThan(x.getStart(), y.getStart()))
			{
				return  -1;
			}
			else
			{
				if (DateHelpers.greaterThan(x.getStart(), y.getStart()))
				{
					return 1;
				}

				return 0;
			}
		}});

		this.getSeriesViewer().getActualWindowRect();

		@SuppressWarnings("unused")
		ScalerParams sp = new ScalerParams(this.getSeriesViewer().getActualWindowRect(), this.getSeriesViewer().getViewportRect(), this.getIsInverted(), this.getSeriesViewer().getEffectiveViewport());

		double tt = DateHelpers.subtract(this.getActualMaximumValue(), this.getActualMinimumValue())- this.getOmission();

		double os = 0D;
		for (IEnumerator__1<TimeAxisBreak> enumerator = zeBreaks.getEnumerator(); enumerator.moveNext();)
		{
			TimeAxisBreak br = enumerator.getCurrent();
			// Offsets are measured from the actual minimum against the compressed span; the
			// earlier breaks' lengths are taken off afterwards through os.
			double minOffset = DateHelpers.timeSpanTicks(DateHelpers.subtract(br.getStart(), this.getActualMinimumValue()))/ DateHelpers.timeSpanTicks(tt);
			double maxOffset = DateHelpers.timeSpanTicks(DateHelpers.subtract(br.getEnd(), this.getActualMinimumValue()))/ DateHelpers.timeSpanTicks(tt);

			// A break that ends before the actual minimum has no position on the axis.
			if (maxOffset < 0D)
			{
				continue;
			}

			double position = minOffset - os;

			// A break beyond the right end of the compressed span is not stored; only breaks
			// actually added contribute to os.
			if (position > 1)
			{
				continue;
			}

			this.getBreakPositions().add(br,new Double(position));
			os += maxOffset - minOffset;
		}
	}

	/** 
	 * Gets label text for a given value.
	 * @param value The value to take the label for.
	 * @return The label.
	 */
	@Override
	public String getValueLabel(double value)
	{
		if (Double.isNaN(value))
		{
			return null;
		}

		// Clamps to the largest representable date so a value past it still gets a label.
		Object label = this.getLabel(DateHelpers.getDate(Math.min(DateHelpers.getMaxValue().getTime().getTime(), (long) value)));

		if (label == null)
		{
			return null;
		}

		return label.toString();
	}

	/** 
	 * Gets the label for a given item.
	 * @param item The item for which to get the label.
	 * @return The label.
	 */
	@Override
	public Object getLabel(Object item)
	{
		// Only Calendar items get time formatting; anything else goes to the base label logic.
		if (!(item instanceof Calendar))
		{
			return super.getLabel(item);
		}

		Calendar work = DateHelpers.getMinValue();
		boolean hasPrevious = false;
		// The prior item is set only while renderAxisOverride walks the ticks. Outside that walk,
		// labels are formatted as if nothing repeats.
		if (this.getPriorDataItem() != null && this.getPriorDataItem() instanceof Calendar)
		{
			work = (Calendar)this.getPriorDataItem();
			hasPrevious = true;
		}

		Object retObj = TimeXAxis.getLabel((Calendar)item, hasPrevious, work, this.getLabellingMode(), this.getVisibleRange(), this.getLabelFormats(), this.getCulture());
		if (retObj == null)
		{
			return super.getLabel(item);
		}

		return retObj;
	}

	/** 
	 * Generates a label for a numeric interval set.
	 * @param currentDate The current date from which to generate the label
	 * @param isRepeatedValue A value that indicates whether the prior value is repeated.
	 * @param priorDate The prior value that was just displayed.
	 * @param labellingMode The labelling mode.
	 * @param visibleRange The range of time visible.
	 * @param labelFormats An optional set of label formats to use.
	 * @param culture The culture to use for formatting.
	 * @return The label.
	 */
	public static Object getLabel(Calendar currentDate, boolean isRepeatedValue, Calendar priorDate, TimeAxisLabellingMode labellingMode, double visibleRange, IList__1<TimeAxisLabelFormat> labelFormats, CultureInfo culture)
	{
		String pattern = TimeXAxis.getLabelFormat(currentDate, isRepeatedValue, priorDate, labellingMode, visibleRange, labelFormats, culture);
		return DateHelpers.dateToString(currentDate, pattern, culture);
	}

	/** 
	 * Gets a format pattern for a given date.
	 * @param currentDate The date to generate the pattern for.
	 * @param isRepeatedValue A value which indicates whether the prior value is repeated.
	 * @param priorDate The prior date that was rendered.
	 * @param labellingMode The labelling mode.
	 * @param visibleRange The range of time visible.
	 * @param labelFormats An optional set of label formats to use.
	 * @param culture The culture to use for formatting.
	 * @return A format pattern.
	 */
	public static String getLabelFormat(Calendar currentDate, boolean isRepeatedValue, Calendar priorDate, TimeAxisLabellingMode labellingMode, double visibleRange, IList__1<TimeAxisLabelFormat> labelFormats, CultureInfo culture)
	{
		// Picks a pattern for a date. With no label formats it uses the automatic patterns.
		// Otherwise it takes the format with the largest range not above visibleRange, and falls
		// back to the smallest-range format. Example: formats for 1 day and 30 days with 10 days
		// visible pick the 1-day format. Returns null only when every candidate is null.
		TimeRepetitionLevel repetitionLevel = TimeRepetitionLevel.NONE;

		if (isRepeatedValue)
		{
			repetitionLevel = TimeXAxis.getTimeRepetitionLevel(currentDate, priorDate);
		}

		String pattern;

		if (labelFormats == null || labelFormats.getCount() == 0)
		{
			pattern = TimeXAxis.getAutoFormat(visibleRange, repetitionLevel, labellingMode);
		}
		else
		{
			TimeAxisLabelFormat targetFormat = null;
			double minimumRange = Double.MAX_VALUE;
			TimeAxisLabelFormat minimumRangeFormat = null;
			for (IEnumerator__1<TimeAxisLabelFormat> enumerator = labelFormats.getEnumerator(); enumerator.moveNext();)
			{
				TimeAxisLabelFormat candidate = enumerator.getCurrent();
				if (candidate.getRange() < minimumRange)
				{
					minimumRange = candidate.getRange();
					minimumRangeFormat = candidate;
				}
				if (!(candidate.getRange() > visibleRange))
				{
					if (targetFormat == null || candidate.getRange() > targetFormat.getRange())
					{
						targetFormat = candidate;
					}
				}
			}
			if (targetFormat == null)
			{
				targetFormat = minimumRangeFormat;
			}
			if (targetFormat == null)
			{
				return null;
			}
			// A repeated day falls back to the repeated month format, then the repeated year
			// format, then the plain format. Each level drops only to coarser repetitions.
			switch (repetitionLevel)
			{
				case DAY:
				{
					if (targetFormat.getRepeatedDayFormat() != null)
					{
						pattern = targetFormat.getRepeatedDayFormat();
					}
					else if (targetFormat.getRepeatedMonthFormat() != null)
					{
						pattern = targetFormat.getRepeatedMonthFormat();
					}
					else if (targetFormat.getRepeatedYearFormat() != null)
					{
						pattern = targetFormat.getRepeatedYearFormat();
					}
					else
					{
						pattern = targetFormat.getFormat();
					}

					break;
				}
				case MONTH:
				{
					if (targetFormat.getRepeatedMonthFormat() != null)
					{
						pattern = targetFormat.getRepeatedMonthFormat();
					}
					else if (targetFormat.getRepeatedYearFormat() != null)
					{
						pattern = targetFormat.getRepeatedYearFormat();
					}
					else
					{
						pattern = targetFormat.getFormat();
					}

					break;
				}
				case YEAR:
				{
					if (targetFormat.getRepeatedYearFormat() != null)
					{
						pattern = targetFormat.getRepeatedYearFormat();
					}
					else
					{
						pattern = targetFormat.getFormat();
					}

					break;
				}
				default:
				{
					pattern = targetFormat.getFormat();
					break;
				}
			}
		}

		return pattern;
	}

	/**
	 * Returns the finest calendar part shared by both dates: DAY for the same date, MONTH for the
	 * same month, YEAR for the same year, NONE otherwise.
	 */
	private static TimeRepetitionLevel getTimeRepetitionLevel(Calendar currentDate, Calendar originalDate)
	{
		if (DateHelpers.getYear(currentDate) == DateHelpers.getYear(originalDate) && DateHelpers.getMonth(currentDate) == DateHelpers.getMonth(originalDate) && DateHelpers.getDay(currentDate) == DateHelpers.getDay(originalDate))
		{
			return TimeRepetitionLevel.DAY;
		}
		if (DateHelpers.getYear(currentDate) == DateHelpers.getYear(originalDate) && DateHelpers.getMonth(currentDate) == DateHelpers.getMonth(originalDate))
		{
			return TimeRepetitionLevel.MONTH;
		}
		if (DateHelpers.getYear(currentDate) == DateHelpers.getYear(originalDate))
		{
			return TimeRepetitionLevel.YEAR;
		}
		return TimeRepetitionLevel.NONE;
	}

	/** 
	 * Sets a value indicating whether the user set the interval value.
	 * @param value A boolean value.
	 * @return A boolean value.
	 */
	@Override
	public boolean setHasUserInterval(boolean value)
	{
		super.setHasUserInterval(value);
		return value;
	}

	/** 
	 * Gets a value indicating whether the user set the interval value.
	 * @return Returns true if the interval was set by the user. Otherwise false.
	 */
	@Override
	public boolean getHasUserInterval()
	{
		return super.getHasUserInterval() || this.getIntervals() != null && this.getIntervals().getCount() > 0;
	}

	private TimeAxisIntervalCollection _intervals;

	/** 
	 * Gets a collection of <see cref="T:TimeAxisInterval"/> objects which provide control over overall labelling and gridline behavior by providing intervals used for "ranges."
	 */
	public TimeAxisIntervalCollection getIntervals()
	{
		return this._intervals;
	}

	private String getAutoFormat(TimeRepetitionLevel repetition, TimeAxisLabellingMode labellingMode)
	{
		return TimeXAxis.getAutoFormat(this.getVisibleRange(), repetition, labellingMode);
	}

	/** 
	 * Provides a format string for a given visible time range.
	 * @param visibleRange A value in ticks indicating how much time is visible.
	 * @param repetitionLevel The repetition level to generate the format for.
	 * @param labellingMode The labelling mode.
	 * @return The format string.
	 */
	public static String getAutoFormat(double visibleRange, TimeRepetitionLevel repetitionLevel, TimeAxisLabellingMode labellingMode)
	{
		// Only the compressed mode drops parts shared with the previous label; other modes always
		// use the full pattern.
		if (labellingMode != TimeAxisLabellingMode.COMPRESSED)
		{
			repetitionLevel = TimeRepetitionLevel.NONE;
		}

		double dr = DateHelpers.timeSpanDuration(visibleRange);

		// Thresholds are checked from the longest span to the shortest, so the first match wins;
		// 1825 is five 365-day years.
		if (dr > DateHelpers.timeSpanInit2(1825.0D, 0D, 0D, 0D))
		{
			return "yyyy";
		}
		if (dr > DateHelpers.timeSpanInit2(365.0D, 0D, 0D, 0D))
		{
			switch (repetitionLevel)
			{
				case DAY:
				case MONTH:
				case YEAR:
					return "MMM";
				default:
					return "MMM yyyy";
			}
		}
		if (dr > DateHelpers.timeSpanInit2(4.0D, 0D, 0D, 0D))
		{
			switch (repetitionLevel)
			{
				case DAY:
				case MONTH:
					return "dd";
				default:
					return "MMM dd";
			}
		}
		if (dr > DateHelpers.timeSpanInit2(1.0D, 0D, 0D, 0D))
		{
			switch (repetitionLevel)
			{
				case DAY:
					return "hh:mmtt";
				case MONTH:
					return "dd hh:mmtt";
				default:
					return "MMM dd hh:mmtt";
			}
		}
		if (dr > DateHelpers.timeSpanInit1(0.0D, 10.0D, 0D))
		{
			return "hh:mm";
		}
		return "hh:mm:ss";
	}

	/**
	 * Built once on first use and shared by all instances. Keys are in ascending order, and
	 * getAutoInterval relies on that order.
	 */
	private static OrderedDictionary__2<Double, TimeAxisInterval> _goodIntervals;

	private static OrderedDictionary__2<Double, TimeAxisInterval> goodIntervals()
	{
		if (TimeXAxis._goodIntervals == null)
		{
			OrderedDictionary__2<Double, TimeAxisInterval> os = new OrderedDictionary__2<Double,TimeAxisInterval>(
				new TypeInfo( Double.class )
				,
				new TypeInfo( TimeAxisInterval.class )
				);

			TimeAxisInterval interval = new TimeAxisInterval();
			interval.setIntervalType(TimeAxisIntervalType.TICKS);
			interval.setInterval(1D);
			os.add(new Double(0D),interval);

			interval = new TimeAxisInterval();
			interval.setIntervalType(TimeAxisIntervalType.MILLISECONDS);
			interval.setInterval(1D);
			os.add(new Double(DateHelpers.timeSpanFromMilliseconds(1.0D)),interval);

			interval = new TimeAxisInterval();
			interval.setIntervalType(TimeAxisIntervalType.SECONDS);
			interval.setInterval(1D);
			os.add(new Double(DateHelpers.timeSpanFromSeconds(1.0D)),interval);
			interval = new TimeAxisInterval();
			interval.setIntervalType(TimeAxisIntervalType.SECONDS);
			interval.setInterval(30D);
			os.add(new Double(DateHelpers.timeSpanFromSeconds(30.0D)),interval);

			interval = new TimeAxisInterval();
			interval.setIntervalType(TimeAxisIntervalType.MINUTES);
			interval.setInterval(2D);
			os.add(new Double(DateHelpers.timeSpanFromMinutes(2.0D)),interval);
			interval = new TimeAxisInterval();
			interval.setIntervalType(TimeAxisIntervalType.MINUTES);
			interval.setInterval(5D);
			os.add(new Double(DateHelpers.timeSpanFromMinutes(5.0D)),interval);

			interval = new TimeAxisInterval();
			interval.setIntervalType(TimeAxisIntervalType.HOURS);
			interval.setInterval(1D);
			os.add(new Double(DateHelpers.timeSpanFromHours(1.0D)),interval);

			interval = new TimeAxisInterval();
			interval.setIntervalType(TimeAxisIntervalType.DAYS);
			interval.setInterval(1D);
			os.add(new Double(DateHelpers.timeSpanFromDays(1.0D)),interval);
			interval = new TimeAxisInterval();
			interval.setIntervalType(TimeAxisIntervalType.DAYS);
			interval.setInterval(2D);
			os.add(new Double(DateHelpers.timeSpanFromDays(2.0D)),interval);
			interval = new TimeAxisInterval();
			interval.setIntervalType(TimeAxisIntervalType.DAYS);
			interval.setInterval(5D);
			os.add(new Double(DateHelpers.timeSpanFromDays(5.0D)),interval);
			interval = new TimeAxisInterval();
			interval.setIntervalType(TimeAxisIntervalType.DAYS);
			interval.setInterval(10D);
			os.add(new Double(DateHelpers.timeSpanFromDays(10.0D)),interval);

			interval = new TimeAxisInterval();
			interval.setIntervalType(TimeAxisIntervalType.MONTHS);
			interval.setInterval(1D);
			os.add(new Double(DateHelpers.timeSpanFromDays(30.0D)),interval);
			interval = new TimeAxisInterval();
			interval.setIntervalType(TimeAxisIntervalType.MONTHS);
			interval.setInterval(3D);
			os.add(new Double(DateHelpers.timeSpanFromDays(60.0D)),interval);

			interval = new TimeAxisInterval();
			interval.setIntervalType(TimeAxisIntervalType.YEARS);
			interval.setInterval(1D);
			os.add(new Double(DateHelpers.timeSpanFromDays(365.0D)),interval);
			interval = new TimeAxisInterval();
			interval.setIntervalType(TimeAxisIntervalType.YEARS);
			interval.setInterval(10D);
			os.add(new Double(DateHelpers.timeSpanFromDays(3650.0D)),interval);

			TimeXAxis._goodIntervals = os;
		}

		return TimeXAxis._goodIntervals;
	}

	private TimeAxisInterval _lastGoodInterval;

	/**
	 * With enhanced interval management and unrotated labels, the interval is picked from the
	 * table by the time one character width covers. Example: 600 px wide with 6 px per character
	 * gives 100 characters. With 100 hours visible that is 1 hour per character. The 1-hour key is
	 * not greater, so the first greater key, 1 day, gives a 1-day interval. Zero characters leaves
	 * charDuration at its maximum and picks the last entry.
	 */
	private TimeAxisInterval getAutoInterval()
	{
		if (this.getUseEnhancedIntervalManagement() && (this.getLabelSettings() == null || this.getLabelSettings().getAngle() == 0D))
		{
			double avgCharW = this.resolveHeuristicHorizontalResolution();
			int characters = (int)Math.floor(this.getViewportRect()._width / avgCharW);

			double charDuration = Double.MAX_VALUE;
			if (characters != 0)
			{
				charDuration = DateHelpers.timeSpanFromTicks((long)(DateHelpers.timeSpanTicks(this.getVisibleRange())/ characters));
			}

			TimeAxisInterval lim = null;
			for (IEnumerator__1<KeyValuePair__2<Double, TimeAxisInterval>> enumerator = goodIntervals().getEnumerator(); enumerator.moveNext();)
			{
				KeyValuePair__2<Double,TimeAxisInterval> pair = enumerator.getCurrent();
				lim = pair.getValue();
				if (pair.getKey() > charDuration)
				{
					break;
				}
			}

			// A change of interval invalidates the width estimate kept by the heuristic.
			if (this._lastGoodInterval != lim)
			{
				this.resetPreciseWidthHeuristic();
			}

			this._lastGoodInterval = lim;
			return lim;
		}

		double visibleRange = this.getVisibleRange();

		TimeAxisInterval dateInterval = new TimeAxisInterval();

		// A zero visible range, as before the first update, falls back to a one-year interval.
		if (visibleRange == 0D)
		{
			dateInterval.setIntervalType(TimeAxisIntervalType.YEARS);
			dateInterval.setInterval(1D);
			return dateInterval;
		}

		// The fixed ladder checks from the longest range down; the first bound reached decides the
		// interval.
		if (visibleRange >= DateHelpers.timeSpanFromDays(36500.0D))
		{
			dateInterval.setIntervalType(TimeAxisIntervalType.YEARS);
			dateInterval.setInterval(10D);
			return dateInterval;
		}

		if (visibleRange >= DateHelpers.timeSpanFromDays(1825.0D))
		{
			dateInterval.setIntervalType(TimeAxisIntervalType.YEARS);
			dateInterval.setInterval(1D);
			return dateInterval;
		}

		if (visibleRange >= DateHelpers.timeSpanFromDays(730.0D))
		{
			dateInterval.setIntervalType(TimeAxisIntervalType.MONTHS);
			dateInterval.setInterval(3D);
			return dateInterval;
		}

		if (visibleRange >= DateHelpers.timeSpanFromDays(150.0D))
		{
			dateInterval.setIntervalType(TimeAxisIntervalType.MONTHS);
			dateInterval.setInterval(1D);
			return dateInterval;
		}

		if (visibleRange >= DateHelpers.timeSpanFromDays(60.0D))
		{
			dateInterval.setIntervalType(TimeAxisIntervalType.DAYS);
			dateInterval.setInterval(10D);
			return dateInterval;
		}

		if (visibleRange >= DateHelpers.timeSpanFromDays(30.0D))
		{
			dateInterval.setIntervalType(TimeAxisIntervalType.DAYS);
			dateInterval.setInterval(5D);
			return dateInterval;
		}

		if (visibleRange >= DateHelpers.timeSpanFromDays(20.0D))
		{
			dateInterval.setIntervalType(TimeAxisIntervalType.DAYS);
			dateInterval.setInterval(2D);
			return dateInterval;
		}

		if (visibleRange >= DateHelpers.timeSpanFromDays(4.0D))
		{
			dateInterval.setIntervalType(TimeAxisIntervalType.DAYS);
			dateInterval.setInterval(1D);
			return dateInterval;
		}

		if (visibleRange >= DateHelpers.timeSpanFromDays(1.0D))
		{
			dateInterval.setIntervalType(TimeAxisIntervalType.HOURS);
			dateInterval.setInterval(12D);
			return dateInterval;
		}

		if (visibleRange >= DateHelpers.timeSpanFromHours(6.0D))
		{
			dateInterval.setIntervalType(TimeAxisIntervalType.HOURS);
			dateInterval.setInterval(1D);
			return dateInterval;
		}

		if (visibleRange >= DateHelpers.timeSpanFromMinutes(30.0D))
		{
			dateInterval.setIntervalType(TimeAxisIntervalType.MINUTES);
			dateInterval.setInterval(5D);
			return dateInterval;
		}

		if (visibleRange >= DateHelpers.timeSpanFromMinutes(10.0D))
		{
			dateInterval.setIntervalType(TimeAxisIntervalType.MINUTES);
			dateInterval.setInterval(2D);
			return dateInterval;
		}

		dateInterval.setIntervalType(TimeAxisIntervalType.SECONDS);
		dateInterval.setInterval(30D);
		return dateInterval;
	}

	/**
	 * User intervals win when any exist. The one with the largest range not above the visible
	 * range is chosen. If every user interval needs more visible time, the automatic choice is
	 * used.
	 */
	private TimeAxisInterval getInterval()
	{
		if (this.getIntervals() == null || this.getIntervals().getCount() == 0)
		{
			return this.getAutoInterval();
		}

		if (this.getVisibleRange() == 0D)
		{
			TimeAxisInterval dateInterval = new TimeAxisInterval();
			dateInterval.setIntervalType(TimeAxisIntervalType.YEARS);
			dateInterval.setInterval(1D);
			return dateInterval;
		}

		TimeAxisInterval targetInterval = null;
		for (IEnumerator__1<TimeAxisInterval> enumerator = this.getIntervals().getEnumerator(); enumerator.moveNext();)
		{
			TimeAxisInterval candidate = enumerator.getCurrent();
			if (!(candidate.getRange() > this.getVisibleRange()))
			{
				if (targetInterval == null || candidate.getRange() > targetInterval.getRange())
				{
					targetInterval = candidate;
				}
			}
		}
		if (targetInterval == null)
		{
			targetInterval = this.getAutoInterval();
		}
		return targetInterval;
	}

	private Object _priorDataItem;

	private Object setPriorDataItem(Object value)
	{
		this._priorDataItem = value;
		return value;
	}
	private Object getPriorDataItem()
	{
		return this._priorDataItem;
	}

	/** 
	 * Handles rendering the axis.
	 * @param forceRender A value indicating whether the render operation should be forced.
	 */
	@Override
	protected void renderAxisOverride(boolean forceRender)
	{
		super.renderAxisOverride(forceRender);
		Rect windowRect;
		if (this.getSeriesViewer() != null)
		{
			windowRect = this.getSeriesViewer().getActualWindowRect();
		}
		else
		{
			windowRect = Rect.getEmpty();
		}
		Rect viewportRect;
		if (!windowRect.getIsEmpty())
		{
			viewportRect = this.getViewportRect();
		}
		else
		{
			viewportRect = Rect.getEmpty();
		}
		Rect effectiveViewportRect = this.getCurrentEffectiveViewport();
		Rect contentViewport = this.getContentViewport();
		ScalerParams sp = new ScalerParams(windowRect, viewportRect, this.getIsInverted(), effectiveViewportRect);
		// The lines and labels of the last render are cleared first, so that none are left over.
		this.clearMarks(this.getView().getAxisLinesGeometry());
		this.clearMarks(this.getView().getStripsGeometry());
		this.clearMarks(this.getView().getMajorLinesGeometry());
		this.clearMarks(this.getView().getMinorLinesGeometry());
		this.getLabelDataContext().clear();
		this.getLabelPositions().clear();
		this.getMajorLinePositions().clear();
		// Without a date column or any user minimum or maximum, there is nothing to place on the
		// axis.
		if (this.getDateTimeColumn() == null && !this.maximumValueIsSet() && !this.minimumValueIsSet())
		{
			return;
		}
		if (!windowRect.getIsEmpty() && !viewportRect.getIsEmpty())
		{
			double value = viewportRect._bottom;

			double value2 = viewportRect._bottom - viewportRect._top;

			if (this.getCrossingAxis() != null && (NumericYAxis) Caster.dynamicCast(this.getCrossingAxis(), NumericYAxis.class) != null)
			{
				ByRefParam<Double> _ref_value = new ByRefParam<Double>(value);
				ByRefParam<Double> _ref_value2 = new ByRefParam<Double>(value2);
				this.scaleCrossingValue(_ref_value, _ref_value2, windowRect, viewportRect, effectiveViewportRect, viewportRect._top, viewportRect._bottom);
				value = _ref_value.value;
				value2 = _ref_value2.value;
			}

			// The crossing value can come back NaN, for example from a break position, so the axis
			// line falls back to 0.
			if (Double.isNaN(value))
			{
				value = 0D;
			}

			this.horizontalLine(this.getView().getAxisLinesGeometry(), value, viewportRect, this.getView().getAxisLinesPathInfo(), true);

			this.getLabelPanel().setCrossingValue(value2);

			int ceilSide = (int)Math.ceil(contentViewport._right);
			int floorSide = (int)Math.floor(contentViewport._left);

			GeometryCollection stripsGeometry = this.getView().getStripsGeometry();
			PathRenderingInfo majorLinesPathInfo = this.getView().getMajorLinesPathInfo();
			GeometryCollection majorLinesGeometry = this.getView().getMajorLinesGeometry();

			this.updateVisibleRange();

			List__1<Calendar> majorDates = new List__1<Calendar>(new TypeInfo( Calendar.class ),this.majorValues());
			DoubleList majorLocations = new DoubleList();
			for (int i = 0; i < majorDates.getCount(); i++)
			{
				majorLocations.add(majorDates.inner[i].getTime().getTime());
			}
			// majorValues returns ascending dates, which the cursor-based list scaling requires.
			this.getScaledValueList(ListCaster.toIListDouble(majorLocations), 0, majorLocations.getCount(), sp);
			// The prior item is cleared before and after the walk so the first label, and labels
			// requested elsewhere, are not shortened against a stale date.
			this.setPriorDataItem(null);
			for (int i = 0; i < majorDates.getCount(); i++)
			{
				Calendar o = majorDates.inner[i];
				double location = majorLocations.inner[i];
				int intLocation = (int)Math.round(location);

				// Gridlines and strips are drawn for every tick up to the right edge, while labels
				// are also limited by the left edge.
				if (intLocation <= ceilSide)
				{
					// Strips alternate: every even tick starts one that runs to the next tick, or
					// to the right content edge after the last tick.
					if (i % 2 == 0)
					{
						double nextLocation;
						if (i < majorLocations.getCount() - 1)
						{
							nextLocation = majorLocations.inner[i + 1];
						}
						else
						{
							nextLocation = contentViewport._right;
						}
						this.verticalStrip(stripsGeometry, location, nextLocation, viewportRect);
					}
					this.verticalLine(majorLinesGeometry, location, viewportRect, majorLinesPathInfo, false);
					this.getMajorLinePositions().add(location);
				}

				if (intLocation >= floorSide && intLocation <= ceilSide)
				{
					Object item = this.getLabel(o);
					// Set after formatting so the next label is compared with this one when
					// repetition is worked out.
					this.setPriorDataItem(o);
					if (item != null)
					{
						this.getLabelDataContext().addObject(item);
						this.getLabelPositions().add(new LabelPosition(location));
					}
				}
			}

			this.setPriorDataItem(null);
		}

		// Labels placed inside the plot next to a crossing axis overlap the panels, so those are
		// invalidated too.
		if ((this.getLabelSettings()== null || this.getLabelSettings().getVisibility()== Visibility.VISIBLE) && (this.getCrossingAxis() != null && this.getLabelSettings() != null && (this.getLabelSettings().getLocation() == AxisLabelsLocation.INSIDE_TOP || this.getLabelSettings().getLocation() == AxisLabelsLocation.INSIDE_BOTTOM)))
		{
			this.getSeriesViewer().invalidatePanels();
		}

		this.getLabelPanel().setLabelDataContext(this.getLabelDataContext());
		this.getLabelPanel().setLabelPositions(this.getLabelPositions());
		this.getLabelPanel().resetTruncationStatus();
		this.renderLabels();
	}

	/**
	 * Produces the tick dates across the visible range. Without a user minimum, the first tick
	 * moves forward to the next month, day or hour boundary that matches the interval type, so
	 * ticks fall on round values.
	 */
	private IEnumerable__1<Calendar> majorValues()
	{
		Rect windowRect;
		if (this.getSeriesViewer() != null)
		{
			windowRect = this.getSeriesViewer().getActualWindowRect();
		}
		else
		{
			windowRect = Rect.getEmpty();
		}
		Rect viewportRect;
		if (!windowRect.getIsEmpty())
		{
			viewportRect = this.getViewportRect();
		}
		else
		{
			viewportRect = Rect.getEmpty();
		}
		Rect effectiveViewportRect = this.getCurrentEffectiveViewport();
		@SuppressWarnings("unused")
		Rect contentViewport = this.getContentViewport();
		@SuppressWarnings("unused")
		ScalerParams sp = new ScalerParams(windowRect, viewportRect, this.getIsInverted(), effectiveViewportRect);
		TimeAxisInterval interval = this.getInterval();

		Calendar tvm = this.getTrueVisibleMinimum();
		if (!this.minimumValueIsSet() && interval != null)
		{
			if (interval.getIntervalType() == TimeAxisIntervalType.MONTHS && DateHelpers.getDay(tvm) != 1)
			{
				tvm = DateHelpers.addMonths(tvm, 1);
				tvm = DateHelpers.getDate(DateHelpers.getYear(tvm), DateHelpers.getMonth(tvm), 1);
			}
			else if (interval.getIntervalType() == TimeAxisIntervalType.DAYS && DateHelpers.getTimeOfDay(tvm) != 0)
			{
				tvm = DateHelpers.addDays(tvm, 1);
				tvm = DateHelpers.getDate(DateHelpers.getYear(tvm), DateHelpers.getMonth(tvm), DateHelpers.getDay(tvm));
			}
			else if (interval.getIntervalType() == TimeAxisIntervalType.HOURS && DateHelpers.getMinute(tvm) != 0)
			{
				tvm = DateHelpers.addHours(tvm, 1);
				tvm = DateHelpers.getDate(DateHelpers.getYear(tvm), DateHelpers.getMonth(tvm), DateHelpers.getDay(tvm), DateHelpers.getHour(tvm), 0,0,0);
			}
		}

		List__1<Calendar> majors = new List__1<Calendar>(new TypeInfo( Calendar.class ));

		int majorWindow = 0;
		// A zero step could not move past a tick, so no ticks are produced.
		if (interval.getInterval() == 0)
		{
			return majors;
		}

		while (DateHelpers.lessThanOrEqual(tvm, this.getVisibleMaximum()))
		{
			// Caps the number of passes at 10000 so a tiny interval over a wide range cannot stall
			// rendering.
			if (majorWindow++ >= 10000)
			{
				break;
			}

			KeyValuePair__2<TimeAxisBreak, Double> breakContaining = this.getContainingBreak(tvm);
			Calendar theDate;
			// A tick inside a break moves to the first interval time after the break ends.
			if (breakContaining != null && breakContaining.getKey() != null)
			{
				theDate = interval.nextTime(breakContaining.getKey().getEnd());
			}
			else
			{
				theDate = tvm;
			}

			majors.add(theDate);

			// Advances past the tick just added, which may lie beyond a break, so no later tick
			// repeats or precedes it.
			while (DateHelpers.lessThanOrEqual(tvm, theDate))
			{
				tvm = interval.addTo(tvm);
			}
		}

		return majors;
	}

	/**
	 * Returns the first stored break whose inclusive start-to-end period holds the date, or null
	 * when there is none.
	 */
	private KeyValuePair__2<TimeAxisBreak, Double> getContainingBreak(Calendar cal)
	{
		if (this.getBreakPositions() == null)
		{
			return null;
		}

		for (IEnumerator__1<KeyValuePair__2<TimeAxisBreak, Double>> enumerator = this.getBreakPositions().getEnumerator(); enumerator.moveNext();)
		{
			KeyValuePair__2<TimeAxisBreak,Double> br = enumerator.getCurrent();
			if (DateHelpers.lessThanOrEqual(br.getKey().getStart(), cal) && DateHelpers.greaterThanOrEqual(br.getKey().getEnd(), cal))
			{
				return br;
			}
		}
		return null;
	}

	private double _visibleRange;

	private double setVisibleRange(double value)
	{
		this._visibleRange = value;
		return value;
	}
	private double getVisibleRange()
	{
		return this._visibleRange;
	}

	private Calendar _visibleMinimum;

	private Calendar setVisibleMinimum(Calendar value)
	{
		this._visibleMinimum = value;
		return value;
	}
	public Calendar getVisibleMinimum()
	{
		return this._visibleMinimum;
	}

	private Calendar _trueVisibleMinimum;

	private Calendar setTrueVisibleMinimum(Calendar value)
	{
		this._trueVisibleMinimum = value;
		return value;
	}
	public Calendar getTrueVisibleMinimum()
	{
		return this._trueVisibleMinimum;
	}

	private Calendar _trueVisibleMaximum;

	private Calendar setTrueVisibleMaximum(Calendar value)
	{
		this._trueVisibleMaximum = value;
		return value;
	}
	public Calendar getTrueVisibleMaximum()
	{
		return this._trueVisibleMaximum;
	}

	private Calendar _visibleMaximum;

	private Calendar setVisibleMaximum(Calendar value)
	{
		this._visibleMaximum = value;
		return value;
	}
	public Calendar getVisibleMaximum()
	{
		return this._visibleMaximum;
	}

	{
		// The visible minimum starts at the largest date and the visible maximum at the smallest,
		// so the first computed range differs from both and raises visibleRangeChanged.
		this._visibleMinimum = DateHelpers.getMaxValue();
		this._trueVisibleMinimum = DateHelpers.getMaxValue();
		this._trueVisibleMaximum = DateHelpers.getMaxValue();
		this._visibleMaximum = DateHelpers.getMinValue();
	}

	public EventHandler__1<EventArgs> visibleRangeChanged = null;

	/** 
	 * Updates the visible range.
	 */
	@Override
	protected void updateVisibleRange()
	{
		// Computes two pairs of visible bounds. The true pair comes from the content edges. The
		// other pair is taken after the half-category inset and is the one that drives
		// visibleRangeChanged and the visible range.
		super.updateVisibleRange();
		if (this.getSeriesViewer() == null || !Extensions.isPlottable(this.getSeriesViewer().getViewportRect()))
		{
			return;
		}

		ScalerParams sp = new ScalerParams(this.getSeriesViewer().getActualWindowRect(), this.getSeriesViewer().getViewportRect(), this.getIsInverted(), this.getSeriesViewer().getEffectiveViewport());

		Rect contentViewport = this.getContentViewport();
		double left = contentViewport._left;

		double right = contentViewport._right;
		double adjLeft = contentViewport._left;
		double adjRight = contentViewport._right;

		if (this.getCategoryMode() != CategoryMode.MODE0)
		{
			double cs = this.getCategorySize(sp.windowRect, sp.viewportRect, sp.effectiveViewportRect);
			adjLeft += cs / (double)2;
			adjRight -= cs / (double)2;
		}

		long visibleRangeMinimumTicks = (long)this.getUnscaledValue(left, sp);
		long visibleRangeMaximumTicks = (long)this.getUnscaledValue(right, sp);
		long visibleMinimumTicks = (long)this.getUnscaledValue(adjLeft, sp);
		long visibleMaximumTicks = (long)this.getUnscaledValue(adjRight, sp);

		// Negative ticks mean the edges fall before the representable start; the visible range
		// then becomes 0, and the interval logic falls back to one year.
		if (visibleMinimumTicks < 0 || visibleMaximumTicks < 0)
		{
			this.setVisibleRange(0D);
		}
		else
		{
			visibleRangeMinimumTicks = Math.min(DateHelpers.getMaxValue().getTime().getTime(), visibleRangeMinimumTicks);
			visibleRangeMaximumTicks = Math.min(DateHelpers.getMaxValue().getTime().getTime(), visibleRangeMaximumTicks);
			visibleRangeMinimumTicks = Math.max(DateHelpers.getMinValue().getTime().getTime(), visibleRangeMinimumTicks);
			visibleRangeMaximumTicks = Math.max(DateHelpers.getMinValue().getTime().getTime(), visibleRangeMaximumTicks);
			visibleMinimumTicks = Math.min(DateHelpers.getMaxValue().getTime().getTime(), visibleMinimumTicks);
			visibleMaximumTicks = Math.min(DateHelpers.getMaxValue().getTime().getTime(), visibleMaximumTicks);

			// Min and max are taken again because an inverted axis maps the left edge to the later
			// time.
			Calendar visibleRangeMinimum = DateHelpers.getDate(Math.min(visibleRangeMinimumTicks, visibleRangeMaximumTicks));
			Calendar visibleRangeMaximum = DateHelpers.getDate(Math.max(visibleRangeMinimumTicks, visibleRangeMaximumTicks));
			Calendar visibleMinimum = DateHelpers.getDate(Math.min(visibleMinimumTicks, visibleMaximumTicks));
			Calendar visibleMaximum = DateHelpers.getDate(Math.max(visibleMinimumTicks, visibleMaximumTicks));

			boolean changeFired = DateHelpers.areNotEqual(this.getVisibleMinimum(), visibleMinimum) ||
				DateHelpers.areNotEqual(this.getVisibleMaximum(), visibleMaximum)
				;

			this.setVisibleMinimum(visibleMinimum);
			this.setVisibleMaximum(visibleMaximum);
			this.setTrueVisibleMinimum(visibleRangeMinimum);
			this.setTrueVisibleMaximum(visibleRangeMaximum);

			// The event fires only after every bound is stored, so handlers read the new values.
			if (changeFired && this.getVisibleRangeChanged() != null)
			{
				this.getVisibleRangeChanged().invoke(this, EventArgs.empty);
			}

			this.setVisibleRange(DateHelpers.subtract(this.getVisibleMaximum(), this.getVisibleMinimum()));
		}
	}

	/** 
	 * Gets the index closest to an absolute value.
	 * @param absoluteValue The absolute value
	 * @return The index closest to the value.
	 */
	@Override
	public int getIndexClosestToUnscaledValue(double absoluteValue)
	{
		if (this.getSortedIndices() == null || this.getSortedIndices().getCount() == 0)
		{
			return -1;
		}

		SortedListView__1<Calendar> _dateTimeColumn = new SortedListView__1<Calendar>(new TypeInfo( Calendar.class ), this.getDateTimeColumn(),ListCaster.toIListInt(this.getSortedIndices()));
		if (absoluteValue < DateHelpers.getMinValue().getTime().getTime() || absoluteValue > DateHelpers.getMaxValue().getTime().getTime())
		{
			return -1;
		}
		Calendar target = DateHelpers.getDate((long) absoluteValue);
		int p = this.getSearchResult(target, _dateTimeColumn);
		p = Math.max(0, Math.min(this.getSortedIndices().getCount() - 1, p));
		// After this step q is the candidate before the target and p the candidate after it.
		// Either can fall off the ends, and then the other one is returned.
		int q;
		if (DateHelpers.lessThan(_dateTimeColumn.getItem(p), target))
		{
			q = p++;
		}
		else
		{
			q = p - 1;
		}

		if (q < 0)
		{
			return p;
		}

		if (p >= this.getSortedIndices().getCount())
		{
			return q;
		}

		Calendar rowq = _dateTimeColumn.getItem(q);
		Calendar rowp = _dateTimeColumn.getItem(p);

		ScalerParams sp = new ScalerParams(
			this.getSeriesViewer().getWindowRect(), 
			this.getViewportRect(), this.getIsInverted(), this.getSeriesViewer().getEffectiveViewport()
			);

		// The three values scale in ascending order, which the cursor requires.
		this.startCursor();

		double scaledCol = this.getScaledValue(rowq.getTime().getTime(), sp);
		double scaledVal = this.getScaledValue(absoluteValue, sp);
		double scaledRow = this.getScaledValue(rowp.getTime().getTime(), sp);

		this.resetCursor();

		// A candidate outside the true visible range loses to one inside it. Otherwise pixel
		// distance decides, since breaks make pixel distance differ from time distance.
		if (DateHelpers.lessThan(rowq, this.getTrueVisibleMinimum()) && DateHelpers.lessThanOrEqual(rowp, this.getTrueVisibleMaximum()))
		{
			return this.getSortedDateTimeIndices().inner[p];
		}
		else if (DateHelpers.greaterThan(rowp, this.getTrueVisibleMaximum()) && DateHelpers.greaterThanOrEqual(rowq, this.getTrueVisibleMinimum()))
		{
			return this.getSortedDateTimeIndices().inner[q];
		}
		else
		{
			if (Math.abs(scaledCol - scaledVal) < Math.abs(scaledRow - scaledVal))
			{
				return this.getSortedDateTimeIndices().inner[q];
			}
			else
			{
				return this.getSortedDateTimeIndices().inner[p];
			}
		}
	}

	private void handleBreaksCollectionChanged(Object sender, NotifyCollectionChangedEventArgs e)
	{
		// Omission goes first because break positions divide by the span with the omission
		// removed.
		this.calculateOmission();
		this.calculateBreakPositions();
		if (this.getLabelPanel() != null)
		{
			this.getLabelPanel().setAreLabelsUnevenlySpaced(this.getBreaks().getCount() > 0);
		}
		this.renderAxis(false);
		for (IEnumerator__1<Series> enumerator = this.directSeries().getEnumerator(); enumerator.moveNext();)
		{
			Series series = enumerator.getCurrent();
			// Every break change moves the pixel positions of data, so the series redraw along
			// with the axis.
			series.renderSeries(false);
		}
	}

	private void handleLabelFormatsCollectionChanged(Object sender, NotifyCollectionChangedEventArgs e)
	{
		this.renderAxis(false);
	}

	private void handleIntervalsCollectionChanged(Object sender, NotifyCollectionChangedEventArgs e)
	{
		this.renderAxis(false);
	}

	/** 
	 * Gets the "actual" minimum value (or minimum bound) of a data source that should be loaded by fetch logic.
	 * This property need not return the same value as <see cref="P:MinimumValue"/>, although it usually will.
	 */
	@Override
	public Calendar getFetchActualMinimumValue()
	{
		return this.getActualMinimumValue();
	}

	/** 
	 * Gets the "actual" maximum value (or maximum bound) of a data source that should be loaded by fetch logic.
	 * This property need not return the same value as <see cref="P:MaximumValue"/>, although it usually will.
	 */
	@Override
	public Calendar getFetchActualMaximumValue()
	{
		return this.getActualMaximumValue();
	}

	/** 
	 * Gets the minimum value (or minimum bound) of a data source that should be assumed by fetch logic to be the limit of what should
	 * currently be shown in the axis view. This property should allow for data fetching in 'paging' fashion, rather than
	 * attempting to fetch the entire range contained by the data source.
	 */
	@Override
	public Calendar getFetchVisibleMinimum()
	{
		return this.getVisibleMinimum();
	}

	/** 
	 * Gets the maximum value (or maximum bound) of a data source that should be assumed by fetch logic to be the limit of what should
	 * currently be shown in the axis view. This property should allow for data fetching in 'paging' fashion, rather than
	 * attempting to fetch the entire range contained by the data source.
	 */
	@Override
	public Calendar getFetchVisibleMaximum()
	{
		return this.getVisibleMaximum();
	}

	/** 
	 * Provides the implementation for getting a window <see cref="T:Lorvotor.Controls.Charts.Rect"/> for a given pair of values.
	 * @param newMinimum A new minimum extreme.
	 * @param newMaximum A new maximum extreme.
	 * @return A window <see cref="T:Lorvotor.Controls.Charts.Rect"/> for the given extremes.
	 */
	@Override
	public Rect getWindowRectForSelection(Calendar newMinimum, Calendar newMaximum)
	{
		Calendar minimum = newMinimum;
		Calendar maximum = newMaximum;
		double totalTime = DateHelpers.subtract(this.getActualMaximumValue(), this.getActualMinimumValue());
		double left = DateHelpers.timeSpanTotalMilliseconds(DateHelpers.subtract(minimum, this.getActualMinimumValue()))/ DateHelpers.timeSpanTotalMilliseconds(totalTime);
		double right = Math.min(1, 1-DateHelpers.timeSpanTotalMilliseconds(DateHelpers.subtract(this.getActualMaximumValue(), maximum))/ DateHelpers.timeSpanTotalMilliseconds(totalTime));
		Rect windowRect = new Rect(left, Double.NaN, Math.max(0, right - left), Double.NaN);
		return windowRect;
	}

	/** 
	 * Gets the size of a category.
	 * @param windowRect The current window rect.
	 * @param viewportRect The current viewport rect.
	 * @param effectiveViewportRect The current effective viewport rect.
	 * @return The size of a category.
	 */
	@Override
	public double getCategorySize(Rect windowRect, Rect viewportRect, Rect effectiveViewportRect)
	{
		if (this.getVisibleRange() != 0)
		{
			double relativeWindowRatio = windowRect._width / (this.getSeriesViewer() != null ? this.getSeriesViewer().getActualWindowRect()._width : 1);
			double visibleRange = DateHelpers.timeSpanFromTicks((long)(DateHelpers.timeSpanTicks(this.getVisibleRange())*relativeWindowRatio))
				;
			double visibleIntervals = DateHelpers.timeSpanTicks(visibleRange)/ DateHelpers.timeSpanTicks(this.getInferredInterval());

			return Math.min(viewportRect._width / 4, viewportRect._width / (visibleIntervals + 1));
		}

		return super.getCategorySize(windowRect, viewportRect, effectiveViewportRect);
	}

	private double _inferredInterval;

	private double setInferredInterval(double value)
	{
		this._inferredInterval = value;
		return value;
	}

	private double getInferredInterval()
	{
		return this._inferredInterval;
	}

	/** 
	 * Infers the interval from a list of items.
	 * @param itemAtIndex A function that provides an item at a given index.
	 * @param n How many items are available.
	 * @return The most common interval between items, in ticks.
	 */
	public static double inferInterval(Func__2<Integer, Calendar> itemAtIndex, int n)
	{
		int count = Math.min(5, n);
		double r = 0D;
		int repetition = 0;
		Calendar previous = itemAtIndex.invoke(0);
		Dictionary__2<Double,Integer> frequencies = new Dictionary__2<Double,Integer>(
			new TypeInfo( Double.class )
			,
			new TypeInfo( Integer.class )
			);
		for (int i = 1; i < count; i++)
		{
			Calendar current = itemAtIndex.invoke(i);
			double value = DateHelpers.subtract(current, previous);

			if (!frequencies.containsKey(value))
			{
				frequencies.add(new Double(value),0);
			}

			frequencies.setItem(value,frequencies.getItem(value) + 1);

			if (frequencies.getItem(value) > repetition)
			{
				repetition = frequencies.getItem(value);
				r = value;
			}
			previous = current;
		}

		return r;
	}

	private double inferInterval()
	{
		// Fewer than two dates have no gap, so the interval is 0.
		if (this.getDateTimeColumn()== null || this.getDateTimeColumn().getCount()< 2 || this.getSortedDateTimeIndices() == null)
		{
			return 0;
		}

		return TimeXAxis.inferInterval(new Func__2<Integer, Calendar>() {  public Calendar invoke(Integer i) 
		{
			return TimeXAxis.this.getDateTimeColumn().getItem(TimeXAxis.this.getSortedDateTimeIndices().inner[i]);
		}}, this.getDateTimeColumn().getCount());
	}

	/** 
	 * Updates sorted data indices regarding the set source.
	 */
	@Override
	protected void populateSortedIndices()
	{
		super.populateSortedIndices();
		this.setInferredInterval(this.inferInterval());
	}

	/** 
	 * Gets the default '.NET-compatible' format to use to get the value of a data item.
	 * @param interval The inferred interval between items.
	 * @return A format string.
	 */
	public static String itemLabelFormatFor(double interval)
	{
		// "D" is the long date pattern and "g" the general short date and time pattern. Data at
		// least a day apart is labelled without the time of day.
		if (interval >= DateHelpers.timeSpanFromDays(1.0D))
		{
			return "D";
		}
		return "g";
	}

	/** 
	 * Gets the default '.NET-compatible' format to use to get the value of a data item.
	 */
	@Override
	public String itemLabelFormat()
	{
		return TimeXAxis.itemLabelFormatFor(this.getInferredInterval());
	}

	/** 
	 * Sets an event that is fired when the visible range changes.
	 * @param value An event handler.
	 */
	@Override
	public void setVisibleRangeChanged(EventHandler__1<EventArgs> value)
	{
		this.visibleRangeChanged = value;
	}

	/** 
	 * Gets an event that is fired when the visible range changes.
	 */
	@Override
	public EventHandler__1<EventArgs> getVisibleRangeChanged()
	{
		return this.visibleRangeChanged;
	}

	/** 
	 * Gets the index of the first visible item.
	 * @param windowRect The window rect for the scaling context.
	 * @param actualWindowRect The final modifying rect for scaling.
	 * @param viewportRect The viewport rect for the scaling context.
	 * @param effectiveViewportRect An effective viewport for the scaling context.
	 * @return The index of the first visible item.
	 */
	@Override
	protected int firstVisibleIndex(Rect windowRect, Rect actualWindowRect, Rect viewportRect, Rect effectiveViewportRect)
	{
		return this.firstVisibleIndex(this.getVisibleMinimum());
	}

	/** 
	 * Gets the index of the last visible item.
	 * @param windowRect The window rect for the scaling context.
	 * @param actualWindowRect The final modifying rect for scaling.
	 * @param viewportRect The viewport rect for the scaling context.
	 * @param effectiveViewportRect An effective viewport for the scaling context.
	 * @return The index of the last visible item.
	 */
	@Override
	protected int lastVisibleIndex(Rect windowRect, Rect actualWindowRect, Rect viewportRect, Rect effectiveViewportRect)
	{
		return this.lastVisibleIndex(this.getVisibleMaximum());
	}

	/** 
	 * Creates the external object.
	 * @return The external instance.
	 */
	@Override
	Object _createExternal()
	{
		return new IgaTimeXAxis();
	}

	@Override
	public boolean getIsCategoryDateTime()
	{
		return false;
	}

	@Override
	public double getOffset(Rect windowRect, Rect actualWindowRect, Rect viewportRect, int categoryCount, int currentCategory)
	{
		return 0D;
	}
}
