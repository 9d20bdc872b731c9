package com.lorvotor.mobile.controls;

import java.util.Calendar;

/**
 * Base of the horizontal axes that place items by their date (TimeXAxis, CategoryDateTimeXAxis).
 * Values on the axis are dates in milliseconds; the items are kept in date order through sorted
 * indices, so the series can walk the visible ones in order.
 */
abstract class TimeAxisBase extends CategoryAxisBase implements ISortingAxis
{
	private static final String DateTimeMemberPathPropertyName = "DateTimeMemberPath";
	private static final String DateTimeColumnPropertyName = "DateTimeColumn";
	private static final String IsDataPreSortedPropertyName = "IsDataPreSorted";
	private static final String MinimumValuePropertyName = "MinimumValue";
	private static final String MaximumValuePropertyName = "MaximumValue";
	private static final String ActualMinimumValuePropertyName = "ActualMinimumValue";
	private static final String ActualMaximumValuePropertyName = "ActualMaximumValue";

	@Override
	public AxisOrientation getOrientation()
	{
		return AxisOrientation.HORIZONTAL;
	}

	@Override
	public AxisLabelPanelBase createLabelPanel()
	{
		if (this.getUseSmartAxis())
		{
			return new HorizontalSmartAxisLabelPanel();
		}
		else
		{
			return new HorizontalAxisLabelPanel();
		}
	}

	@Override
	public boolean getIsDateTime()
	{
		return true;
	}

	@Override
	public boolean getIsSorting()
	{
		return true;
	}

	private String _dateTimeMemberPath;

	/**
	 * The property path of the member that supplies the date of each item.
	 */
	public String setDateTimeMemberPath(String value)
	{
		String oldValue = this._dateTimeMemberPath;
		this._dateTimeMemberPath = value;
		if (StringHelper.areNotEqual(value, oldValue))
		{
			this.raisePropertyChanged(DateTimeMemberPathPropertyName, oldValue, value);
		}
		return value;
	}
	public String getDateTimeMemberPath()
	{
		return this._dateTimeMemberPath;
	}

	private IFastItemColumn__1<Calendar> _dateTimeColumn;

	public IFastItemColumn__1<Calendar> setDateTimeColumn(IFastItemColumn__1<Calendar> value)
	{
		IFastItemColumn__1<Calendar> oldValue = this._dateTimeColumn;
		this._dateTimeColumn = value;
		if (oldValue != value)
		{
			this.raisePropertyChanged(DateTimeColumnPropertyName, oldValue, value);
		}
		return value;
	}
	public IFastItemColumn__1<Calendar> getDateTimeColumn()
	{
		return this._dateTimeColumn;
	}

	/**
	 * Registers the date column of the given path with the axis's items source; null without a
	 * path or a source.
	 */
	public static IFastItemColumn__1<Calendar> registerDateTimeColumn(String dateTimeMemberPath, CategoryAxisBase axis)
	{
		if (dateTimeMemberPath == null || axis.getFastItemsSource() == null)
		{
			return null;
		}
		return axis.getFastItemsSource().registerColumnDateTime(dateTimeMemberPath);
	}

	private boolean _isDataPreSorted;

	/**
	 * When true the items are taken to be in date order already and are not sorted.
	 */
	public boolean setIsDataPreSorted(boolean value)
	{
		boolean oldValue = this._isDataPreSorted;
		this._isDataPreSorted = value;
		if (oldValue != value)
		{
			this.raisePropertyChanged(IsDataPreSortedPropertyName, oldValue, value);
		}
		return value;
	}
	public boolean getIsDataPreSorted()
	{
		return this._isDataPreSorted;
	}

	private Calendar _minimumValue;

	/**
	 * The least date the user wants shown; null leaves it to the data.
	 */
	public Calendar setMinimumValue(Calendar value)
	{
		Calendar oldValue = this._minimumValue;
		this._minimumValue = value;
		if (oldValue != value)
		{
			this.raisePropertyChanged(MinimumValuePropertyName, oldValue, value);
		}
		return value;
	}
	public Calendar getMinimumValue()
	{
		return this._minimumValue;
	}

