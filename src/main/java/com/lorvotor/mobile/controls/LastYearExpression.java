package com.lorvotor.mobile.controls;

import java.util.Calendar;

/**
 * Class defines a LastYear method on a FilterExpression
 */
public class LastYearExpression extends WrapperExpression 
{
	/**
	 * Creates a new LastYear Filter Expression
	 * @param dataSource The data source to build the expression for.
	 */
	public LastYearExpression( String dataSource )	
	{
		super( dataSource );
	}

	/**
	 * Creates a new Filter Expression object. This expression wraps an existing Filter expression.
	 * @param innerExpression The existing expression to wrap.
	 */
	public LastYearExpression( FilterExpression innerExpression )
	{
		super( innerExpression );
	}

	/* @hide */
	public FilterExpressionWrapperType getWrapperType() 
	{
		return FilterExpressionWrapperType.LAST_YEAR;
	}

	/* @hide */
	protected IFilterExpression build()
	{
		// Uses the factory's today override unless it equals the DateHelpers minimum value;
		// otherwise uses the current date.
		Calendar lastYear = DateHelpers.areNotEqual(getFactory().getTodayOverride(), DateHelpers.getMinValue()) ? getFactory().getTodayOverride() : DateHelpers.getDate(Calendar.getInstance());
		lastYear = DateHelpers.addYears(lastYear, -1);

		// Only the year is compared, so for any date in 2024 the filter matches every date in
		// 2023.
		int lastYearVal = DateHelpers.getYear(lastYear);

		FilterExpression theYear = getExpression().year().isEqualTo(getFactory().literal(lastYearVal));
		return theYear;
	}
}
