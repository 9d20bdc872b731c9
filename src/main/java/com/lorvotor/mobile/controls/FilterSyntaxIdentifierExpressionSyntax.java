/*
 * Parse-tree leaf holding a token type and an untyped value, dispatched to
 * visitIdentifierExpression; setters return the value they store, so they can be used inside
 * expressions.
 */
package com.lorvotor.mobile.controls;

class FilterSyntaxIdentifierExpressionSyntax extends FilterSyntaxExpressionSyntax
{
	private FilterSyntaxTokenType _token;
	private Object _value;
	public FilterSyntaxTokenType setToken(FilterSyntaxTokenType value)
	{
		_token = value;
		return value;
	}

	public FilterSyntaxTokenType getToken()
	{
		return _token;
	}

	public Object setValue(Object value)
	{
		_value = value;
		return value;
	}

	public Object getValue()
	{
		return _value;
	}

	@Override
	public void accept(FilterSyntaxVisitor visitor)
	{
		visitor.visitIdentifierExpression(this);
	}
}