	private Calendar _maximumValue;

	/**
	 * The greatest date the user wants shown; null leaves it to the data.
	 */
	public Calendar setMaximumValue(Calendar value)
	{
		Calendar oldValue = this._maximumValue;
		this._maximumValue = value;
		if (oldValue != value)
		{
			this.raisePropertyChanged(MaximumValuePropertyName, oldValue, value);
		}
		return value;
	}
	public Calendar getMaximumValue()
	{
		return this._maximumValue;
	}

	protected boolean minimumValueIsSet()
	{
		return this.getMinimumValue() != null;
	}

	protected boolean maximumValueIsSet()
	{
		return this.getMaximumValue() != null;
	}

	private Calendar _actualMinimumValue;

	public Calendar setActualMinimumValue(Calendar value)
	{
		Calendar oldValue = this._actualMinimumValue;
		this._actualMinimumValue = value;
		if (DateHelpers.areNotEqual(oldValue, value))
		{
			this.raisePropertyChanged(ActualMinimumValuePropertyName, oldValue, value);
		}
		return value;
	}
	public Calendar getActualMinimumValue()
	{
		return this._actualMinimumValue;
	}

	private Calendar _actualMaximumValue;

	public Calendar setActualMaximumValue(Calendar value)
	{
		Calendar oldValue = this._actualMaximumValue;
		this._actualMaximumValue = value;
		if (DateHelpers.areNotEqual(oldValue, value))
		{
			this.raisePropertyChanged(ActualMaximumValuePropertyName, oldValue, value);
		}
		return value;
	}
	public Calendar getActualMaximumValue()
	{
		return this._actualMaximumValue;
	}

	private boolean _hasUserInterval;

	public boolean setHasUserInterval(boolean value)
	{
		this._hasUserInterval = value;
		return value;
	}
	public boolean getHasUserInterval()
	{
		return this._hasUserInterval;
	}

	private IntList _sortedIndices;

	/**
	 * The item indices in date order.
	 */
	public IntList getSortedIndices()
	{
		return this._sortedIndices;
	}

	public IntList getSortedDateTimeIndices()
	{
		return this._sortedIndices;
	}

	private long dateAt(int itemIndex)
	{
		Calendar date = this.getDateTimeColumn().getItem(itemIndex);
		return date == null ? Long.MIN_VALUE : date.getTimeInMillis();
	}

	/**
	 * Fills the sorted indices from the date column: in item order when the data is pre-sorted,
	 * else stably sorted by date.
	 */
	protected void populateSortedIndices()
	{
		if (this.getDateTimeColumn() == null)
		{
			this._sortedIndices = null;
			return;
		}
		int count = this.getDateTimeColumn().getCount();
		Integer[] order = new Integer[count];
		for (int i = 0; i < count; i++)
		{
			order[i] = i;
		}
		if (!this.getIsDataPreSorted())
		{
			java.util.Arrays.sort(order, new java.util.Comparator<Integer>()
			{
				public int compare(Integer a, Integer b)
				{
					return Long.compare(TimeAxisBase.this.dateAt(a), TimeAxisBase.this.dateAt(b));
				}
			});
		}
		IntList sorted = new IntList(count);
		for (int i = 0; i < count; i++)
		{
			sorted.add(order[i]);
		}
		this._sortedIndices = sorted;
	}

	/**
	 * The position in the sorted dates of the first date at or after the target (the count when
	 * every date is before it).
	 */
	protected int getSearchResult(Calendar target, SortedListView__1<Calendar> dates)
	{
		long targetTime = target.getTimeInMillis();
		int low = 0;
		int high = dates.getCount();
		while (low < high)
		{
			int middle = (low + high) >>> 1;
			Calendar date = dates.getItem(middle);
			if (date == null || date.getTimeInMillis() < targetTime)
			{
				low = middle + 1;
			}
			else
			{
				high = middle;
			}
		}
		return low;
	}

	private SortedListView__1<Calendar> sortedDates()
	{
		return new SortedListView__1<Calendar>(new TypeInfo(Calendar.class), this.getDateTimeColumn(), ListCaster.toIListInt(this.getSortedIndices()));
	}

