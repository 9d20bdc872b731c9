package com.lorvotor.controls;

import java.util.Calendar;

/**
 * A class that is used to determine if a time range is weekend and to add
 * weekday only time as well as to calculate the number of weekend ticks
 * between two dates
 */
class WeekendCalculator {
	/**
	 * Arrays are indexed by day-of-week index 0 to 6, matching bit i of the weekend days value.
	 */
	private boolean[] _isWeekend;
	private int[] _weekendStartOffset;
	private int[] _weekendLength;
	private int _count;
	private WeekendDays _days;

	public WeekendCalculator(WeekendDays days) {
		_isWeekend = new boolean[7];
		_weekendStartOffset = new int[7];
		_weekendLength = new int[7];
		_days = days;

		update();
	}

	public int getDayCount() {
		return _count;
	}

	public WeekendDays getDays() {
		return _days;
	}

	/**
	 * Adds the specified amount of weekday time to the given ticks, skipping
	 * weekend days
	 *
	 * @param fromDate The ticks to start from
	 * @param ticks The amount of weekday time to add, scaled by ticksPerSecond
	 * @param ticksPerSecond The number of ticks per unit of the amount to add
	 * @return The ticks resulting from the addition
	 */
	public long addWeekdays(long fromDate, double ticks, double ticksPerSecond) {
		// Walks forward in time for a positive amount and backward for a negative one.
		if (ticks == 0) {
			return fromDate;
		}

		int daysInWeek = _count;
		if (daysInWeek == 0) {
			// if there are no weekend days we can add any number of ticks to the date
			return (long)(fromDate + ticks * ticksPerSecond);
		}

		// One work week of ticks spans a whole calendar week. For example, with 2 weekend days and
		// ticksPerSecond 1, adding 12 days of ticks jumps 2 full weeks (14 calendar days) and then
		// walks the remaining 2 weekdays day by day.
		double ticksPerWorkWeek = (double)(7 - daysInWeek) * (double)(GanttDateUtilities.ticksPerDay) / ticksPerSecond;
		double fullWeeks = ticks / ticksPerWorkWeek;

		long result = fromDate + ((long)(fullWeeks) * GanttDateUtilities.ticksPerWeek);
		long remaining = (long)((ticks - ((int)(fullWeeks) * ticksPerWorkWeek)) * ticksPerSecond);

		// scroll to the end of the desired # of ticks
		if (ticks >= 0) {
			while (remaining != 0) {
				Calendar utcNow = GanttDateUtilities.utcDateFromTicks(result);
				Calendar localNow = GanttDateUtilities.convertUtcToLocal(utcNow);
				Calendar tomorrowUtc = GanttDateUtilities.addLocalDays(GanttDateUtilities.getLocalDateWithoutTime(localNow), 1);
				tomorrowUtc = GanttDateUtilities.convertLocalToUtc(tomorrowUtc);
				// The step runs to the next local midnight rather than a fixed ticksPerDay. On
				// weekend days the step is taken without consuming any of the remaining time.
				long count = GanttDateUtilities.ticksFromUtcDate(tomorrowUtc) -
						GanttDateUtilities.ticksFromUtcDate(utcNow);

				if (!_isWeekend[GanttDateUtilities.getDayOfWeek(localNow)]) {
					if (remaining < count) {
						count = remaining;
					}

					remaining -= count;
				}

				result += count;
			}
		} else {
			while (remaining != 0) {
				Calendar utcNow = GanttDateUtilities.utcDateFromTicks(result);
				Calendar localNow = GanttDateUtilities.convertUtcToLocal(utcNow);
				Calendar today = GanttDateUtilities.getLocalDateWithoutTime(localNow);
				// At exactly local midnight, the step goes back to the previous day. Without this
				// the step would be zero and the loop would not advance.
				if (GanttDateUtilities.areLocalDatesEqual(today, localNow)) {
					today = GanttDateUtilities.addLocalDays(today, -1);
				}

				Calendar todayUtc = GanttDateUtilities.convertLocalToUtc(today);
				long count = GanttDateUtilities.ticksFromUtcDate(todayUtc) -
						GanttDateUtilities.ticksFromUtcDate(utcNow);

				if (!_isWeekend[GanttDateUtilities.getDayOfWeek(today)]) {
					// Both values are negative here, so this caps the step at what remains.
					if (remaining > count) {
						count = remaining;
					}

					remaining -= count;
				}

				result += count;
			}
		}

		return result;
	}

