/*
 * Tree node for a prefix operator applied to one operand: op holds the operator's token type,
 * which the printing helper can render with operatorToString, and expression holds the operand
 * subtree.
 */
package com.lorvotor.mobile.controls;

class FilterSyntaxUnaryOperatorExpressionSyntax extends FilterSyntaxExpressionSyntax {

    private FilterSyntaxTokenType _op;

    public FilterSyntaxTokenType setOp(FilterSyntaxTokenType value) { _op = value; return value;  }

    public FilterSyntaxTokenType getOp() {
 return _op;  }

    private FilterSyntaxExpressionSyntax _expression;

    public FilterSyntaxExpressionSyntax setExpression(FilterSyntaxExpressionSyntax value) { _expression = value; return value;  }

    public FilterSyntaxExpressionSyntax getExpression() {
 return _expression;  }

    /**
     * Calls the visitor's unary handler; that handler decides whether to descend into the operand.
     */
    public void accept(FilterSyntaxVisitor visitor)
{
visitor.visitUnaryOperatorExpression(this);
}
}