	private boolean hasSortedDates()
	{
		return this.getDateTimeColumn() != null && this.getSortedIndices() != null && this.getSortedIndices().getCount() > 0;
	}

	/**
	 * The sorted position of the last date before the given one, so a line runs in from the left
	 * edge.
	 */
	protected int firstVisibleIndex(Calendar visibleMinimum)
	{
		if (!this.hasSortedDates() || visibleMinimum == null)
		{
			return 0;
		}
		int position = this.getSearchResult(visibleMinimum, this.sortedDates());
		return Math.max(0, Math.min(this.getSortedIndices().getCount() - 1, position - 1));
	}

	/**
	 * The sorted position of the first date after the given one, so a line runs out to the right
	 * edge.
	 */
	protected int lastVisibleIndex(Calendar visibleMaximum)
	{
		if (!this.hasSortedDates() || visibleMaximum == null)
		{
			return this.getSortedIndices() == null ? -1 : this.getSortedIndices().getCount() - 1;
		}
		SortedListView__1<Calendar> dates = this.sortedDates();
		int position = this.getSearchResult(visibleMaximum, dates);
		while (position < dates.getCount() && DateHelpers.areEqual(dates.getItem(position), visibleMaximum))
		{
			position++;
		}
		return Math.max(0, Math.min(this.getSortedIndices().getCount() - 1, position));
	}

	private Calendar visibleDate(double pixel, Rect windowRect, Rect viewport, Rect effectiveViewport)
	{
		double value = this.getUnscaledValue(pixel, new ScalerParams(windowRect, viewport, this.getIsInverted(), effectiveViewport));
		return Double.isNaN(value) ? null : DateHelpers.getDate((long)value);
	}

	protected int firstVisibleIndex(Rect windowRect, Rect viewport, Rect effectiveViewport, Rect contentViewport)
	{
		Rect edges = contentViewport != null && !contentViewport.getIsEmpty() ? contentViewport : viewport;
		Calendar left = this.visibleDate(edges.getLeft(), windowRect, viewport, effectiveViewport);
		Calendar right = this.visibleDate(edges.getRight(), windowRect, viewport, effectiveViewport);
		return this.firstVisibleIndex(this.getIsInverted() ? right : left);
	}

	protected int lastVisibleIndex(Rect windowRect, Rect viewport, Rect effectiveViewport, Rect contentViewport)
	{
		Rect edges = contentViewport != null && !contentViewport.getIsEmpty() ? contentViewport : viewport;
		Calendar left = this.visibleDate(edges.getLeft(), windowRect, viewport, effectiveViewport);
		Calendar right = this.visibleDate(edges.getRight(), windowRect, viewport, effectiveViewport);
		return this.lastVisibleIndex(this.getIsInverted() ? left : right);
	}

	public int getFirstVisibleIndex(Rect windowRect, Rect viewport, Rect effectiveViewport, Rect contentViewport)
	{
		return this.firstVisibleIndex(windowRect, viewport, effectiveViewport, contentViewport);
	}

	public int getLastVisibleIndex(Rect windowRect, Rect viewport, Rect effectiveViewport, Rect contentViewport)
	{
		return this.lastVisibleIndex(windowRect, viewport, effectiveViewport, contentViewport);
	}

	/**
	 * The item index whose date is nearest to the given date (milliseconds); -1 without data.
	 */
	public int getIndexClosestToUnscaledValue(double unscaledValue)
	{
		if (!this.hasSortedDates())
		{
			return -1;
		}
		SortedListView__1<Calendar> dates = this.sortedDates();
		int position = this.getSearchResult(DateHelpers.getDate((long)unscaledValue), dates);
		int count = dates.getCount();
		if (position >= count)
		{
			return this.getSortedIndices().getItem(count - 1);
		}
		if (position > 0 && Math.abs(unscaledValue - this.dateAt(this.getSortedIndices().getItem(position - 1))) <= Math.abs(this.dateAt(this.getSortedIndices().getItem(position)) - unscaledValue))
		{
			position--;
		}
		return this.getSortedIndices().getItem(position);
	}

