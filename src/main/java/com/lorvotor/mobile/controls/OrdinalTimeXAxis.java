/*
 * Implements a horizontal axis where items sit in evenly spaced slots, each tied to a date from a
 * date column registered with the items source. Optional MinimumValue and MaximumValue dates are
 * turned into an item index range in updateRangeOverride. That method then refreshes the actual
 * date range, and through it the visible date range, which window and viewport changes also
 * recompute. Scaling maps fractional item indices to pixels linearly between ActualMinimum and
 * ActualMaximum, optionally through an effective viewport, and the unscaling methods invert that
 * mapping. Labels come from a format handler, a binding formatter, or TimeXAxis rules driven by
 * the labelling mode, the label formats and the interpolated visible time span.
 */
package com.lorvotor.mobile.controls;

import java.util.Calendar;

/** 
 Class for the concept of an axis that represents time in discrete buckets or categories, meaning that data points are evenly spaced along the axis, and each data point is closely associated with a distinct time.
*/
class OrdinalTimeXAxis extends CategoryXAxis implements ITimeRangeSelectorAxis
{
	public static final String DateTimeColumnPropertyName = "DateTimeColumn";

	private static final String DateTimeMemberPathPropertyName = "DateTimeMemberPath";
	private static final String LabellingModePropertyName = "LabellingMode";
	private static final String LabelFormatsPropertyName = "LabelFormats";
	private static final String MinimumValuePropertyName = "MinimumValue";

	private static final String MaximumValuePropertyName = "MaximumValue";
 
	/**
	 * Dates of the bound items, indexed like the items source; it is null until a source and
	 * member path produce a registered column.
	 */
	private IFastItemColumn__1<Calendar> _dateTimeColumn;

	private String _dateTimeMemberPath;
	/**
	 * The actual range starts inverted, with the minimum at the latest possible date and the
	 * maximum at the earliest, until updateActualRange reads real dates from the column.
	 */
	private Calendar _actualMinimumValue = DateHelpers.getMaxValue();
	private Calendar _actualMaximumValue = DateHelpers.getMinValue();

	/**
	 * Visible bounds snap to whole items: they are the dates of the items at the floor and ceiling
	 * of the unscaled viewport edges.
	 */
	private Calendar _visibleMinimum = DateHelpers.getMaxValue();

	private Calendar _visibleMaximum = DateHelpers.getMinValue();

	/**
	 * Adjusted bounds are interpolated between neighbouring item dates, so a viewport edge that
	 * falls part way into a slot gives a date part way between two items.
	 */
	private Calendar _adjustedVisibleMinimum = DateHelpers.getMaxValue();

	private Calendar _adjustedVisibleMaximum = DateHelpers.getMinValue();

	/** 
	 Sets the actual minimum value.
	 @param value The value.
	*/
	public Calendar setActualMinimumValue(Calendar value)
	{
		this._actualMinimumValue = value;
		return value;
	}

	/** 
	 Gets the actual minimum value.
	 
	*/
	public Calendar getActualMinimumValue()
	{
		return this._actualMinimumValue;
	}

	/** 
	 Sets the actual maximum value.
	 @param value The value.
	*/
	public Calendar setActualMaximumValue(Calendar value)
	{
		this._actualMaximumValue = value;
		return value;
	}

	/** 
	 Gets the actual maximum value.
	 
	*/
	public Calendar getActualMaximumValue()
	{
		return this._actualMaximumValue;
	}

	public Calendar setVisibleMinimum(Calendar value)
	{
		this._visibleMinimum = value;
		return value;
	}

	public Calendar getVisibleMinimum()
	{
		return this._visibleMinimum;
	}

	public Calendar setVisibleMaximum(Calendar value)
	{
		this._visibleMaximum = value;
		return value;
	}

	public Calendar getVisibleMaximum()
	{
		return this._visibleMaximum;
	}

	public Calendar setAdjustedVisibleMinimum(Calendar value)
	{
		this._adjustedVisibleMinimum = value;
		return value;
	}

	public Calendar getAdjustedVisibleMinimum()
	{
		return this._adjustedVisibleMinimum;
	}

	public Calendar setAdjustedVisibleMaximum(Calendar value)
	{
		this._adjustedVisibleMaximum = value;
		return value;
	}

	public Calendar getAdjustedVisibleMaximum()
	{
		return this._adjustedVisibleMaximum;
	}

