/*
 * Parse-tree node for a binary operator: holds the operator's token type and its left and right
 * operand subtrees, and routes a visitor to visitBinaryOperatorExpression.
 */
package com.lorvotor.mobile.controls;

class FilterSyntaxBinaryOperatorExpressionSyntax extends FilterSyntaxExpressionSyntax
{
	private FilterSyntaxTokenType _operation;
	private FilterSyntaxExpressionSyntax _left;
	private FilterSyntaxExpressionSyntax _right;
	public FilterSyntaxTokenType setOperation(FilterSyntaxTokenType value)
	{
		_operation = value;
		return value;
	}

	public FilterSyntaxTokenType getOperation()
	{
		return _operation;
	}

	public FilterSyntaxExpressionSyntax setLeft(FilterSyntaxExpressionSyntax value)
	{
		_left = value;
		return value;
	}

	public FilterSyntaxExpressionSyntax getLeft()
	{
		return _left;
	}

	public FilterSyntaxExpressionSyntax setRight(FilterSyntaxExpressionSyntax value)
	{
		_right = value;
		return value;
	}

	public FilterSyntaxExpressionSyntax getRight()
	{
		return _right;
	}

	/**
	 * The node picks the visitor method itself, so the visitor needs no type checks; operands are
	 * not visited here, and walking them is left to the visitor.
	 */
	@Override
	public void accept(FilterSyntaxVisitor visitor)
	{
		visitor.visitBinaryOperatorExpression(this);
	}
}