	/**
	 * The item index at the given date, with the fraction of the way to the next item in date
	 * order; -1 without data.
	 */
	public double getExactUnsortedIndexClosestToUnscaledValue(double unscaledValue)
	{
		if (!this.hasSortedDates())
		{
			return -1;
		}
		SortedListView__1<Calendar> dates = this.sortedDates();
		int position = this.getSearchResult(DateHelpers.getDate((long)unscaledValue), dates);
		int count = dates.getCount();
		if (position <= 0)
		{
			return this.getSortedIndices().getItem(0);
		}
		if (position >= count)
		{
			return this.getSortedIndices().getItem(count - 1);
		}
		int before = this.getSortedIndices().getItem(position - 1);
		int after = this.getSortedIndices().getItem(position);
		double span = this.dateAt(after) - this.dateAt(before);
		double fraction = span == 0 ? 0 : (unscaledValue - this.dateAt(before)) / span;
		return before + fraction * (after - before);
	}

	/**
	 * The date (milliseconds) of the item at the index.
	 */
	public double getUnscaledValueAt(int index)
	{
		if (this.getDateTimeColumn() == null || index < 0 || index >= this.getDateTimeColumn().getCount())
		{
			return Double.NaN;
		}
		return this.dateAt(index);
	}

	public void ensureActualMinimumAndMaximum()
	{
		if (this.getActualMinimumValue() == null || this.getActualMaximumValue() == null)
		{
			this.initializeActualMinimumAndMaximum();
		}
	}

	/**
	 * Half a category of time that widens the range on both sides outside MODE0; none here.
	 */
	protected double mode2TimeOffset(Calendar minDate, Calendar maxDate)
	{
		return 0;
	}

	/**
	 * Sets the actual range from the user's minimum and maximum, else from the first and last
	 * dates; outside MODE0 widened by mode2TimeOffset on both sides.
	 */
	public void initializeActualMinimumAndMaximum()
	{
		Calendar minimum = this.getMinimumValue();
		Calendar maximum = this.getMaximumValue();
		if (this.hasSortedDates())
		{
			int count = this.getSortedIndices().getCount();
			int first = 0;
			while (first < count - 1 && this.getDateTimeColumn().getItem(this.getSortedIndices().getItem(first)) == null)
			{
				first++;
			}
			if (minimum == null)
			{
				minimum = this.getDateTimeColumn().getItem(this.getSortedIndices().getItem(first));
			}
			if (maximum == null)
			{
				maximum = this.getDateTimeColumn().getItem(this.getSortedIndices().getItem(count - 1));
			}
		}
		if (minimum == null || maximum == null)
		{
			return;
		}
		if (this.getCategoryMode() != CategoryMode.MODE0 && this.hasSortedDates())
		{
			double offset = this.mode2TimeOffset(minimum, maximum);
			minimum = DateHelpers.getDate((long)(minimum.getTimeInMillis() - offset));
			maximum = DateHelpers.getDate((long)(maximum.getTimeInMillis() + offset));
		}
		this.setActualMinimumValue(minimum);
		this.setActualMaximumValue(maximum);
	}

	/**
	 * Hook for the visible range, kept by subclasses.
	 */
	protected void updateVisibleRange()
	{
	}

	/**
	 * Hooks for subclasses that scale many ascending values in a row.
	 */
	protected void startCursor()
	{
	}

	protected void resetCursor()
	{
	}

	/**
	 * The share of the actual range (0..1) that a date in milliseconds lies at.
	 */
	private double toUnit(double value)
	{
		if (this.getActualMinimumValue() == null || this.getActualMaximumValue() == null)
		{
			return Double.NaN;
		}
		double minimum = this.getActualMinimumValue().getTimeInMillis();
		double maximum = this.getActualMaximumValue().getTimeInMillis();
		if (maximum == minimum)
		{
			return 0.5;
		}
		double unit = (value - minimum) / (maximum - minimum);
		return this.getIsInverted() ? 1.0 - unit : unit;
	}

