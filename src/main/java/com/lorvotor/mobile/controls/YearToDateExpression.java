package com.lorvotor.mobile.controls;

import java.util.Calendar;

/*
*This expression evaluates to true for items that occur from the start of the current year through today (if the current date were set to '2010-08-10', it would evaluate to true for values between '2010-01-01' and '2010-08-10')
*/
public class YearToDateExpression extends WrapperExpression
{
    /**
    * Creates a new instance of the YearToDateExpression class given a propertyName.
    *
    */
    public YearToDateExpression(String propertyName)
    {
        super(propertyName);
    }

    /**
    * Creates a new instance of the YearToDateExpression class given an expression to wrap.
    *
    */
    public YearToDateExpression(FilterExpression expression)
    {
        super(expression);
    }

    /**
    The type of the wrapper date range expression.
    */
    public FilterExpressionWrapperType getWrapperType()
    {
        return FilterExpressionWrapperType.YEAR_TO_DATE;
    }

    /**
     * Matches the same year, and then either an earlier month, or the same month on or before
     * today. For 2010-08-10: 2010-07-31 and 2010-08-10 match; 2010-08-11 and 2009-12-31 do not.
     */
    protected IFilterExpression build()
    {
        Calendar day;

        // The minimum date marks that no override is set. "Today" is taken when the expression is
        // built, not each time it is evaluated.
        if (DateHelpers.areNotEqual(this.getFactory().getTodayOverride(), DateHelpers.getMinValue()))
        {
            day = this.getFactory().getTodayOverride();
        }
        else
        {
            day = DateHelpers.getDate(Calendar.getInstance());
        }

        return (IFilterExpression) (
            this.getExpression().year().isEqualTo(this.getFactory().literal(Integer.valueOf(DateHelpers.getYear(day))))
                .and(
                this.getExpression().month().isEqualTo(this.getFactory().literal(Integer.valueOf(DateHelpers.getMonth(day))))
                .and(
                this.getExpression().day().isLessThanOrEqualTo(this.getFactory().literal(Integer.valueOf(DateHelpers.getDay(day))))
                )
                .or(
                this.getExpression().month().isLessThan(this.getFactory().literal(Integer.valueOf(DateHelpers.getMonth(day))))
                )
                )
                );
    }
}