	/**
	 * Maps the ActualMinimum and ActualMaximum indices to dates, clamped to 0..count-1. It
	 * refreshes the visible range only when either end date changes.
	 */
	private void updateActualRange()
	{
		// With no column or an empty column, the range falls back to the widest possible dates.
		if (getDateTimeColumn() == null || getDateTimeColumn().getCount() == 0 || getDateTimeColumn().getCount() < getActualMinimum() - 1)
		{
			setActualMinimumValue(DateHelpers.getMinValue());
			setActualMaximumValue(DateHelpers.getMaxValue());
		}
		else
		{
			// Example: with ActualMinimum 0, ActualMaximum 10 and 6 dates, the indices clamp to 0
			// and 5.
			int minIndex = Math.max(0, Math.min(getActualMinimum(), getDateTimeColumn().getCount() - 1));
			int maxIndex = Math.max(0, Math.min(getActualMaximum(), getDateTimeColumn().getCount() - 1));
			if (DateHelpers.areNotEqual(getActualMinimumValue(), getDateTimeColumn().getItem(minIndex))
				|| DateHelpers.areNotEqual(getActualMaximumValue(), getDateTimeColumn().getItem(maxIndex)))
			{
				setActualMinimumValue(getDateTimeColumn().getItem(minIndex));

				setActualMaximumValue(getDateTimeColumn().getItem(maxIndex));
				updateVisibleRange();

			}
		}
	}

	/**
	 * Converts the content viewport's left and right pixels into fractional item indices, then
	 * into snapped and interpolated dates. It raises VisibleRangeChanged only when the snapped
	 * dates change.
	 */
	private void updateVisibleRange()
	{
		if (getDateTimeColumn() != null && getDateTimeColumn().getCount() != 0 && getSeriesViewer() != null)
		{
			Rect contentViewport = getContentViewport();
			double unscaledLeftValue;
			double unscaledRightValue;
				
			{
				ScalerParams params = new ScalerParams(getSeriesViewer().getWindowRect(), getSeriesViewer().getViewportRect(), getIsInverted());
				params.effectiveViewportRect = getCurrentEffectiveViewport();

				unscaledLeftValue = getUnscaledValue(contentViewport.getLeft(), params);
				unscaledRightValue = getUnscaledValue(contentViewport.getRight(), params);
			}

			// Floor and ceiling widen the index span outward, so a partly shown item at either
			// edge counts as visible.
			int floorIndex = (int)Math.floor(unscaledLeftValue);
			int ceilIndex = (int)Math.ceil(unscaledRightValue);

			Calendar floorDate;
			Calendar ceilDate;

			// Indices outside the column, such as when the view is scrolled past the data, fall
			// back to the actual range ends.
			if (floorIndex >= 0 && floorIndex < getDateTimeColumn().getCount())
				floorDate = getDateTimeColumn().getItem(floorIndex);
			else
				floorDate = getActualMinimumValue();

			if (ceilIndex >= 0 && ceilIndex < getDateTimeColumn().getCount())
				ceilDate = getDateTimeColumn().getItem(ceilIndex);
			else
				ceilDate = getActualMaximumValue();


			Calendar adjustedVisibleMinimum;
			// Example: a left edge at 2.25, item 2 on day 10 and item 3 on day 14 gives a 4-day
			// gap; 0.25 of it is 1 day, so the adjusted minimum is day 11.
			if (unscaledLeftValue > floorIndex)
			{
				// If the next item is outside the column, the ceiling date stands in for it when
				// the gap is measured.
				double nextDate = DateHelpers.subtract(floorIndex + 1 < 0 || floorIndex + 1 >= getDateTimeColumn().getCount() ? ceilDate : getDateTimeColumn().getItem(floorIndex + 1), floorDate);
				adjustedVisibleMinimum = DateHelpers.addTime(floorDate, DateHelpers.timeSpanFromMilliseconds(DateHelpers.timeSpanTotalMilliseconds(nextDate) * (unscaledLeftValue - floorIndex)));
			}
			else
			{
				adjustedVisibleMinimum = floorDate;
			}

			Calendar adjustedVisibleMaximum;
			// Mirrors the left edge. A right edge at 7.5 with items 7 and 8 two days apart moves
			// back half the gap, one day before item 8's date.
			if (unscaledRightValue < ceilIndex)
			{
				double priorDate = DateHelpers.subtract(ceilDate, ceilIndex - 1 < 0 || ceilIndex - 1 >= getDateTimeColumn().getCount() ? floorDate : getDateTimeColumn().getItem(ceilIndex - 1));
				adjustedVisibleMaximum = DateHelpers.subtractTime(ceilDate, DateHelpers.timeSpanFromMilliseconds(DateHelpers.timeSpanTotalMilliseconds(priorDate) * (ceilIndex - unscaledRightValue)));
			}
			else
			{
				adjustedVisibleMaximum = ceilDate;
			}
			setAdjustedVisibleMinimum(adjustedVisibleMinimum);
			setAdjustedVisibleMaximum(adjustedVisibleMaximum);


			// The change is measured against the old snapped dates before they are overwritten;
			// changes to the adjusted bounds alone raise no event.
			boolean eventFired = DateHelpers.areNotEqual(getVisibleMinimum(), floorDate) || DateHelpers.areNotEqual(getVisibleMaximum(), ceilDate);
			setVisibleMinimum(floorDate);
			setVisibleMaximum(ceilDate);

			if (eventFired && getVisibleRangeChanged() != null)
				getVisibleRangeChanged().invoke(this, EventArgs.empty);
		}
		else
		{
			// Without data or a series viewer, the visible and adjusted ranges collapse onto the
			// actual date range.
			boolean eventFired = DateHelpers.areNotEqual(getVisibleMinimum(), getActualMinimumValue()) || DateHelpers.areNotEqual(getVisibleMaximum(), getActualMaximumValue());
			setVisibleMinimum(getActualMinimumValue());
			setVisibleMaximum(getActualMaximumValue());
			setAdjustedVisibleMinimum(getVisibleMinimum());
			setAdjustedVisibleMaximum(getVisibleMaximum());

			if (eventFired && getVisibleRangeChanged() != null)
				getVisibleRangeChanged().invoke(this, EventArgs.empty);
		}
	}

