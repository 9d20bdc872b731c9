/*
 * Parse-tree node holding a token type and a value, dispatched to visitNullExpression; nothing in
 * this class limits the value to null.
 */
package com.lorvotor.mobile.controls;

class FilterSyntaxNullExpressionSyntax extends FilterSyntaxExpressionSyntax
{
	private FilterSyntaxTokenType _valueType;
	private Object _value;
	public FilterSyntaxTokenType setValueType(FilterSyntaxTokenType value)
	{
		_valueType = value;
		return value;
	}

	public FilterSyntaxTokenType getValueType()
	{
		return _valueType;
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
		visitor.visitNullExpression(this);
	}
}
