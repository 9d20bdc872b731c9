package com.lorvotor.mobile.controls;

import java.util.Calendar;

/**
 * Class defines LastQuarter method on a FilterExpression.
 */
public class LastQuarterExpression extends WrapperExpression
{	
	/**
	 * Creates a new LastQuarter Filter Expression
	 * @param dataSource The data source to build the expression for.
	 */
	public LastQuarterExpression( String dataSource )	
	{
		super( dataSource );
	}

	/**
	 * Creates a new Filter Expression object. This expression wraps an existing Filter expression.
	 * @param innerExpression The existing expression to wrap.
	 */
	public LastQuarterExpression( FilterExpression innerExpression )
	{
		super( innerExpression );
	}

	/* @hide */
	public FilterExpressionWrapperType getWrapperType() 
	{
		return FilterExpressionWrapperType.LAST_QUARTER;
	}

	/* @hide */
	protected IFilterExpression build()
	{
		// Uses the factory's today override unless it equals the DateHelpers minimum value;
		// otherwise uses the current date.
		Calendar today = DateHelpers.areNotEqual(getFactory().getTodayOverride(), DateHelpers.getMinValue()) ? getFactory().getTodayOverride() : DateHelpers.getDate(Calendar.getInstance());
		int year = DateHelpers.getYear(today);

		FilterExpression thisYear = getExpression().year().isEqualTo(getFactory().literal(year));

		// Months run 1 to 12 here. In the first quarter the previous quarter is Q4 of the prior
		// year, so the year is decremented and thisYear rebuilt; e.g. February 2024 matches Q4 of
		// 2023.
		if ( (DateHelpers.getMonth(today) == 1) || (DateHelpers.getMonth(today) == 2) || (DateHelpers.getMonth(today) == 3) )
		{
			year--;
			thisYear = getExpression().year().isEqualTo(getFactory().literal(year));
			
			return thisYear.and(getExpression().isQ4()); // get Last years Q4
		}
		else if ( (DateHelpers.getMonth(today) == 4) || (DateHelpers.getMonth(today) == 5) || (DateHelpers.getMonth(today) == 6) )
		{
			// The other branches keep the current year: April to June gives Q1, July to September
			// Q2, October to December Q3.
			return thisYear.and(getExpression().isQ1()); 
		}
		else if ( (DateHelpers.getMonth(today) == 7) || (DateHelpers.getMonth(today) == 8) || (DateHelpers.getMonth(today) == 9) )
		{
			return thisYear.and(getExpression().isQ2());
		}
		else //10, 11, 12
		{
			return thisYear.and(getExpression().isQ3());
		}
	}
}
