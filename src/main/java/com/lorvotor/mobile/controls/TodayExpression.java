package com.lorvotor.mobile.controls;

import java.util.Calendar;

/**
 * Represents a condition comparing a DateTime value to the Today wildcard value.
 */
public class TodayExpression extends WrapperExpression {

    /**
     * Creating a new instance of the TodayExpression class using a FilterExpression as the operand.
     */
    public TodayExpression(FilterExpression expression) {
        super(expression);
    }

    /**
     * Creating a new instance of the TodayExpression class using the field name.
     */
    public TodayExpression(String field) {
        super(field);
    }

    public FilterExpressionWrapperType getWrapperType() {
        return FilterExpressionWrapperType.TODAY;
    }

    protected IFilterExpression build() {
        Calendar today;
        // The override is read from this expression's factory, while the literals below come from
        // the shared FilterFactory instance.
        if (DateHelpers.areNotEqual(this.getFactory().getTodayOverride(), DateHelpers.getMinValue())) {
            today = this.getFactory().getTodayOverride();
        } else {
            today = DateHelpers.getDate(Calendar.getInstance());
        }

        FilterExpression monthLiteral = FilterFactory.getInstance().literal(DateHelpers.getMonth(today));
        FilterExpression dayLiteral = FilterFactory.getInstance().literal(DateHelpers.getDay(today));
        FilterExpression yearLiteral = FilterFactory.getInstance().literal(DateHelpers.getYear(today));

        FilterExpression monthExpression = this.getExpression().month().isEqualTo(monthLiteral);
        FilterExpression dayExpression = this.getExpression().day().isEqualTo(dayLiteral);
        FilterExpression yearExpression = this.getExpression().year().isEqualTo(yearLiteral);

        // Day, month and year must all match. Comparing the day alone would also match that day in
        // every other month.
        IFilterExpression expr = monthExpression.and(dayExpression).and(yearExpression);
        return expr;
    }
}
