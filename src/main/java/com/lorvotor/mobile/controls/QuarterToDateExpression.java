/*
 * Builds a quarter-to-date filter on a wrapped date expression. The factory's today override takes
 * the place of the current date when one is set.
 */
package com.lorvotor.mobile.controls;

import java.util.Calendar;

public class QuarterToDateExpression extends WrapperExpression
{


	/* protected */public QuarterToDateExpression(String property)
	{
		super(property);
	}

	/* protected */public QuarterToDateExpression(
		FilterExpression expression)
	{
		super(expression);
	}
	
	/* override */public FilterExpressionWrapperType getWrapperType()
	{
		return FilterExpressionWrapperType.QUARTER_TO_DATE;
	}
	
	/* override */protected IFilterExpression build()
	{
		Calendar today;
		// The minimum date marks the override as unset, so any other override value is used in
		// place of the current date.
		if (DateHelpers.areNotEqual(getFactory().getTodayOverride(), DateHelpers.getMinValue()))
		{
			today = getFactory().getTodayOverride();
		}
		else
		{
			today = DateHelpers.getDate(Calendar.getInstance());
		}

		// The date must fall in this quarter and either in an earlier month or in today's month on
		// or before today's day. For example, if today is 15 May, 3 April and 15 May match, while
		// 16 May and 1 June do not.
		return getExpression().isThisQuarter().and(
					getExpression().month().isEqualTo(getFactory().literal(DateHelpers.getMonth(today)))
					.and(
						getExpression().day().isLessThanOrEqualTo(getFactory().literal(DateHelpers.getDay(today)))
						)
					.or(
						getExpression().month().isLessThan(getFactory().literal(DateHelpers.getMonth(today))))
			);
	}
}
