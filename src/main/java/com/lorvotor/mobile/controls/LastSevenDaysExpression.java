package com.lorvotor.mobile.controls;

import java.util.Calendar;

/**
 * Class defines a last seven days filter on a FilterExpression.
 */
public class LastSevenDaysExpression extends WrapperExpression
{
	/**
	 * Creates a new LastSevenDaysExpression Filter Expression
	 * @param dataSource The data source to build the expression for.
	 */
	public LastSevenDaysExpression( String dataSource )
	{
		super( dataSource );
	}

	/**
	 * Creates a new Filter Expression object. This expression wraps an existing Filter expression.
	 * @param innerExpression The existing expression to wrap.
	 */
	public LastSevenDaysExpression( FilterExpression innerExpression )
	{
		super( innerExpression );
	}

    /* @hide */
	public FilterExpressionWrapperType getWrapperType()
	{
		return FilterExpressionWrapperType.LAST7;
	}

    /* @hide */
	protected IFilterExpression build()
	{
		// Uses the factory's today override unless it equals the DateHelpers minimum value;
		// otherwise uses the current date.
		Calendar now = DateHelpers.areNotEqual(getFactory().getTodayOverride(), DateHelpers.getMinValue()) ? getFactory().getTodayOverride() : DateHelpers.getDate(Calendar.getInstance());
		Calendar sevenDaysAgo = DateHelpers.addDays(now, -7);


		// Both bounds are inclusive, so with now on the 10th the range runs from the 3rd through
		// the 10th, eight calendar dates.
		FilterExpression leftExpr = getExpression().isLessThanOrEqualTo(getFactory().literal(now));
		FilterExpression rightExpr = getExpression().isGreaterThanOrEqualTo(getFactory().literal(sevenDaysAgo));

		FilterExpression  e = leftExpr.and(rightExpr);
		

		return e;
	}
}