	@Override
	protected void renderAxisOverride(boolean plotDataOnly)
	{
		// The chosen format depends on the adjusted visible span, so zooming can switch label
		// formats between renders.
		String currentLabelFormat = TimeXAxis.getLabelFormat(getActualMinimumValue(), false, getActualMinimumValue(), getLabellingMode(), getAdjustedVisibleRange(), getLabelFormats(), getCulture());

		// A new format can change label widths, so the precise width heuristic is reset only then,
		// and only under enhanced interval management.
		if (StringHelper.areNotEqual(currentLabelFormat, _lastLabelFormat) && getUseEnhancedIntervalManagement())
		{
			resetPreciseWidthHeuristic();
		}

		// Stored after the comparison so the next render compares against this render's format.
		_lastLabelFormat = currentLabelFormat;
		super.renderAxisOverride(plotDataOnly);
	}

	private String _lastLabelFormat = null;

	/** 
	 Get or sets the property path of the member that supplies data for the axis.
	 
	*/
	public String setDateTimeMemberPath(String value)
	{
		// The property change is raised only for a differing path; setting the same path twice is
		// a no-op.
		String oldValue = this.getDateTimeMemberPath();
		if (StringHelper.areNotEqual(value, oldValue))
		{
			this._dateTimeMemberPath = value;
			this.raisePropertyChanged("DateTimeMemberPath", oldValue, this.getDateTimeMemberPath());
		}
		return value;
	}
	public String getDateTimeMemberPath()
	{
		return this._dateTimeMemberPath;
	}

	/** 
	 Gets or sets a value that controls how <see cref="T:Lorvotor.Controls.Charts.OrdinalTimeXAxis"/> attempts to display axis labels as the visible time range changes.
	 
	*/
	public TimeAxisLabellingMode setLabellingMode(TimeAxisLabellingMode value)
	{
		TimeAxisLabellingMode oldValue = this.getLabellingMode();
		// Enum identity comparison; an unchanged mode raises no property change.
		if (value != oldValue)
		{
			this._labellingMode = value;
			this.raisePropertyChanged("LabellingMode", oldValue, this.getLabellingMode());
		}
		return value;
	}
	private TimeAxisLabellingMode _labellingMode = TimeAxisLabellingMode.AUTO;
	public TimeAxisLabellingMode getLabellingMode()
	{
		return this._labellingMode;
	}

	/**
	 * Compared by reference, so registering an equal but new column still counts as a change.
	 */
	private IFastItemColumn__1<Calendar> setDateTimeColumn(IFastItemColumn__1<Calendar> value)
	{
		IFastItemColumn__1<Calendar> oldValue = this._dateTimeColumn;
		if (oldValue != value)
		{
			this._dateTimeColumn = value;
			this.raisePropertyChanged(OrdinalTimeXAxis.DateTimeColumnPropertyName, oldValue, this._dateTimeColumn);
		}

		return value;
	}
	private IFastItemColumn__1<Calendar> getDateTimeColumn()
	{
		return this._dateTimeColumn;
	}

