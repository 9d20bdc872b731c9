/*
 * Leaf node of a filter expression tree holding a literal: the token type records the literal's
 * kind, and the untyped value holds its content, which the printing helper formats according to
 * that kind.
 */
package com.lorvotor.mobile.controls;

class FilterSyntaxPrimitiveValueExpressionSyntax extends FilterSyntaxExpressionSyntax {

    private FilterSyntaxTokenType _valueType;

    public FilterSyntaxTokenType setValueType(FilterSyntaxTokenType value) { _valueType = value; return value;  }

    public FilterSyntaxTokenType getValueType() {
 return _valueType;  }

    private Object _value;

    public Object setValue(Object value) { _value = value; return value;  }

    public Object getValue() {
 return _value;  }

    /**
     * Double dispatch: routes the visitor to its primitive-value handler.
     */
    public void accept(FilterSyntaxVisitor visitor)
{
visitor.visitPrimitiveValueExpression(this);
}
}
