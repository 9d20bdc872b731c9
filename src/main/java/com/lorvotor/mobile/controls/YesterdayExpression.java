package com.lorvotor.mobile.controls;

import java.util.Calendar;

/*
*This expression evaluates to true for items that occur yesterday (if the current date were set to '2010-08-10', it would evaluate to true if the item value equals '2010-08-09')
*/
public class YesterdayExpression extends WrapperExpression
{
    /**
    * Creates a new instance of the YesterdayExpression class given a propertyName.
    *
    */
    public YesterdayExpression(String propertyName)
    {
        super(propertyName);
    }

    /**
    * Creates a new instance of the YesterdayExpression class given an expression to wrap.
    *
    */
    public YesterdayExpression(FilterExpression expression)
    {
        super(expression);
    }

    /**
    The type of the wrapper date range expression.
    */
    public FilterExpressionWrapperType getWrapperType()
    {
        return FilterExpressionWrapperType.YESTERDAY;
    }

    /**
     * Like other wrappers, the date is fixed at build time and kept until the expression is
     * rebuilt.
     */
    protected IFilterExpression build()
    {
        Calendar day;

        if (DateHelpers.areNotEqual(this.getFactory().getTodayOverride(), DateHelpers.getMinValue()))
        {
            day = this.getFactory().getTodayOverride();
        }
        else
        {
            day = DateHelpers.getDate(Calendar.getInstance());
        }

        // Subtracting a day can cross a month or year boundary. From 2010-01-01 it gives
        // 2009-12-31, which is why month, day and year are all compared.
        day = DateHelpers.addDays(day, -1.0);

        FilterExpression month = FilterFactory.getInstance().literal(DateHelpers.getMonth(day));
        FilterExpression dayIndex = FilterFactory.getInstance().literal(DateHelpers.getDay(day));
        FilterExpression year = FilterFactory.getInstance().literal(DateHelpers.getYear(day));

        return (IFilterExpression) (this.getExpression().month().isEqualTo(month).and(this.getExpression().day().isEqualTo(dayIndex)).and(this.getExpression().year().isEqualTo(year)));
    }
}