	/**
	 * Determines the first weekend range starting from the start ticks or
	 * returns null if it starts after the end ticks
	 *
	 * @param startTicks The start ticks of the range to test
	 * @param endTicks The end ticks of the range to test
	 * @return A TickRange of the first weekend range or null
	 */
	public XPlatTickRange getFirstWeekendRange(long startTicks, long endTicks) {
		// With no weekend days the method returns null. With all days weekend, the whole span is
		// one range.
		int daysInWeek = _count;
		if (daysInWeek == 0) {
			return null;
		} else if (daysInWeek == 7) {
			return XPlatTickRange.getOrCreate(startTicks, endTicks);
		}

		Calendar start = GanttDateUtilities.utcDateFromTicks(startTicks);
		Calendar localDate = GanttDateUtilities.convertUtcToLocal(start);
		Calendar date = GanttDateUtilities.getLocalDateWithoutTime(localDate);
		// The start offset is positive on a weekday and zero or negative on a weekend day. So a
		// start inside a weekend returns a range that begins before startTicks, at the start of
		// that weekend.
		Calendar firstWeekendDate = GanttDateUtilities.addLocalDays(date,

				_weekendStartOffset[GanttDateUtilities.getDayOfWeek(date)]);
		Calendar firstWeekendUtc = GanttDateUtilities.convertLocalToUtc(firstWeekendDate);

		long weekendStartTicks = GanttDateUtilities.ticksFromUtcDate(firstWeekendUtc);

		if (weekendStartTicks > endTicks) {
			return null;
		}

		Calendar firstWeekendEnd = GanttDateUtilities.addLocalDays(

				firstWeekendDate,

				_weekendLength[GanttDateUtilities.getDayOfWeek(firstWeekendDate)]);
		firstWeekendEnd = GanttDateUtilities.convertLocalToUtc(firstWeekendEnd);

		long weekendEndTicks = GanttDateUtilities.ticksFromUtcDate(firstWeekendEnd);
		return XPlatTickRange.getOrCreate(weekendStartTicks, weekendEndTicks);
	}

	/**
	 * Returns the number of weekend ticks between the startTicks and the endTicks
	 *
	 * @param startTicks The start date to check for weekend
	 * @param endTicks The end date to check for weekend
	 * @return A long value representing the number of weekend ticks.
	 */
	public long getWeekendTicks(long startTicks, long endTicks) {
		// The result has the sign of endTicks minus startTicks.
		int daysInWeek = _count;
		if (daysInWeek == 0) {
			return 0;
		} else if (daysInWeek == 7) {
			return endTicks - startTicks;
		}

		Calendar utcStart = GanttDateUtilities.utcDateFromTicks(startTicks);
		Calendar utcEnd = GanttDateUtilities.utcDateFromTicks(endTicks);

		Calendar start = GanttDateUtilities.convertUtcToLocal(utcStart);
		Calendar end = GanttDateUtilities.convertUtcToLocal(utcEnd);
		Calendar startDate = GanttDateUtilities.getLocalDateWithoutTime(start);
		Calendar endDate = GanttDateUtilities.getLocalDateWithoutTime(end);

		// 1. if the start time and end time are at the same day, weekend ticks diff is:
		// (endTime ticks - startTime ticks) if date is weekend, 0 otherwise.
		if (GanttDateUtilities.areLocalDatesEqual(startDate, endDate)) {
			if (_isWeekend[GanttDateUtilities.getDayOfWeek(start)]) {
				return endTicks - startTicks;
			} else {
				return 0;
			}
		}

		// 2. if start time and end time are not at the same day
		// 2.1 ensure that start time is not later than end time
		int multiplier;
		if (endTicks < startTicks) {
			multiplier = -1;
			long temp = startTicks;
			startTicks = endTicks;
			endTicks = temp;

			Calendar tempDate = start;
			start = end;
			end = tempDate;
		} else {
			multiplier = 1;
		}

		// Span after swapping. It is used to cap the total at the end.
		long countedTicks = endTicks - startTicks;

		// Seed totalTicks with ticks from start to end of its day if that day is weekend

		long calculatedStartTicks = GanttDateUtilities.subtractLocalDate(

				GanttDateUtilities.addLocalDays(GanttDateUtilities.getLocalDateWithoutTime(start), 1),

				start);

		long totalTicks = 0;
		if (_isWeekend[GanttDateUtilities.getDayOfWeek(start)]) {

			totalTicks = totalTicks + calculatedStartTicks;
		}

		calculatedStartTicks = startTicks + calculatedStartTicks;

		// If end date start is not exact date start, then add end date time ticks if enddate time is weekend
		Calendar newDate = GanttDateUtilities.utcDateFromTicks(calculatedStartTicks);
		Calendar newLocalDate = GanttDateUtilities.convertUtcToLocal(newDate);

		// A partial last day is counted on its own. The end is then moved back to its midnight so
		// that only whole days remain.
		if (!GanttDateUtilities.areLocalDatesEqual(end, GanttDateUtilities.getLocalDateWithoutTime(end))) {

			long timeOfDayInLocalEnd = GanttDateUtilities.getTimeOfDay(end);
			if (_isWeekend[GanttDateUtilities.getDayOfWeek(end)]) {
				totalTicks = totalTicks + timeOfDayInLocalEnd;
			}

			long endFullTicks = endTicks - timeOfDayInLocalEnd;
			newDate = GanttDateUtilities.utcDateFromTicks(endFullTicks);

			// e should be the 00:00 end date
			end = GanttDateUtilities.getLocalDateWithoutTime(end);
		}

		// Multiply days to go by number of weekend per week

		Calendar utcNewDate = GanttDateUtilities.createUtcDateUsingLocalTime(newLocalDate);
		Calendar utcEnd2 = GanttDateUtilities.createUtcDateUsingLocalTime(end);
		double daysToGo = ((double)((GanttDateUtilities.ticksFromUtcDate(utcEnd2) - GanttDateUtilities.ticksFromUtcDate(utcNewDate))) / (double)(GanttDateUtilities.ticksPerDay));
		int fullWeeks = (int)Math.floor(daysToGo / (double)7);

		totalTicks = totalTicks + fullWeeks * daysInWeek * GanttDateUtilities.ticksPerDay;

		// Count remainder days for weekend
		daysToGo = daysToGo - (double)fullWeeks * 7;
		int initialWeekDay = GanttDateUtilities.getDayOfWeek(newLocalDate);
		// Fractional days round up here, because i runs while it is less than daysToGo.
		for (int i = 0; i < daysToGo; i++) {
			if (_isWeekend[(initialWeekDay + i) % 7]) {
				totalTicks = totalTicks + GanttDateUtilities.ticksPerDay;
			}
		}

		// Whole-day counting can exceed the real span, so the total is capped at the elapsed
		// ticks.
		if (totalTicks > countedTicks) {
			totalTicks = countedTicks;
		}

		return totalTicks * multiplier;
	}

