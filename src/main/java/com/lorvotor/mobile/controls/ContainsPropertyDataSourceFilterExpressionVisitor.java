/*
 * Walks a filter expression and records whether any property reference matches the target name.
 * Once a match is found the flag stays true for the rest of this visitor's life.
 */
package com.lorvotor.mobile.controls;

public class ContainsPropertyDataSourceFilterExpressionVisitor extends FilterExpressionVisitor
{

	private boolean _contains = false;
	private String _targetProperty;

	public ContainsPropertyDataSourceFilterExpressionVisitor(String propertyName)
	{
		_targetProperty = propertyName;
	}

	public boolean getContains()
	{
		return _contains;
	}

	@Override
	public void visitPropertyReferenceExpression(IPropertyReferenceFilterExpression exp)
	{
		if ((exp.getIsPropertyReference()))
		{
			if (StringHelper.areEqual(exp.getPropertyReference(), _targetProperty))
			{
				_contains = true;
			}
		}
	}
}
