package com.lorvotor.mobile.controls;

/**
 * Represents a condition comparing a DateTime value to the ThisWeek wildcard value.
 */
public class ThisWeekExpression extends OffsettableWeekExpression {

    /**
     * Creating a new instance of th ThisWeekExpression class using a FilterExpression as the operand.
     */
    public ThisWeekExpression(FilterExpression expression) {
        super(expression);
    }

    /**
     * Creating a new instance of the ThisWeekExpression class using the field name.
     */
    public ThisWeekExpression(String field) {
        super(field);
    }

    /**
     * Only the wrapper type is supplied here. Building the condition is inherited from
     * OffsettableWeekExpression.
     */
    public FilterExpressionWrapperType getWrapperType() {
        return FilterExpressionWrapperType.THIS_WEEK;
    }
}
