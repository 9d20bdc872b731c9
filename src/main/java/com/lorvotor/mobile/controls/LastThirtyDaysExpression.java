package com.lorvotor.mobile.controls;

import java.util.Calendar;

/**
 * Class defines a last thirty days filter on a FilterExpression.
 */
public class LastThirtyDaysExpression extends WrapperExpression
{
	/**
	 * Creates a new LastThirtyDaysExpression Filter Expression
	 * @param dataSource The data source to build the expression for.
	 */
	public LastThirtyDaysExpression( String dataSource )
	{
		super( dataSource );
	}

	/**
	 * Creates a new Filter Expression object. This expression wraps an existing Filter expression.
	 * @param innerExpression The existing expression to wrap.
	 */
	public LastThirtyDaysExpression( FilterExpression innerExpression )
	{
		super( innerExpression );
	}
	
    /* @hide */
	public FilterExpressionWrapperType getWrapperType()
	{
		return FilterExpressionWrapperType.LAST30;
	}

    /* @hide */
	protected IFilterExpression build()
	{
		// Uses the factory's today override unless it equals the DateHelpers minimum value;
		// otherwise uses the current date.
		Calendar now = DateHelpers.areNotEqual(getFactory().getTodayOverride(), DateHelpers.getMinValue()) ? getFactory().getTodayOverride() : DateHelpers.getDate(Calendar.getInstance());
		Calendar ThirtyDaysAgo = DateHelpers.addDays(now, -30);

		// Both bounds are inclusive, so with now on the 31st the range starts on the 1st of that
		// month, spanning 31 calendar dates.
		FilterExpression leftExpr = getExpression().isLessThanOrEqualTo(getFactory().literal(now));
		FilterExpression rightExpr = getExpression().isGreaterThanOrEqualTo(getFactory().literal(ThirtyDaysAgo));
		
		FilterExpression  e = leftExpr.and(rightExpr);

		return e;
	}
}
