/*
 * Filter wrapper, reported as type Q3, that matches dates in the third quarter, built over a
 * property name or an existing expression.
 */
package com.lorvotor.mobile.controls;

public class Q3Expression extends WrapperExpression {
    public Q3Expression(String property) {
        super(property);
    }

    public Q3Expression(FilterExpression property) {
        super(property);
    }

    @Override
    public FilterExpressionWrapperType getWrapperType() {
        return FilterExpressionWrapperType.Q3;
    }

    @Override
    protected IFilterExpression build() {
        // Joins three month equality tests with or, so months 7, 8 and 9 match and every other
        // month fails.
        return getExpression().month().isEqualTo(getFactory().literal(7)).or(getExpression().month().isEqualTo(getFactory().literal(8))).or(getExpression().month().isEqualTo(getFactory().literal(9)));
    }
}
