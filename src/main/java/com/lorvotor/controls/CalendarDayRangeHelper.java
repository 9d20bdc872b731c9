package com.lorvotor.controls;

import java.util.Calendar;

/**
 * Works out the displayed date range, navigation targets and scroll offsets for a calendar day
 * view from the view type, the week count and whether weekends are hidden.
 */
class CalendarDayRangeHelper {
	public IDatePartProvider datePartProvider;
	public boolean hideWeekends;
	public WeekendCalculator weekendCalculator;

	/**
	 * A month view showing at least this many weeks is aligned to its month's first week; a
	 * shorter one is shifted by whole weeks instead.
	 */
	public static final int PreferredMonthWeekCount = 6;

	public CalendarViewType viewType = CalendarViewType.__DEFAULT;
	public boolean isNavigationByItem;
	public int weekCount;

	public Calendar calendarDate;
	public int firstDayOfWeek;

	/**
	 * For WEEK and MONTH the end is a whole number of weeks after the start; for example, six
	 * weeks give an end 42 days later.
	 */
	public XPlatTickRange calculateDefaultDateRange(Calendar date) {
		Calendar start = date;
		Calendar end;

		switch (viewType) {
		case THREE_DAY:
			// With weekends hidden, the three days are counted in weekdays, so the range can span
			// more than three calendar days.
			end = this.getRangeEnd(date, 3);
			break;
		case WEEK:
			// Navigating by item keeps the given date as the first column instead of backing up to
			// the week start.
			if (!isNavigationByItem) start = getFirstDayOfWeek(start, false);
			end = GanttDateUtilities.addLocalDays(start, 7);
			break;
		case MONTH:
			if (!isNavigationByItem && weekCount >= PreferredMonthWeekCount) {
				// determine display range by expanding the month to the start
				// of the first week that contains any days from that month.
				int year = this.datePartProvider.getYear(start);
				int month = this.datePartProvider.getMonth(start);
				start = GanttDateUtilities.createLocalDateTime(year, month, 1, 0, 0, 0);
			}

			// back up to the left-most day of week, regardless of weekdays/
			// weekends for the purposes of calculating the date range
			start = getFirstDayOfWeek(start, false); 
			end = GanttDateUtilities.addLocalDays(start, weekCount * 7);
			break;
		default:
			end = getRangeEnd(date, 1);
			break;
		}

		return XPlatTickRange.getOrCreate(GanttDateUtilities.ticksFromLocalDate(start), 
				GanttDateUtilities.ticksFromLocalDate(end));
	}

	/**
	 * With weekends hidden, a weekday start counts as the first weekday; for example, 3 weekdays
	 * from a weekday start move the calculator 2 days, then one more calendar day.
	 */
	private Calendar getRangeEnd(Calendar start, int weekdays) {
    
		// if weekends are being displayed then the range end is the date
		// weekdays days from the start
		if (!this.hideWeekends)
			return GanttDateUtilities.addLocalDays(start, weekdays);
		
		// Must be set whenever hideWeekends is true.
		WeekendCalculator wec = this.weekendCalculator;

		// 0 indicates a range with a start and end date
		// both of which will be the same value (which is the same as the start
		// date)
		// -Ve values indicate a range with an end date less than (before) the
		// start date.
		int daysToAdd = weekdays;
		// A weekend start is not counted, so the full count is passed to the calculator.
		if (weekdays != 0 && !wec.isWeekend(start)) {
			// the start date itself counts as one of the weekdays
			daysToAdd -= (weekdays > 0) ? 1 : -1;
		}

		Calendar end = wec.addDays(start, daysToAdd);

		// move one more day in the direction of the range
		return GanttDateUtilities.addLocalDays(end, weekdays <= 0 ? -1 : 1);
	}

	/**
	 * When useWeekday is true, the week start is moved to a weekday by the weekend calculator. The
	 * date is read from the holder before cache() is called on it.
	 */
	public Calendar getFirstDayOfWeek(Calendar date, boolean useWeekday) {
		XPlatDateWithOffset dateWithOffset = XPlatDateCalculator.getFirstDayOfWeekForDate(date, this.firstDayOfWeek, this.datePartProvider);
		Calendar local = dateWithOffset.date;

		if (useWeekday) local = this.weekendCalculator.getWeekday(local,
				true);

		dateWithOffset.cache();
		return local;
	}

