/*
 * Builds a filter that matches dates in the Sunday-to-Saturday week containing today, shifted by a
 * day offset. Today comes from the factory's override unless that equals the minimum date; then
 * the current calendar date is used. When the week crosses a month boundary, the filter ORs two
 * year-month-day ranges, one per month. Otherwise it ANDs one year, one month and one day range.
 * The offset is set through the protected setter and read each time build runs.
 */
package com.lorvotor.mobile.controls;

import java.util.Calendar;

public abstract class OffsettableWeekExpression extends WrapperExpression
{
	public OffsettableWeekExpression(String propertyName)
	{
		super(propertyName);
	}

	public OffsettableWeekExpression(FilterExpression expression)
	{
		super(expression);
	}

    /**
     * Counted in days, not weeks, because it goes straight to addDays: 0 (the default) selects the
     * current week, 7 the next one and -7 the previous one.
     */
    private int _offset;
    protected int setOffset(int value)
	{
		_offset = value;
		return _offset;
	}
    protected int getOffset()
	{
		return _offset;
	}

	@Override
    protected IFilterExpression build()
	{
		Calendar targetDate = DateHelpers.addDays(DateHelpers.areNotEqual(this.getFactory().getTodayOverride(), DateHelpers.getMinValue()) ? this.getFactory().getTodayOverride() : DateHelpers.getDate(Calendar.getInstance()), this.getOffset());

		// Get beginning of the week
		Calendar weekBegin = DateHelpers.addDays(targetDate, (double)DayOfWeek.SUNDAY.getValue() - DateHelpers.dayOfWeek(targetDate).getValue());

		// Get end of the week
		Calendar weekEnd = DateHelpers.addDays(targetDate, (double)DayOfWeek.SATURDAY.getValue() - DateHelpers.dayOfWeek(targetDate).getValue());

		// MinValue marks these as unset. They are read only after the loop below finds a first of
		// the month inside the week.
		Calendar firstRangeStart = DateHelpers.getMinValue();
		Calendar firstRangeEnd = DateHelpers.getMinValue();
		Calendar secondRangeStart = DateHelpers.getMinValue();
		Calendar secondRangeEnd = DateHelpers.getMinValue();
		boolean datesFallDifferentMonths = false;

		// If the first of a month falls within the week range then we need to display separately
		// the dates from the end of one month and the beginning of the next
		for (int i = 0; i < 7; i++)
		{
			// Walks back from Saturday across the seven days of the week, looking for day 1 of a
			// month.
			Calendar curDate = DateHelpers.addDays(weekEnd, -i);
			int curDay = DateHelpers.getDay(curDate);

			if (curDay == 1)
			{
				// At i == 6 the first of the month is the week's Sunday, so the whole week sits in
				// one month and no split is needed.
				if (i != 6)
				{
					datesFallDifferentMonths = true;

					firstRangeEnd = DateHelpers.addDays(curDate, -1);
					// Together the two ranges always span seven days. For example, if Saturday is
					// the 3rd, day 1 is found at i = 2. The first range is then the previous
					// month's last day minus 3 up to that last day (4 days), and the second range
					// is days 1 to 3.
					firstRangeStart = DateHelpers.addDays(firstRangeEnd, -(5 - i));

					secondRangeStart = curDate;
					secondRangeEnd = DateHelpers.addDays(curDate, i);
				}
				// A seven-day week can hold at most one first of the month, so the search stops at
				// the first match.
				break;
			}
		}

		if (datesFallDifferentMonths)
		{
			// Each month's part becomes a single day-equality test when its start and end day
			// match. For example, when Saturday itself is the 1st, the second range is just that
			// day.
			return this.getExpression().year().isEqualTo(this.getFactory().literal(DateHelpers.getYear(firstRangeStart)))
				.and(this.getExpression().month().isEqualTo(this.getFactory().literal(DateHelpers.getMonth(firstRangeStart))))
				.and(DateHelpers.getDay(firstRangeEnd) - DateHelpers.getDay(firstRangeStart) > 0 ? this.getExpression().day().isGreaterThanOrEqualTo(this.getFactory().literal(DateHelpers.getDay(firstRangeStart)))
					.and(this.getExpression().day().isLessThanOrEqualTo(this.getFactory().literal(DateHelpers.getDay(firstRangeEnd)))) : this.getExpression().day().isEqualTo(this.getFactory().literal(DateHelpers.getDay(firstRangeStart)))).or
				(this.getExpression().year().isEqualTo(this.getFactory().literal(DateHelpers.getYear(secondRangeStart)))
					.and(this.getExpression().month().isEqualTo(this.getFactory().literal(DateHelpers.getMonth(secondRangeStart))))
					.and(DateHelpers.getDay(secondRangeEnd) - DateHelpers.getDay(secondRangeStart) > 0 ? this.getExpression().day().isGreaterThanOrEqualTo(this.getFactory().literal(DateHelpers.getDay(secondRangeStart)))
						.and(this.getExpression().day().isLessThanOrEqualTo(this.getFactory().literal(DateHelpers.getDay(secondRangeEnd)))) : this.getExpression().day().isEqualTo(this.getFactory().literal(DateHelpers.getDay(secondRangeStart)))));
		}
		else
		{
			// The week lies within one month here, so the target date's year and month also hold
			// for weekBegin and weekEnd.
			FilterExpression monthLiteralExpression = FilterFactory.getInstance().literal(DateHelpers.getMonth(targetDate));
			FilterExpression yearLiteralExpression = FilterFactory.getInstance().literal(DateHelpers.getYear(targetDate));
			FilterExpression startDayLiteralExpression = FilterFactory.getInstance().literal(DateHelpers.getDay(weekBegin));
			FilterExpression endDayLiteralExpression = FilterFactory.getInstance().literal(DateHelpers.getDay(weekEnd));

			return this.getExpression().year().isEqualTo(yearLiteralExpression)
				.and(this.getExpression().month().isEqualTo(monthLiteralExpression))
				.and(this.getExpression().day().isGreaterThanOrEqualTo(startDayLiteralExpression))
				.and(this.getExpression().day().isLessThanOrEqualTo(endDayLiteralExpression));
		}
	}
}