	/**
	 * These accessors return the same values as the actual and visible range getters without any
	 * extra work.
	 */
	public Calendar getFetchActualMinimumValue()
    {
		return getActualMinimumValue();
    }

	public Calendar getFetchActualMaximumValue()
    {
		return getActualMaximumValue();
    }

	public Calendar getFetchVisibleMinimum()
    {
		return getVisibleMinimum();
    }

	public Calendar getFetchVisibleMaximum()
    {
		return getVisibleMaximum();
    }


	/**
	 * Panning or zooming moves the window, so the visible dates are recomputed after the base
	 * class has handled the change.
	 */
	protected void windowRectChangedOverride(Rect oldRect, Rect newRect)
    {
        super.windowRectChangedOverride(oldRect, newRect);
        updateVisibleRange();
    }



    /**
     * Builds a unit-space window that spans the items whose dates fall within the two dates, in
     * either order. Top and height are left as NaN, and an empty rectangle is returned when there
     * is no date column.
     */
    public Rect getWindowRectForSelection(Calendar firstDate, Calendar lastDate)
    {
        if (getDateTimeColumn() == null)
            return Rect.getEmpty();
        boolean inverted = DateHelpers.greaterThan(firstDate, lastDate);
        Calendar fd = inverted ? lastDate : firstDate;
        Calendar ld = inverted ? firstDate : lastDate;
        int firstIndex = -1;
        while (++firstIndex < getDateTimeColumn().getCount() && DateHelpers.lessThan(getDateTimeColumn().getItem(firstIndex), fd)) ;
        int lastIndex = getDateTimeColumn().getCount();
        while (--lastIndex >= 0 && DateHelpers.greaterThan(getDateTimeColumn().getItem(lastIndex), ld)) ;

        double v0, v1;

        {
			// Unit window and viewport rectangles make the scaled values fractions of the full
			// axis.
			ScalerParams params = new ScalerParams(new Rect(0,0,1,1), new Rect(0,0,1,1), getIsInverted(), getSeriesViewer().getEffectiveViewport());


            v0 = getScaledValue(firstIndex, params);
            // Scaling lastIndex + 1 includes the whole slot of the last item. Example: items 1..3
            // on an axis from 0 to 4 give 0.25 to 1.0, a width of 0.75.
            v1 = getScaledValue(lastIndex + 1, params);
        }

        // Math.max keeps the width at zero when no item falls in the range and lastIndex ends
        // before firstIndex.
        return new Rect(v0, Double.NaN, Math.max(0, v1 - v0), Double.NaN);
    }

	private TimeAxisLabelFormatCollection _labelFormats;
	public TimeAxisLabelFormatCollection getLabelFormats()
	{
		return this._labelFormats;
	}

	/** 
	 Initializes a new instance of <see cref="P:Lorvotor.Controls.Charts.OrdinalTimeXAxis"/>.
	 
	*/
	public OrdinalTimeXAxis()
	{
		this._labelFormats = new TimeAxisLabelFormatCollection();
		// Appends a handler to any existing collection-changed delegate, so adding or removing a
		// label format re-renders the axis.
		this.getLabelFormats().setCollectionChanged(FunctionDelegate.combine(this.getLabelFormats().getCollectionChanged(),new NotifyCollectionChangedEventHandler(this,"Lorvotor.Controls.Charts.OrdinalTimeXAxis.HandleLabelFormatsCollectionChanged") { public void invoke(Object sender, NotifyCollectionChangedEventArgs args) { OrdinalTimeXAxis.this.handleLabelFormatsCollectionChanged(sender, args); } }));

		// The earliest and latest possible dates mean no limit; updateRangeOverride skips its date
		// scans for these values.
		_minimumValue = DateHelpers.getMinValue();
		_maximumValue = DateHelpers.getMaxValue();

		setActualMinimum(0);
	}

	private void handleLabelFormatsCollectionChanged(Object sender, NotifyCollectionChangedEventArgs e)
	{
		this.renderAxis(false);
	}

    /**
     * Passes the path to the base class and also stores it here, which starts column
     * re-registration when the path differs.
     */
    public void provideDateTimeMemberPath(String dateTimeMemberPath)
    {
        super.provideDateTimeMemberPath(dateTimeMemberPath);
        this.setDateTimeMemberPath(dateTimeMemberPath);
    }


