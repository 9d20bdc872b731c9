/*
 * Filter wrapper, reported as type Q4, that matches dates in the fourth quarter, built over a
 * property name or an existing expression.
 */
package com.lorvotor.mobile.controls;

public class Q4Expression extends WrapperExpression {
    public Q4Expression(String property) {
        super(property);
    }

    public Q4Expression(FilterExpression property) {
        super(property);
    }

    @Override
    public FilterExpressionWrapperType getWrapperType() {
        return FilterExpressionWrapperType.Q4;
    }

    @Override
    protected IFilterExpression build() {
        // Joins three month equality tests with or, so months 10, 11 and 12 match and every other
        // month fails.
        return getExpression().month().isEqualTo(getFactory().literal(10)).or(getExpression().month().isEqualTo(getFactory().literal(11))).or(getExpression().month().isEqualTo(getFactory().literal(12)));
    }
}