	public XPlatTickRange getVisibleRange(XPlatTickRange range) {
		return this.hideWeekends ? this.weekendCalculator.getWeekdayRange(range) : range;
	}

	/**
	 * Returns the weight of one day within its month, 1/30 for a 30-day month. The month length
	 * comes from stepping to the first of the next month and back one day.
	 */
	private static double getDaysInMonthPercent(IDatePartProvider dateProvider, Calendar monthDate) {
		Calendar start = dateProvider.toDateTime(dateProvider.getYear(monthDate), dateProvider.getMonth(monthDate), 1, 0, 0, 0, 0);
		Calendar end = dateProvider.addMonths(start, 1);
		// last day of the month
		end = dateProvider.addDays(end, -1);
		double daysInMonth = dateProvider.getDayOfMonth(end);
		return 1.0 / daysInMonth;
	}

	/**
	 * Returns the first day of the month with the most days in the range. On a tie, the shorter
	 * month wins; for example, 3 days of February against 3 of March gives February, since 3/28 >
	 * 3/31. If the range is empty, the start's month is returned. Months are compared by month
	 * number only.
	 */
	public static Calendar getMonthDate(IDatePartProvider dateProvider, XPlatTickRange range) {
		Calendar startDate = range.getLocalStartDate();
		Calendar endDate = range.getLocalEndDate();

		int currentMonth = dateProvider.getMonth(startDate);
		Calendar currentDate = dateProvider.toDateTime(dateProvider.getYear(startDate), currentMonth, 1, 0, 0, 0, 0);
		double currentMinDaysInMonthPercent = getDaysInMonthPercent(dateProvider, startDate);

		int minDaysMonth = -1;
		Calendar minDaysDate = startDate;
		double minDaysInMonthPercent = currentMinDaysInMonthPercent;
		int currentNumDays = 0;
		int minDaysNumDays = 0;

		// Each day from start up to but not including end is counted once.
		while (GanttDateUtilities.compareLocalDates(startDate, endDate) < 0) {
			int startMonth = dateProvider.getMonth(startDate);

			if (startMonth == currentMonth) {
				currentNumDays++;
			} else {
				if (startMonth != minDaysMonth) {
					minDaysInMonthPercent = getDaysInMonthPercent(dateProvider, startDate);
					minDaysDate = startDate;
					minDaysMonth = startMonth;
				}

				minDaysNumDays++;

				// The month with the most days in the range wins. On a tie,
				// the month whose days make up the larger share of that
				// month (the shorter month) wins.
				if (minDaysNumDays > currentNumDays
						|| (minDaysNumDays == currentNumDays && minDaysNumDays * minDaysInMonthPercent > currentNumDays * currentMinDaysInMonthPercent)) {
					currentNumDays = minDaysNumDays;
					currentMinDaysInMonthPercent = minDaysInMonthPercent;
					currentDate = minDaysDate;
					currentMonth = minDaysMonth;

					// The next different month then starts counting from zero.
					minDaysMonth = -1;
					minDaysNumDays = 0;
				}
			}

			startDate = GanttDateUtilities.addLocalDays(startDate, 1);
		}

		return currentDate;

	}

	/**
	 * Returns the number of columns to display as days. For 3-day this is
	 * at most 3; for week/month this is 7, less the weekend days when they
	 * are hidden; otherwise 1.
	 */
	public int getColumnDayCount() {
		switch (this.viewType) {
		case THREE_DAY:
			// For example, five weekend days leave two columns, not three.
			return this.hideWeekends ? Math.min(3, 7 - this.weekendCalculator
					.getDayCount()) : 3;
		case WEEK:
		case MONTH:
			return this.hideWeekends ? 7 - this.weekendCalculator.getDayCount() : 7;
		default:
			return 1;
		}
	}

	/**
	 * Adds days while taking hidden weekend days into account.
	 * 
	 * @param start
	 * @param daysToAdd
	 */
	public Calendar addLocalDays(Calendar start, int daysToAdd) {
		if (this.hideWeekends) return this.weekendCalculator.addDays(start, daysToAdd);
		return GanttDateUtilities.addLocalDays(start, daysToAdd);
	}

	/**
	 * Subtracts days while taking hidden weekend days into account.
	 * 
	 * @param start
	 * @param end
	 */
	public int subtractLocalDays(Calendar start, Calendar end) {
		if (this.hideWeekends) return this.weekendCalculator.subtractDays(start, end);
		return GanttDateUtilities.getLocalDayDiff(start, end);
	}