	/** 
	 Internal method. Gets the label for a specified item.
	 @param item The item.
	 @return The label for <paramref name="item"/>.
	*/
	public Object getLabel(Object item)
	{
		// Labels are chosen in priority order: a FormatLabel handler, then a binding formatter,
		// then time formatting for Calendar items, then the base label.
		if (this.hasFormatLabel())
			return this.raiseFormatLabel(item);
		if (this.getBindingFormatter() != null)
		{
			return this.getBindingFormatter().format(item);
		}

		if (!(item instanceof Calendar))
			return super.getLabel(item);

		Calendar priorItem = DateHelpers.getMinValue();
		boolean hasPriorItem = false;
		// The prior data item lets the time rules show only the parts that changed since the
		// previous label; without one, the earliest date is passed with hasPriorItem false.
		if (this.getPriorDataItem() != null && this.getPriorDataItem() instanceof Calendar)
		{
			priorItem = (Calendar)this.getPriorDataItem();
			hasPriorItem = true;
		}

		Object result;
		result = TimeXAxis.getLabel((Calendar)item, hasPriorItem, priorItem, getLabellingMode(), getAdjustedVisibleRange(), getLabelFormats(), this.getCulture());

		// When the time rules give no label, the base category label is used.
		if (result == null)
			return super.getLabel(item);

		return result;
	}

	/** 
	 Gets the label for the value.
	 @param value The value to get the label for. This value should be between the range of a series to which the axis is attached.
	 @return A string containing the label for the value.
	*/
	public String getValueLabel(double value)
	{
		// In MODE0 items sit on whole indices, so the value is rounded; otherwise each item fills
		// the slot [i, i+1), so the value is floored. Example: 2.6 gives item 3 in MODE0 and item
		// 2 otherwise.
		int index = this.getCategoryMode() == CategoryMode.MODE0 ? (int)Math.round(value) : (int)Math.floor(value);

		// Values before the first item or past the last go to the base class.
		if (index < 0 || index > this.getItemsCount() - 1)
			return super.getValueLabel(value);

		Object label = this.getLabel(this.getDateTimeColumn().getItem(index));

		if (label == null)
			return null;
		
		return label.toString();
	}


	private double getVisibleRange()
	{
        return DateHelpers.subtract(getVisibleMaximum(), getVisibleMinimum());
	}

	/**
	 * Span in the units DateHelpers.subtract returns, used to pick label formats for the
	 * interpolated visible range.
	 */
	private double getAdjustedVisibleRange()
	{
        return DateHelpers.subtract(getAdjustedVisibleMaximum(), getAdjustedVisibleMinimum());
	}


	/**
	 * Category logic in the base class reads items through the date column.
	 */
	protected IGetItemAtIndex getDataItems()
    {
        return getDateTimeColumn();
    }

	/**
	 * A resized viewport changes which items fit, so the visible dates are recomputed after the
	 * base handling.
	 */
	protected void viewportChangedOverride(Rect oldViewportRect, Rect newViewportRect)
    {
        super.viewportChangedOverride(oldViewportRect, newViewportRect);
        updateVisibleRange();
    }


	Object _createExternal()
	{
		return new IgaOrdinalTimeXAxis();
	}


	/**
	 * Returns the value unchanged; this axis does no category offsetting of its own here.
	 */
	protected double getCategoryValue(double index, double value, boolean absolute, ScalerParams scalerParams)

    {
        return value;

    }

	protected double getMajorValue(double value, ScalerParams scalerParams)
	{


		// Outside MODE0 each item fills a whole slot, so half a slot is added to place the major
		// value at the slot centre.
		return super.getMajorValue(value + (this.getCategoryMode() == CategoryMode.MODE0 ? 0 : 0.5), scalerParams);

	}


	/**
	 * Wraps the rectangles in ScalerParams with the current effective viewport and delegates.
	 */
	public double getScaledValue(double value, Rect windowRect, Rect viewportRect)
    {


        return getScaledValue(value, new ScalerParams(windowRect, viewportRect, this.getIsInverted(), getCurrentEffectiveViewport()));
    }
    public double getScaledValue(double value, ScalerParams scalerParams, CategoryMode categoryMode)
    {


        return getScaledValue(value, scalerParams);
    }

	/**
	 * With an effective viewport, the value is first placed inside that viewport using a unit
	 * window. It is then turned back into a fraction of the viewport and mapped through the zoom
	 * window.
	 */
	public double getScaledValue(double value, ScalerParams scalerParams)
    {

        if (scalerParams.effectiveViewportRect.getIsEmpty())
            return getScaledValueHelper(value, scalerParams.windowRect, scalerParams.viewportRect);

        double value0 = (getScaledValueHelper(value, NumericScaler.unitRect, scalerParams.effectiveViewportRect) - scalerParams.viewportRect.getLeft()) / scalerParams.viewportRect.getWidth();

        return scalerParams.viewportRect.getLeft() + (scalerParams.viewportRect.getWidth() * (value0 - scalerParams.windowRect.getLeft())) / scalerParams.windowRect.getWidth();

    }

