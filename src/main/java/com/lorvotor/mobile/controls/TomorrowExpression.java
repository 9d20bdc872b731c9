package com.lorvotor.mobile.controls;

import java.util.Calendar;

/**
 * Represents a condition comparing a DateTime value to the Tomorrow wildcard value.
 */
public class TomorrowExpression extends WrapperExpression {

    /**
     * Creating a new instance of the TomorrowExpression class using a FilterExpression as the operand.
     */
    public TomorrowExpression(FilterExpression expression) {
        super(expression);
    }

    /**
     * Creating a new instance of the TomorrowExpression class using the field name.
     */
    public TomorrowExpression(String field) {
        super(field);
    }

    public FilterExpressionWrapperType getWrapperType() {
        return FilterExpressionWrapperType.TOMORROW;
    }

    protected IFilterExpression build() {
        Calendar base;
        // The same override rule as the other wrappers applies: the minimum date value means use
        // the current date.
        if (DateHelpers.areNotEqual(this.getFactory().getTodayOverride(), DateHelpers.getMinValue())) {
            base = this.getFactory().getTodayOverride();
        } else {
            base = DateHelpers.getDate(Calendar.getInstance());
        }

        // Day, month and year are all taken from the shifted date, so crossing a month or year
        // boundary is left to addDays.
        Calendar tomorrow = DateHelpers.addDays(base, 1.0);

        FilterExpression monthLiteral = FilterFactory.getInstance().literal(DateHelpers.getMonth(tomorrow));
        FilterExpression dayLiteral = FilterFactory.getInstance().literal(DateHelpers.getDay(tomorrow));
        FilterExpression yearLiteral = FilterFactory.getInstance().literal(DateHelpers.getYear(tomorrow));

        FilterExpression monthExpression = this.getExpression().month().isEqualTo(monthLiteral);
        FilterExpression dayExpression = this.getExpression().day().isEqualTo(dayLiteral);
        FilterExpression yearExpression = this.getExpression().year().isEqualTo(yearLiteral);

        // All three parts must match, so only that one calendar day passes.
        IFilterExpression expr = monthExpression.and(dayExpression).and(yearExpression);
        return expr;
    }
}