	/**
	 * Returns the pixel distance between the two dates, negated when scrolling forward. For
	 * example, 17 days with 7 days per cycle and 1 day per item give 2 full cycles plus the
	 * extents of 3 items.
	 */
	public double calculateScrollOffset(int daysPerCycle, int daysPerItem,
			Calendar startDate, Calendar endDate, int startIndex,
			double startOffset, CalendarItemExtentCache previousItemSizes) {
		if (this.viewType == CalendarViewType.MONTH) {
			// A month view compares week starts, so whole weeks are measured.
			startDate = this.getFirstDayOfWeek(startDate, this.hideWeekends);
			endDate = this.getFirstDayOfWeek(endDate, this.hideWeekends);
		} else if (this.hideWeekends) {
			startDate = this.weekendCalculator.getWeekday(startDate, true);
			endDate = this.weekendCalculator.getWeekday(endDate, true);
		}

		// Calculate how many days we need to scroll, sign the value based upon
		// scroll direction
		boolean scrollingForward = GanttDateUtilities.compareLocalDates(
				endDate, startDate) > 0;

		Calendar fromDate;
		Calendar toDate;
		if (scrollingForward) {
			fromDate = endDate;
			toDate = startDate;
		} else {
			fromDate = startDate;
			toDate = endDate;
		}

		// get the days between the new anchor date
		// and the start of the current anchor date
		int totalDaysToScroll = this.subtractLocalDays(fromDate, toDate);

		// scrolling back gives a positive result, forward a negative one
		int indexOffset = startIndex;
		int indexDir = 1;

		// get num cycles
		int numCycles = (int) (Math.floor((double) totalDaysToScroll
				/ (double) daysPerCycle));

		// subtract cycle days, so that the below loop just
		// calculates the days on the first cycle that occur either before or
		// after the startIndex
		int numDaysOnPartialCycle = totalDaysToScroll % daysPerCycle;

		// now we can get the number of days for the first
		// partial cycle and apply it to the start offset
		int numDaysToScrollOnFirstCycle = numDaysOnPartialCycle
				/ daysPerItem;

		// if we're scrolling forward then adjust
		// sign and indexOffset
		if (scrollingForward) {
			// Going forward, the partial cycle is the last items of the cycle: indices from count
			// minus n up to count, offset by startIndex.
			indexOffset += previousItemSizes.getCount() - numDaysToScrollOnFirstCycle;
			indexDir = -1;
		}

		double scrollOffset = 0;

		int endIndex = startIndex
				+ (scrollingForward ? previousItemSizes.getCount()
						: numDaysToScrollOnFirstCycle);

		// add all cycles that will be skipped
		scrollOffset += (numCycles * previousItemSizes
				.getTotalScrollableItemExtent());

		// now add the pixel offset for each index in the first cycle that will
		// be skipped
		for (int i = indexOffset; i < endIndex; ++i) {
			// The modulo wraps indices past the item count back to the start of the cycle.
			scrollOffset += previousItemSizes
					.getExtentWithSpace(i
							% previousItemSizes.getCount());
		}

		return (scrollOffset * indexDir);
	}

	/**
	 * Returns the new anchor date one step forward or back. A month view navigated by item moves
	 * one week.
	 */
	public Calendar navigate(XPlatTickRange range, boolean forward) {
		XPlatTickRange visibleRange = getVisibleRange(range);

		if (this.isNavigationByItem) {
			if (this.viewType == CalendarViewType.MONTH)
				return GanttDateUtilities.addLocalDays(range.getLocalStartDate(), forward ? 7
						: -7);
			return addLocalDays(visibleRange.getLocalStartDate(), forward ? 1
					: -1);
		}

		switch (this.viewType) {
		case THREE_DAY:
			int days = this.getColumnDayCount();
			return addLocalDays(visibleRange.getLocalStartDate(), forward ? days : -days);
		case WEEK:
			Calendar localStartDate = visibleRange.getLocalStartDate();
			// A week view always moves 7 calendar days, even with weekends hidden.
			return GanttDateUtilities.addLocalDays(localStartDate, forward ? 7 : -7);
		case MONTH:
			if (this.weekCount < PreferredMonthWeekCount) {
				localStartDate = visibleRange.getLocalStartDate();
				return GanttDateUtilities.addLocalDays(
						localStartDate, forward ? this.weekCount * 7
								: -this.weekCount * 7);
			}

			// The current month is the one with the most days in the range, not necessarily the
			// month of the range start.
			Calendar monthDate = getMonthDate(this.datePartProvider, range);

			// move to the adjacent month only if the current month's
			// boundary in that direction is already in the displayed range;
			// otherwise return the month date itself.
			if (forward) {
				Calendar nextMonthDate = this.datePartProvider.addMonths(
						monthDate, 1);

				// the last day of the current month is displayed,
				// so go to the next month
				if (range.contains(GanttDateUtilities.ticksFromLocalDate(
						this.datePartProvider.addDays(nextMonthDate, -1)))) return nextMonthDate;
			} else {
				if (range.contains(GanttDateUtilities.ticksFromLocalDate(monthDate)))
					return this.datePartProvider.addMonths(monthDate, -1);
			}

			return monthDate;
		default:
			return addLocalDays(visibleRange.getLocalStartDate(), forward ? 1 : -1);
		}
	}

