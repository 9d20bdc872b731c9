package com.lorvotor.mobile.controls;

import java.util.Calendar;

/**
 * Class defines a last 365 days filter on a FilterExpression.
 */
public class LastThreeSixtyFiveDaysExpression extends WrapperExpression
{
	/**
	 * Creates a new LastThreeSixtyFiveDaysExpression Filter Expression
	 * @param dataSource The data source to build the expression for.
	 */
	public LastThreeSixtyFiveDaysExpression( String dataSource )	
	{
		super( dataSource );
	}

	/**
	 * Creates a new Filter Expression object. This expression wraps an existing Filter expression.
	 * @param innerExpression The existing expression to wrap.
	 */
	public LastThreeSixtyFiveDaysExpression( FilterExpression innerExpression )
	{
		super( innerExpression );
	}

    /* @hide */
	public FilterExpressionWrapperType getWrapperType()
	{
		return FilterExpressionWrapperType.LAST365;
	}

    /* @hide */
	protected IFilterExpression build()
	{
		// Uses the factory's today override unless it equals the DateHelpers minimum value;
		// otherwise uses the current date.
		Calendar now = DateHelpers.areNotEqual(getFactory().getTodayOverride(), DateHelpers.getMinValue()) ? getFactory().getTodayOverride() : DateHelpers.getDate(Calendar.getInstance());
		// A fixed day count, not a calendar year: from 1 March 2024, 365 days back is 2 March 2023
		// because 29 February falls inside.
		Calendar yearAgo = DateHelpers.addDays(now, -365);

		FilterExpression leftExpr = getExpression().isLessThanOrEqualTo(getFactory().literal(now));
		FilterExpression rightExpr = getExpression().isGreaterThanOrEqualTo(getFactory().literal(yearAgo));

		FilterExpression  e = leftExpr.and(rightExpr);

		return e;
	}
}
