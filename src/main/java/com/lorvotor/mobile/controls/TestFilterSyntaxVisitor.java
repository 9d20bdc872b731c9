/*
 * Walks a filter syntax tree and writes a text form of it into one string builder, which getResult
 * returns. Operators print in prefix form inside double brackets, as "[[op left right]]".
 * FilterSyntaxPrintingHelper supplies the text for identifiers, literals and operators. Output
 * accumulates across visits, so visiting a second tree appends to the text of the first.
 */
package com.lorvotor.mobile.controls;

/**
 * @hide 
 */

class TestFilterSyntaxVisitor extends FilterSyntaxVisitor {

    public TestFilterSyntaxVisitor() {

        this._sb = new IGStringBuilder();
    }

    private IGStringBuilder _sb;

    public String getResult() {

        return this._sb.toString();
    }

    /**
     * Prints the operator, then the left and right operands, separated by single spaces; nested
     * operators give nested brackets such as "[[op a [[op b c]]]]".
     */
    public void visitBinaryOperatorExpression(FilterSyntaxBinaryOperatorExpressionSyntax expression) {

        this._sb.append("[[");
        this._sb.append(FilterSyntaxPrintingHelper.operatorToString(expression.getOperation()));
        this._sb.append(" ");

        this.visit(expression.getLeft());

        this._sb.append(" ");
        this.visit(expression.getRight());

        this._sb.append("]]");
    }

    public void visitIdentifierExpression(FilterSyntaxIdentifierExpressionSyntax expression) {

        this._sb.append(FilterSyntaxPrintingHelper.identifierToString(expression));
    }

    /**
     * A member with a sub-member prints as "member.subMember"; without one, only the member is
     * printed.
     */
    public void visitMemberExpression(FilterSyntaxMemberExpressionSyntax expression) {

        this.visit(expression.getMember());

        if (expression.getSubMember() != null) {
            this._sb.append(".");
            this.visit(expression.getSubMember());
        }
    }

    /**
     * Prints the method node, then its arguments in parentheses separated by ", "; a null argument
     * array prints "()", the same as an empty one.
     */
    public void visitMethodCallExpression(FilterSyntaxMethodCallExpressionSyntax expression) {

        this.visit(expression.getMethod());

        this._sb.append("(");

        if (expression.getArguments() != null) {
            boolean isFirst = true;
            for (int i = 0; i < expression.getArguments().length; i++) {
                FilterSyntaxExpressionSyntax argument = expression.getArguments()[i];
                if (isFirst) {
                    isFirst = false;
                } else {
                    this._sb.append(", ");
                }

                this.visit(argument);
            }
        }

        this._sb.append(")");
    }

    public void visitNullExpression(FilterSyntaxNullExpressionSyntax expression) {

        this._sb.append("null");
    }

    public void visitParenthesisExpression(FilterSyntaxParenthesisExpressionSyntax expression) {

        this._sb.append("(");
        this.visit(expression.getExpression());

        this._sb.append(")");
    }

    public void visitPrimitiveValueExpression(FilterSyntaxPrimitiveValueExpressionSyntax expression) {

        this._sb.append(FilterSyntaxPrintingHelper.primitiveValueToString(expression));
    }

    /**
     * Uses the same bracketed prefix form as binary operators, with one operand.
     */
    public void visitUnaryOperatorExpression(FilterSyntaxUnaryOperatorExpressionSyntax expression) {

        this._sb.append("[[");
        this._sb.append(FilterSyntaxPrintingHelper.operatorToString(expression.getOp()));
        this._sb.append(" ");
        this.visit(expression.getExpression());

        this._sb.append("]]");
    }

}
