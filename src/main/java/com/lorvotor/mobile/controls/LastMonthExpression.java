package com.lorvotor.mobile.controls;

import java.util.Calendar;

/**
 * Class defines LastMonth method on a FilterExpression.
 */
public class LastMonthExpression extends WrapperExpression 
{
	/**
	 * Creates a new LastMonth Filter Expression
	 * @param dataSource The data source to build the expression for.
	 */
	public LastMonthExpression( String dataSource )	
	{
		super( dataSource );
	}

	/**
	 * Creates a new Filter Expression object. This expression wraps an existing Filter expression.
	 * @param innerExpression The existing expression to wrap.
	 */
	public LastMonthExpression( FilterExpression innerExpression )
	{
		super( innerExpression );
	}

	/* @hide */
	public FilterExpressionWrapperType getWrapperType() 
	{
		return FilterExpressionWrapperType.LAST_MONTH;
	}

	/* @hide */
	protected IFilterExpression build()
	{
		// Uses the factory's today override unless it equals the DateHelpers minimum value, which
		// marks it as unset; otherwise uses the current date.
		Calendar lastMonth = DateHelpers.areNotEqual(getFactory().getTodayOverride(), DateHelpers.getMinValue()) ? getFactory().getTodayOverride() : DateHelpers.getDate(Calendar.getInstance());
		lastMonth = DateHelpers.addMonths(lastMonth, -1);

		// The year is read from the shifted date so January rolls back into the prior year, e.g.
		// 15 Jan 2024 gives month 12, year 2023.
		int lastMonthVal = DateHelpers.getMonth(lastMonth);
		int lastYearVal = DateHelpers.getYear(lastMonth);

		FilterExpression theMonth = getExpression().month().isEqualTo(getFactory().literal(lastMonthVal));
		FilterExpression theYear = getExpression().year().isEqualTo(getFactory().literal(lastYearVal));

		FilterExpression fullExpr = theYear.and(theMonth);
		
		return fullExpr;
	}
}