    /**
     * Example: with ActualMinimum 0, ActualMaximum 10 and value 5, normalized is 0.5. A viewport
     * 400 wide with window left 0.25 and width 0.5 then gives 400 * 0.25 / 0.5 = 200.
     */
    private double getScaledValueHelper(double value, Rect windowRect, Rect viewportRect)
    {
        double max = getActualMaximum();
        double min = getActualMinimum();
        int count = getActualMaximum() - getActualMinimum();
        double normalized;
        if (count >= 1)

        {
            normalized = (value - min) / (max - min);
        }

        else if (count == 0)
            normalized = 0.5;
        else
            normalized = Double.NaN;


        if (getIsInvertedCached())
            normalized = 1 - normalized;

        return viewportRect.getLeft() + (viewportRect.getWidth() * (normalized - windowRect.getLeft())) / windowRect.getWidth();
    }

    /**
     * Scales the chosen y member of each bucket in place, for indices firstIndex up to but not
     * including endIndex. The per-value scaling is inlined instead of calling getScaledValue.
     */
    public void getScaledBucketValueList(IList__1<double[]> list, IList__1<Integer> yMemberIndexes, int firstIndex, int endIndex, ScalerParams scalerParams)
    {
        double y;
        Rect windowRect = scalerParams.windowRect;
        Rect viewportRect = scalerParams.viewportRect;
        Rect effectiveViewport = scalerParams.effectiveViewportRect;
        final double width = effectiveViewport.getWidth();
        final double left = effectiveViewport.getLeft();
        final double w = windowRect.getWidth();
        final double l = windowRect.getLeft();
        final double vw = viewportRect.getWidth();
        final double vl = viewportRect.getLeft();

        boolean useEffective = !effectiveViewport.getIsEmpty();
        boolean inverted = scalerParams.isInverted;
		double max = getActualMaximum();
		double min = getActualMinimum();
        int count = getActualMaximum() - getActualMinimum();

        // A backing array, when available, gives direct element access instead of list lookups
        // inside the inner loop.
        double[][] bucketArray = asBucketArray(list);

        int hasBucketArray = bucketArray != null ? 1 : 0;
        for (int i = 0; i < yMemberIndexes.getCount(); i++)
        {
            final int yMemberIndex = yMemberIndexes.getItem(i);
            for (int j = firstIndex; j < endIndex; j++)

            {

                double[] item;



                if (hasBucketArray != 0)
                {
                    item = bucketArray[j];
                }
                else
                {
                    item = list.getItem(j);
                }



                if (useEffective)
                {
                    // Inlined equivalent of getScaledValue for a non-empty effective viewport.
                    if (count >= 1)
                        y = (item[yMemberIndex] - min) / (max - min);
                    else if (count == 0)
                        y = 0.5;
                    else
                        y = Double.NaN;

                    if (inverted)
                        y = 1 - y;

                    // Same arithmetic as getScaledValue's effective-viewport path: place in the
                    // effective viewport, convert to a viewport fraction, then apply the window.
                    y = ((left + (y - 0) * width / 1 - vl) / vw - l) * vw / w + vl;

                    item[yMemberIndex] = y;
                }
                else
                {
                    if (count >= 1)
                        y = (item[yMemberIndex] - min) / (max - min);
                    else if (count == 0)
                        y = 0.5;
                    else
                        y = Double.NaN;

                    if (inverted)
                        y = 1 - y;

                    // The helper's formula with the window and viewport values read once before
                    // the loop.
                    y = (y - l) * vw / w + vl;

                    item[yMemberIndex] = y;
                }


            }
        }

    }
    /**
     * Replaces each value in [firstIndex, endIndex) with its scaled pixel position.
     */
    public void getScaledValueList(IList__1<Double> list, int firstIndex, int endIndex, ScalerParams scalerParams)
    {    for (int i = firstIndex; i<endIndex;i++)

    {
        double y;

        y = getScaledValue(list.getItem(i), scalerParams);
        list.setItem(i, y);
    }

    }

	public double getUnscaledValue(double value, Rect windowRect, Rect viewportRect)
    {


        return getUnscaledValue(value, new ScalerParams(windowRect, this.getViewportRect(), getIsInverted(), getCurrentEffectiveViewport()));
    }
    public double getUnscaledValue(double value, Rect windowRect, Rect viewportRect, CategoryMode categoryMode)
    {


        return getUnscaledValue(value, new ScalerParams(windowRect, this.getViewportRect(), getIsInverted(), getCurrentEffectiveViewport()));
    }

