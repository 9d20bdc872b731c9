package com.lorvotor.mobile.controls;

import java.util.Calendar;

/**
 * Represents a condition comparing a DateTime value to the ThisMonth wildcard value.
 */
public class ThisMonthExpression extends WrapperExpression {

    /**
     * Creates a new instance of the ThisMonthExpression class using a FilterExpression as the operand.
     */
    public ThisMonthExpression(FilterExpression expression) {
        super(expression);
    }

    /**
     * Creating a new instance of the ThisMonthExpression class using the field name.
     */
    public ThisMonthExpression(String field) {
        super(field);
    }

    public FilterExpressionWrapperType getWrapperType() {
        return FilterExpressionWrapperType.THIS_MONTH;
    }

    protected IFilterExpression build() {
        Calendar today;
        // The factory's override is used unless it equals the minimum date value, which stands for
        // "no override". The date is read each time build runs.
        if (DateHelpers.areNotEqual(this.getFactory().getTodayOverride(), DateHelpers.getMinValue())) {
            today = this.getFactory().getTodayOverride();
        } else {
            today = DateHelpers.getDate(Calendar.getInstance());
        }

        // Both year and month must match. Today in month 3 of year Y gives year == Y and month ==
        // 3, so month 3 of other years is excluded.
        FilterExpression yearLiteral = this.getFactory().literal(Integer.valueOf(DateHelpers.getYear(today)));
        FilterExpression monthLiteral = this.getFactory().literal(Integer.valueOf(DateHelpers.getMonth(today)));

        FilterExpression yearExpression = this.getExpression().year().isEqualTo(yearLiteral);
        FilterExpression monthExpression = this.getExpression().month().isEqualTo(monthLiteral);

        IFilterExpression expr = yearExpression.and(monthExpression);
        return expr;
    }
}
