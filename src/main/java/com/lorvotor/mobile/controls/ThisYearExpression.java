package com.lorvotor.mobile.controls;

import java.util.Calendar;

/**
 * Represents a condition comparing a DateTime value to the ThisYear wildcard value.
 */
public class ThisYearExpression extends WrapperExpression {

    /**
     * Creating a new instance of the ThisYearExpression class using a FilterExpression as the operand.
     */
    public ThisYearExpression(FilterExpression expression) {
        super(expression);
    }

    /**
     * Creating a new instance of the ThisYearExpression class using the field name.
     */
    public ThisYearExpression(String field) {
        super(field);
    }

    public FilterExpressionWrapperType getWrapperType() {
        return FilterExpressionWrapperType.THIS_YEAR;
    }

    protected IFilterExpression build() {
        Calendar today;
        // The minimum date value means no override is set. In that case the current date is used.
        if (DateHelpers.areNotEqual(this.getFactory().getTodayOverride(), DateHelpers.getMinValue())) {
            today = this.getFactory().getTodayOverride();
        } else {
            today = DateHelpers.getDate(Calendar.getInstance());
        }

        FilterExpression yearLiteral = this.getFactory().literal(Integer.valueOf(DateHelpers.getYear(today)));

        // Only the year is compared, so every month and day of that year matches.
        IFilterExpression expr = this.getExpression().year().isEqualTo(yearLiteral);
        return expr;
    }
}
