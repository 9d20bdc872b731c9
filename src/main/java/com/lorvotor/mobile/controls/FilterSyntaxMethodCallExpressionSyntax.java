/*
 * Parse-tree node for a call: a method subtree plus an array of argument subtrees, dispatched to
 * visitMethodCallExpression.
 */
package com.lorvotor.mobile.controls;

class FilterSyntaxMethodCallExpressionSyntax extends FilterSyntaxExpressionSyntax
{
	private FilterSyntaxExpressionSyntax _method;
	private FilterSyntaxExpressionSyntax[] _arguments;
	public FilterSyntaxExpressionSyntax setMethod(FilterSyntaxExpressionSyntax value)
	{
		_method = value;
		return value;
	}

	public FilterSyntaxExpressionSyntax getMethod()
	{
		return _method;
	}

	/**
	 * Keeps the caller's array reference itself, so later changes to that array show through
	 * getArguments.
	 */
	public FilterSyntaxExpressionSyntax[] setArguments(FilterSyntaxExpressionSyntax[] value)
	{
		_arguments = value;
		return value;
	}

	public FilterSyntaxExpressionSyntax[] getArguments()
	{
		return _arguments;
	}

	@Override
	public void accept(FilterSyntaxVisitor visitor)
	{
		visitor.visitMethodCallExpression(this);
	}
}