	@Override
	public double getScaledValue(double value, ScalerParams scalerParams)
	{
		double unit = this.toUnit(value);
		Rect viewport = scalerParams.viewportRect;
		Rect window = scalerParams.windowRect;
		if (scalerParams.effectiveViewportRect != null && !scalerParams.effectiveViewportRect.getIsEmpty())
		{
			Rect effective = scalerParams.effectiveViewportRect;
			double effectivePixel = effective.getLeft() + effective.getWidth() * unit;
			unit = (effectivePixel - viewport.getLeft()) / viewport.getWidth();
		}
		return viewport.getLeft() + viewport.getWidth() * (unit - window.getLeft()) / window.getWidth();
	}

	@Override
	public double getUnscaledValue(double scaledValue, ScalerParams scalerParams)
	{
		if (this.getActualMinimumValue() == null || this.getActualMaximumValue() == null)
		{
			return Double.NaN;
		}
		Rect viewport = scalerParams.viewportRect;
		Rect window = scalerParams.windowRect;
		double unit = window.getLeft() + window.getWidth() * (scaledValue - viewport.getLeft()) / viewport.getWidth();
		if (scalerParams.effectiveViewportRect != null && !scalerParams.effectiveViewportRect.getIsEmpty())
		{
			Rect effective = scalerParams.effectiveViewportRect;
			double pixel = viewport.getLeft() + viewport.getWidth() * unit;
			unit = (pixel - effective.getLeft()) / effective.getWidth();
		}
		if (this.getIsInverted())
		{
			unit = 1.0 - unit;
		}
		double minimum = this.getActualMinimumValue().getTimeInMillis();
		double maximum = this.getActualMaximumValue().getTimeInMillis();
		return minimum + unit * (maximum - minimum);
	}

	/**
	 * Re-sorts and re-ranges after the items changed.
	 */
	public void notifyDataChanged()
	{
		this.populateSortedIndices();
		this.updateRange(true);
		this.renderAxis(false);
	}

	@Override
	public boolean updateRangeOverride()
	{
		Calendar oldMinimum = this.getActualMinimumValue();
		Calendar oldMaximum = this.getActualMaximumValue();
		this.initializeActualMinimumAndMaximum();
		boolean changed = DateHelpers.areNotEqual(oldMinimum, this.getActualMinimumValue()) || DateHelpers.areNotEqual(oldMaximum, this.getActualMaximumValue());
		if (changed)
		{
			this.updateVisibleRange();
		}
		return changed;
	}

	@Override
	protected void onFastItemsSourceEvent(FastItemsSourceEventArgs e)
	{
		super.onFastItemsSourceEvent(e);
		this.populateSortedIndices();
		this.updateRange(true);
	}

	@Override
	protected void propertyUpdatedOverride(Object sender, String propertyName, Object oldValue, Object newValue)
	{
		super.propertyUpdatedOverride(sender, propertyName, oldValue, newValue);
		if (propertyName == null)
		{
			return;
		}
		switch (propertyName)
		{
			case "FastItemsSource":
				IFastItemsSource oldSource = (IFastItemsSource)Caster.dynamicCast(oldValue, IFastItemsSource.class);
				if (oldSource != null && this.getDateTimeColumn() != null)
				{
					oldSource.deregisterColumn(this.getDateTimeColumn());
				}
				this.setDateTimeColumn(TimeAxisBase.registerDateTimeColumn(this.getDateTimeMemberPath(), this));
				break;
			case DateTimeMemberPathPropertyName:
				if (this.getFastItemsSource() != null && this.getDateTimeColumn() != null)
				{
					this.getFastItemsSource().deregisterColumn(this.getDateTimeColumn());
				}
				this.setDateTimeColumn(TimeAxisBase.registerDateTimeColumn(this.getDateTimeMemberPath(), this));
				break;
			case DateTimeColumnPropertyName:
			case IsDataPreSortedPropertyName:
				this.populateSortedIndices();
				this.updateRange(true);
				this.renderAxis(false);
				break;
			case MinimumValuePropertyName:
			case MaximumValuePropertyName:
				this.updateRange(true);
				this.renderAxis(false);
				break;
		}
	}
}
