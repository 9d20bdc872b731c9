/*
 * Parse-tree node wrapping one inner expression subtree; accept calls visitParenthesisExpression
 * and leaves walking the inner subtree to the visitor.
 */
package com.lorvotor.mobile.controls;

class FilterSyntaxParenthesisExpressionSyntax extends FilterSyntaxExpressionSyntax
{
	private FilterSyntaxExpressionSyntax _expression;
	public FilterSyntaxExpressionSyntax setExpression(FilterSyntaxExpressionSyntax value)
	{
		_expression = value;
		return value;
	}

	public FilterSyntaxExpressionSyntax getExpression()
	{
		return _expression;
	}

	@Override
	public void accept(FilterSyntaxVisitor visitor)
	{
		visitor.visitParenthesisExpression(this);
	}
}
