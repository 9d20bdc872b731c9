/*
 * Filter wrapper, reported as type Q2, that matches dates in the second quarter, built over a
 * property name or an existing expression.
 */
package com.lorvotor.mobile.controls;

public class Q2Expression extends WrapperExpression {
    public Q2Expression(String property) {
        super(property);
    }

    public Q2Expression(FilterExpression property) {
        super(property);
    }

    @Override
    public FilterExpressionWrapperType getWrapperType() {
        return FilterExpressionWrapperType.Q2;
    }

    @Override
    protected IFilterExpression build() {
        // Joins three month equality tests with or, so months 4, 5 and 6 match and every other
        // month fails.
        return getExpression().month().isEqualTo(getFactory().literal(4)).or(getExpression().month().isEqualTo(getFactory().literal(5))).or(getExpression().month().isEqualTo(getFactory().literal(6)));
    }
}
