package com.lorvotor.mobile.controls;

import java.util.Calendar;

/**
 * Represents a condition comparing a DateTime value to the ThisQuarter wildcard value.
 */
public class ThisQuarterExpression extends WrapperExpression {

    /**
     * Creating a new instance of the ThisQuarterExpression class using a FilterExpression as the operand.
     */
    public ThisQuarterExpression(FilterExpression expression) {
        super(expression);
    }

    /**
     * Creating a new instance of the ThisQuarterExpression class using the field name.
     */
    public ThisQuarterExpression(String field) {
        super(field);
    }

    public FilterExpressionWrapperType getWrapperType() {
        return FilterExpressionWrapperType.THIS_QUARTER;
    }

    protected IFilterExpression build() {
        Calendar today;
        if (DateHelpers.areNotEqual(this.getFactory().getTodayOverride(), DateHelpers.getMinValue())) {
            today = this.getFactory().getTodayOverride();
        } else {
            today = DateHelpers.getDate(Calendar.getInstance());
        }

        // The year is matched as well, so the same quarter of another year does not pass.
        FilterExpression yearLiteral = this.getFactory().literal(Integer.valueOf(DateHelpers.getYear(today)));

        FilterExpression yearExpression = this.getExpression().year().isEqualTo(yearLiteral);
        FilterExpression quarterExpression = null;

        // Months are 1-based: 1–3 map to Q1, 4–6 to Q2, 7–9 to Q3, and every other value to Q4.
        // Month 8 gives year == Y and Q3.
        if (DateHelpers.getMonth(today) == 1 || DateHelpers.getMonth(today) == 2 || DateHelpers.getMonth(today) == 3) {
            quarterExpression = this.getExpression().isQ1();
        } else if (DateHelpers.getMonth(today) == 4 || DateHelpers.getMonth(today) == 5 || DateHelpers.getMonth(today) == 6) {
            quarterExpression = this.getExpression().isQ2();
        } else if (DateHelpers.getMonth(today) == 7 || DateHelpers.getMonth(today) == 8 || DateHelpers.getMonth(today) == 9) {
            quarterExpression = this.getExpression().isQ3();
        } else {
            quarterExpression = this.getExpression().isQ4();
        }

        IFilterExpression expr = yearExpression.and(quarterExpression);
        return expr;
    }
}
