/*
 * Filter wrapper, reported as type Q1, that matches dates in the first quarter, built over a
 * property name or an existing expression.
 */
package com.lorvotor.mobile.controls;

public class Q1Expression extends WrapperExpression {
    public Q1Expression(String property) {
        super(property);
    }

    public Q1Expression(FilterExpression property) {
        super(property);
    }

    @Override
    public FilterExpressionWrapperType getWrapperType() {
        return FilterExpressionWrapperType.Q1;
    }

    @Override
    protected IFilterExpression build() {
        // Joins three month equality tests with or, so months 1, 2 and 3 match and every other
        // month fails.
        return getExpression().month().isEqualTo(getFactory().literal(1)).or(getExpression().month().isEqualTo(getFactory().literal(2))).or(getExpression().month().isEqualTo(getFactory().literal(3)));
    }
}