	public boolean isWeekend(Calendar date) {
		int dayOfWeek = GanttDateUtilities.getDayOfWeek(date);
		return _isWeekend[dayOfWeek];
	}

	public boolean isWeekendOffset(int dayOfWeek) {
		return _isWeekend[dayOfWeek];
	}

	/**
	 * Moves the date by the given number of weekdays (backward when negative); weekend days are
	 * stepped over and not counted.
	 */
	public Calendar addDays(Calendar date, int days) {
		if (_count == 7)
			return GanttDateUtilities.addLocalDays(date, days);
		int step = days < 0 ? -1 : 1;
		for (int remaining = Math.abs(days); remaining > 0; ) {
			date = GanttDateUtilities.addLocalDays(date, step);
			if (!isWeekend(date))
				remaining--;
		}
		return date;
	}

	/**
	 * The number of weekdays from rhs to lhs (lhs - rhs), by calendar day.
	 */
	public int subtractDays(Calendar lhs, Calendar rhs) {
		int dayDiff = GanttDateUtilities.getLocalDayDiff(lhs, rhs);
		if (_count == 7)
			return dayDiff;
		int step = dayDiff < 0 ? -1 : 1;
		int result = 0;
		Calendar date = GanttDateUtilities.getLocalDateWithoutTime(rhs);
		// Going forward the days from rhs up to lhs count; going back, those from lhs up to rhs.
		for (int i = 0; i != dayDiff; i += step) {
			if (step < 0)
				date = GanttDateUtilities.addLocalDays(date, -1);
			if (!isWeekend(date))
				result += step;
			if (step > 0)
				date = GanttDateUtilities.addLocalDays(date, 1);
		}
		return result;
	}

	/**
	 * Returns the date itself when it is a weekday, else the nearest weekday after it (forward)
	 * or before it.
	 */
	public Calendar getWeekday(Calendar date, boolean forward) {
		if (_count == 7)
			return date;
		while (isWeekend(date)) {
			date = GanttDateUtilities.addLocalDays(date, forward ? 1 : -1);
		}
		return date;
	}