	/**
	 * Inverts getScaledValue: the zoom window is undone first, then the position inside the
	 * effective viewport is mapped back to an index.
	 */
	public double getUnscaledValue(double value, ScalerParams scalerParams)
    {

        if (scalerParams.effectiveViewportRect.getIsEmpty())
            return getUnscaledValueHelper(value, scalerParams.windowRect, scalerParams.viewportRect);

        double factor = (scalerParams.windowRect.getWidth() * (value - scalerParams.viewportRect.getLeft())) / scalerParams.viewportRect.getWidth() + scalerParams.windowRect.getLeft();

        double viewport_value = factor * scalerParams.viewportRect.getWidth() + scalerParams.viewportRect.getLeft();

        return getUnscaledValueHelper(viewport_value, NumericScaler.unitRect, scalerParams.effectiveViewportRect);

    }
    public double getUnscaledValue(double value, ScalerParams scalerParams, CategoryMode categoryMode)
    {


        return getUnscaledValue(value, scalerParams);
    }

    /**
     * Example: window left 0, width 1, viewport left 0, width 400 and pixel 100 give normalized
     * 0.25; with indices 0 to 8 that is index 2.0.
     */
    private double getUnscaledValueHelper(double value, Rect windowRect, Rect viewportRect)
    {

        double normalized = windowRect.getLeft() + (value - viewportRect.getLeft()) * windowRect.getWidth() / viewportRect.getWidth() ;

        if (getIsInvertedCached())
            normalized = 1 - normalized;

        return getActualMinimum() + (normalized * (getActualMaximum() - getActualMinimum()));
    }

	/**
	 * Replaces each pixel value in [firstIndex, endIndex) with its fractional item index.
	 */
	public void getUnscaledValueList(IList__1<Double> list, int firstIndex, int endIndex, ScalerParams scalerParams)
    {
        for(int i = firstIndex; i<endIndex; i++)
        {
            double x;

            x = getUnscaledValue(list.getItem(i), scalerParams);
            list.setItem(i, x);
        }
    }


	/**
	 * Typical spacing between item dates, cached when the date column changes and used to pick the
	 * item label format.
	 */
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

	private double inferInterval()
    {
        // At least two dates are needed to measure any spacing; otherwise the interval is 0.
        if (getDateTimeColumn() == null || getDateTimeColumn().getCount() < 2)
            return 0;

        // Items are read lazily through the callback, so the column is not copied.
        return TimeXAxis.inferInterval(new Func__2<Integer, Calendar>() { public Calendar invoke(Integer index) { return OrdinalTimeXAxis.this.getDateTimeColumn().getItem(index); } }, this.getDateTimeColumn().getCount());
    }

	public String itemLabelFormat()
    {
        return TimeXAxis.itemLabelFormatFor(getInferredInterval());
    }


	/**
	 * Replaces any existing handler instead of combining with it.
	 */
	public void setVisibleRangeChanged(EventHandler__1<EventArgs> value)
    {
        this.visibleRangeChanged = value;
    }

	public EventHandler__1<EventArgs> visibleRangeChanged = null;

	public EventHandler__1<EventArgs> getVisibleRangeChanged()
    {
        return this.visibleRangeChanged;
    }

/** 
 Gets or sets the minimum value displayed on the axis.
 
*/
	public Calendar setMinimumValue(Calendar value)
	{
        // Changes are reported by calling propertyUpdatedOverride directly, which recomputes the
        // range and re-renders.
        Calendar actual = this.getMinimumValue();
		if (DateHelpers.areNotEqual(value, actual))
		{
			this._minimumValue = value;
            this.propertyUpdatedOverride(this, OrdinalTimeXAxis.MinimumValuePropertyName, actual, this.getMinimumValue());
		}
        return value;
	}
	private Calendar _minimumValue;
	public Calendar getMinimumValue()
	{
		return this._minimumValue;
	}

/** 
 Gets or sets the maximum value displayed on the axis.
 
*/
	public Calendar setMaximumValue(Calendar value)
	{
        Calendar actual = this.getMaximumValue();
		if (DateHelpers.areNotEqual(value, actual))
		{
			this._maximumValue = value;
            this.propertyUpdatedOverride(this, OrdinalTimeXAxis.MaximumValuePropertyName, actual, this.getMaximumValue());
		}
        return value;
	}
	private Calendar _maximumValue;
	public Calendar getMaximumValue()
	{
		return this._maximumValue;
	}

