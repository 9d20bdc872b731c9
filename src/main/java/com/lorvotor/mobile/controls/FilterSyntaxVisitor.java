package com.lorvotor.mobile.controls;

/**
 * Base visitor for filter expression trees, with one handler per node kind. Each handler forwards
 * to defaultVisit, which does nothing, so subclasses override only the kinds they need. visit
 * calls the node's accept, which calls back the matching handler. Descending into child nodes is
 * left to the overriding handlers, since none here do it.
 */
class FilterSyntaxVisitor {

    public FilterSyntaxVisitor()
{
}

    /**
     * Entry point; the expression must be non-null because accept is called on it directly.
     */
    public void visit(FilterSyntaxExpressionSyntax expression)
{
expression.accept(this);
}

    public void visitUnaryOperatorExpression(FilterSyntaxUnaryOperatorExpressionSyntax unary)
{
defaultVisit(unary);
}

    public void visitBinaryOperatorExpression(FilterSyntaxBinaryOperatorExpressionSyntax binary)
{
defaultVisit(binary);
}

    public void visitIdentifierExpression(FilterSyntaxIdentifierExpressionSyntax identifier)
{
defaultVisit(identifier);
}

    public void visitMemberExpression(FilterSyntaxMemberExpressionSyntax member)
{
defaultVisit(member);
}

    public void visitMethodCallExpression(FilterSyntaxMethodCallExpressionSyntax methodCall)
{
defaultVisit(methodCall);
}

    public void visitNullExpression(FilterSyntaxNullExpressionSyntax nullSyntax)
{
defaultVisit(nullSyntax);
}

    public void visitParenthesisExpression(FilterSyntaxParenthesisExpressionSyntax parenthesis)
{
defaultVisit(parenthesis);
}

    public void visitPrimitiveValueExpression(FilterSyntaxPrimitiveValueExpressionSyntax primitive)
{
defaultVisit(primitive);
}

    /**
     * Shared fallback for every node kind; overriding it handles all kinds without their own
     * override in one place.
     */
    public void defaultVisit(FilterSyntaxExpressionSyntax defaultExpression)
{
}
}