	/**
	 * The range without its leading and trailing weekend days.
	 */
	public XPlatTickRange getWeekdayRange(XPlatTickRange range) {
		if (_count == 0 || _count == 7)
			return range;
		Calendar start = getWeekday(range.getLocalStartDate(), true);
		Calendar end = range.getLocalEndDate();
		Calendar lastDay = GanttDateUtilities.getLocalDateWithoutTime(end);
		if (GanttDateUtilities.areLocalDatesEqual(lastDay, end))
			lastDay = GanttDateUtilities.addLocalDays(lastDay, -1);
		if (isWeekend(lastDay)) {
			end = GanttDateUtilities.addLocalDays(getWeekday(lastDay, false), 1);
		}
		if (GanttDateUtilities.compareLocalDates(end, start) < 0)
			end = start;
		return GanttDateUtilities.tickRangeFromLocal(start, end);
	}

	/**
	 * The day offsets from start of the count days shown, skipping weekend days when they are
	 * hidden.
	 */
	public int[] getDayOffsets(Calendar start, int count, boolean hideWeekends) {
		int[] offsets = new int[count];
		int offset = 0;
		for (int i = 0; i < count; i++, offset++) {
			while (hideWeekends && _count < 7 && isWeekend(GanttDateUtilities.addLocalDays(start, offset)))
				offset++;
			offsets[i] = offset;
		}
		return offsets;
	}

	/**
	 * Determines whether the specified range is weekend based on the current
	 * weekend days
	 *
	 * @param range The time range to determine whether or not it coincides with
	 * weekend days
	 * @return True if the range is weekend, otherwise false
	 */
	public boolean isWeekendRange(XPlatTickRange range) {
		if (_count == 7) {
			return true;
		}

		// A range of a week or more always contains a weekday when fewer than 7 days are weekend.
		if (_count == 0 || (Math.abs((range.getEnd()) - (range.getStart())) >= GanttDateUtilities.ticksPerWeek)) {
			return false;
		}

		boolean weekend = true;
		XPlatTickRange r = XPlatTickRange.normalize(range);
		try {
			Calendar date = GanttDateUtilities.convertUtcToLocal(r.getStartDate());
			Calendar endDate = GanttDateUtilities.convertUtcToLocal(r.getEndDate());
			Calendar endDateWithoutTime = GanttDateUtilities.getLocalDateWithoutTime(endDate);

			// walk the days of the range; it is shorter than a week
			for (int i = 0; i <= 7; i++) {
				if (!isWeekend(date)) {
					weekend = false;
					break;
				}

				date = GanttDateUtilities.addLocalDays(date, 1);
				if (GanttDateUtilities.compareLocalDates(date, endDate) < 0) {
					continue;
				}

				// the last day only matters if the range ends after its start
				if (!GanttDateUtilities.areLocalDatesEqual(endDateWithoutTime, endDate) && !isWeekend(endDateWithoutTime)) {
					weekend = false;
				}
				break;
			}
		} catch (Exception e) {
			// an invalid range leaves the result as weekend
		} finally {
			// The normalized range is released on every exit path, including after an exception.
			XPlatTickRange.releaseIfDifferent(range, r);
		}

		return weekend;

	}

	/**
	 * Rebuilds the tables from the days value. With 0 or 7 weekend days, offsets and lengths stay
	 * 0, and callers return early for those counts.
	 */
	private void update() {
		_count = 0;

		for (int i = 0; i < 7; i++) {
			_weekendStartOffset[i] = 0;
			_weekendLength[i] = 0;

			int mask = (1 << i) & _days.getValue();
			_isWeekend[i] = mask != 0;

			if (_isWeekend[i]) {
				_count++;
			}
		}

		// For example, with bits 0 and 6 set: day 2 gets start offset 4, and days 6 and 0 get
		// length 2 with offsets 0 and -1.
		if (_count > 0 && _count < 7) {
			// find the first non-weekend day

			int start = 0;
			// Starting on a weekday keeps each weekend run whole, including a run that wraps past
			// index 6.
			for (int i = 0; i < 7; i++) {
				if (!_isWeekend[i]) {
					start = i;
					break;
				}
			}

			int end = start + 6;

			int i = start;
			while (i <= end) {
				// Find next weekend
				int nextWeekendIndex = i;
				// This ends because at least one weekend day exists when the count is between 1
				// and 6.
				while (!_isWeekend[nextWeekendIndex % 7]) {
					nextWeekendIndex++;
				}

				// Calculate start offsets
				for (int j = i; j < nextWeekendIndex; j++) {
					_weekendStartOffset[j % 7] = nextWeekendIndex - j;
				}

				// Find next non-weekend
				i = nextWeekendIndex;
				while (_isWeekend[i % 7]) {
					i++;
				}

				int length = i - nextWeekendIndex;
				for (int j = 0; j < length; j++) {
					int index = (j + nextWeekendIndex) % 7;

					_weekendLength[index] = length;
					_weekendStartOffset[index] = -j;
				}
			}
		}
	}
}