	/**
	 * Turns the optional date limits into item indices, then updates the actual dates, raises
	 * RangeChanged and forces series updates when the indices move.
	 */
	public boolean updateRangeOverride()
	{
        // A minimum at the latest possible date or a maximum at the earliest leaves no usable date
        // window, so the base range logic is used instead.
        if (DateHelpers.areEqual(getMinimumValue(), DateHelpers.getMaxValue())
                || DateHelpers.areEqual(getMaximumValue(), DateHelpers.getMinValue()))
        {
            return super.updateRangeOverride();
        }

        if (getMustInvalidateLabels())
        {

            if (this.getUseEnhancedIntervalManagement())
                setLabelFontHeuristics(gatherLabelFontHeuristics());
        }

        if (getFastItemsSource() == null || getDateTimeColumn() == null)
            return false;

        int newMin = getActualMinimum();
        int newMax;

        if (DateHelpers.areNotEqual(getMinimumValue(), DateHelpers.getMinValue()))
        {
            // first index whose date is at or after the minimum value
            newMin = -1;
            while (++newMin < getDateTimeColumn().getCount() && !DateHelpers.greaterThanOrEqual(getDateTimeColumn().getItem(newMin), getMinimumValue())) ;
        }

        // MODE0 ends on the last index; other modes allow one extra slot so the last item gets a
        // full width.
        if (getCategoryMode() == CategoryMode.MODE0)
            newMax = getFastItemsSource().getCount() - 1;
        else
            newMax = getFastItemsSource().getCount();

        if (DateHelpers.areNotEqual(getMaximumValue(), DateHelpers.getMaxValue()))
        {
            // last index whose date is at or before the maximum value
            newMax = getFastItemsSource().getCount();
            while (newMax-- > 0 && !DateHelpers.lessThanOrEqual(getDateTimeColumn().getItem(newMax), getMaximumValue())) ;
        }

        if (newMin != getActualMinimum() || newMax != getActualMaximum())
        {
			// Captured before the setters so the event carries both old and new indices.
			AxisRangeChangedEventArgs e = new AxisRangeChangedEventArgs(getActualMinimum(), newMin, getActualMaximum(), newMax);
            setActualMinimum(newMin);
            setActualMaximum(newMax);
            raiseRangeChanged(e);
            // Runs after the new indices are set, because it reads their dates; it may also
            // refresh the visible range.
            updateActualRange();
            forceSeriesUpdate();
            return true;
        }

        return false;
    }



	protected void onFastItemsSourceEvent(FastItemsSourceEventArgs param)
	{
		super.onFastItemsSourceEvent(param);

		// Any change in the items source can move dates and counts, so the range is recomputed.
		updateRange(true);
	}

	protected void propertyUpdatedOverride(Object sender, String propertyName, Object oldValue, Object newValue)
	{
		super.propertyUpdatedOverride(sender, propertyName, oldValue, newValue);

		if (propertyName == null)
			return;

		switch (propertyName)
		{
			case "FastItemsSource":
				// The column belongs to the old source, so it is deregistered there before a new
				// one is registered with the current source.
				IFastItemsSource fis = (IFastItemsSource)Caster.dynamicCast(oldValue, IFastItemsSource.class);
				if (fis != null)
				{
					fis.deregisterColumn(this.getDateTimeColumn());
					this.setDateTimeColumn(null);
				}
				if (this.getFastItemsSource() != null)
				{
					this.setDateTimeColumn( TimeAxisBase.registerDateTimeColumn(this.getDateTimeMemberPath(), this));
				}
				break;
			// A new member path needs a new column; the old one is deregistered first.
			case DateTimeMemberPathPropertyName:
				if (this.getFastItemsSource() != null)
				{
					this.getFastItemsSource().deregisterColumn(this.getDateTimeColumn());
					this.setDateTimeColumn(TimeAxisBase.registerDateTimeColumn(this.getDateTimeMemberPath(), this));
				}
				break;
			case DateTimeColumnPropertyName:
				// New dates can change both the index range and the typical spacing, so both are
				// recomputed.
				this.updateRange();
				this.setInferredInterval(this.inferInterval());
				break;
			case MinimumValuePropertyName:
			case MaximumValuePropertyName:
				// New date limits change which items are included, so the range is updated before
				// the axis is redrawn.
				this.updateRange();
				this.renderAxis();
				break;
			case LabellingModePropertyName:
				this.renderAxis();
				break;
		}
	}

}
