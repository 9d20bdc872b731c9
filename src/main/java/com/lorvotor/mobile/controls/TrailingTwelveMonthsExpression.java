package com.lorvotor.mobile.controls;

import java.util.Calendar;

/**
*  Encapsulates the expression logic for the Previous Trailing 12 months date filter option.
*/
public class TrailingTwelveMonthsExpression extends WrapperExpression
{
	/**
	*  Creates an instance of the TrailingTwelveMonthsExpression.
	*/
	public TrailingTwelveMonthsExpression(String memberName) 
    {         
        super(memberName);
    }

	/**
	*  Creates an instance of the TrailingTwelveMonthsExpression with the specified expression.
	*/
	public TrailingTwelveMonthsExpression(FilterExpression expression)
    {         
        super(expression);
    }

	/**
	*  Gets the type of the wrapper
	*/
	public FilterExpressionWrapperType getWrapperType()
    {         
        return FilterExpressionWrapperType.TRAILING_TWELVE_MONTHS;
    }

	/**
	 * With reference day 15 of month 3 in year Y, the second branch matches year Y-1 from month 3
	 * day 15 to year end; the calls chain as (month = 3 and day >= 15) or month > 3.
	 */
	protected IFilterExpression build()
    {         
        // Uses the factory's today override unless it equals DateHelpers.getMinValue(), which
        // counts as unset; then today's date is used. The result is moved back 12 months.
        Calendar dateLessOneYear = DateHelpers.addMonths(DateHelpers.areNotEqual(getFactory().getTodayOverride(), DateHelpers.getMinValue()) ? getFactory().getTodayOverride() : DateHelpers.getDate(Calendar.getInstance()), -12);

        // year to date, or the rest of the previous year from the same day one year ago
        return getExpression().isYearToDate().or(
            getExpression().year().isEqualTo(getFactory().literal(DateHelpers.getYear(dateLessOneYear))).and(
                getExpression().month().isEqualTo(getFactory().literal(DateHelpers.getMonth(dateLessOneYear))).and(
                    getExpression().day().isGreaterThanOrEqualTo(getFactory().literal(DateHelpers.getDay(dateLessOneYear))))
                    .or(getExpression().month().isGreaterThan(getFactory().literal(DateHelpers.getMonth(dateLessOneYear)))
                    )));
    }
}