	/**
	 * Same as getFirstDayOfWeek(date, false).
	 */
	public Calendar getFirstDayOfWeek(Calendar date) {
		XPlatDateWithOffset dateWithOffset = 
				XPlatDateCalculator.getFirstDayOfWeekForDate(date, this.firstDayOfWeek, this.datePartProvider);
		Calendar local = dateWithOffset.date;
		dateWithOffset.cache();
		return local;
	}

	/**
	 * Maps a scroll offset back to a date. The offset within a cycle is wrapped into [0,
	 * anchorTotalExtent) even when negative; for example, a delta of -50 with a total of 700 gives
	 * cycle -1 at offset 650. A zero total extent gives cycle 0 at offset 0.
	 */
	public CalendarDayScrollOffset calculateDayOffset(int daysPerCycle, int daysPerItem, 
			double scrollOffset, CalendarItemExtentCache itemExtentCache,
			Calendar anchorDate, int anchorItemIndex, 
			double anchorItemOffset, double anchorTotalExtent) {

		double scrollOffsetDelta = scrollOffset
				- (anchorItemOffset - itemExtentCache.getItemOffset(anchorItemIndex));

		double numCycles = (scrollOffsetDelta == 0 || anchorTotalExtent == 0) ? 0
				: Math.floor(scrollOffsetDelta / anchorTotalExtent);

		double cycleOffset = (anchorTotalExtent == 0) ? 0
				: ((scrollOffsetDelta % anchorTotalExtent + anchorTotalExtent) % anchorTotalExtent);

		int offsetIndex = itemExtentCache.getOffsetFromPx(cycleOffset);
		double remainder = cycleOffset
				- itemExtentCache.getItemOffset(offsetIndex);

		double pixelAdjustment = remainder;

		boolean goNext = false;

		// An offset inside the space after an item's extent is given to the next item, with a
		// negative pixel adjustment equal to the space still left.
		if (!(remainder <= 0)) {
			if (remainder == itemExtentCache.getExtentWithSpace(offsetIndex)) {
				pixelAdjustment = 0;
				goNext = true;
			} else if (remainder >= itemExtentCache.getExtent(offsetIndex)) {
				pixelAdjustment = -(itemExtentCache
						.getExtentWithSpace(offsetIndex) - remainder);
				goNext = true;
			}
		}

		if (goNext) {
			offsetIndex = offsetIndex + 1;

			// Stepping past the last item wraps to index 0 of the next cycle.
			if (offsetIndex == itemExtentCache.getCount()) {
				numCycles++;
				offsetIndex = 0;
			}
		}

		int offsetCount = offsetIndex - anchorItemIndex;

		Calendar anchorWeekday;
		if (this.viewType == CalendarViewType.MONTH)
			anchorWeekday = this.getFirstDayOfWeek(anchorDate);
		else
			anchorWeekday = anchorDate;

		if (this.hideWeekends)
			anchorWeekday = this.weekendCalculator.getWeekday(
					anchorWeekday, true);

		Calendar date = this.addLocalDays(anchorWeekday, 
				((int) numCycles) * daysPerCycle + offsetCount
				* daysPerItem);

		// The percent offset is the pixel adjustment as a share of the item's extent with space.
		return new CalendarDayScrollOffset(date, scrollOffset
				- pixelAdjustment, pixelAdjustment
				/ itemExtentCache.getExtentWithSpace(offsetIndex),
				offsetIndex, pixelAdjustment);
	}
}
