/*
 * Parse-tree node pairing a member subtree with a sub-member subtree, both typed as general
 * expressions so either may be any node kind; accept calls visitMemberExpression without visiting
 * either child.
 */
package com.lorvotor.mobile.controls;

class FilterSyntaxMemberExpressionSyntax extends FilterSyntaxExpressionSyntax
{
	private FilterSyntaxExpressionSyntax _member;
	private FilterSyntaxExpressionSyntax _subMember;
	public FilterSyntaxExpressionSyntax setMember(FilterSyntaxExpressionSyntax value)
	{
		_member = value;
		return value;
	}

	public FilterSyntaxExpressionSyntax getMember()
	{
		return _member;
	}

	public FilterSyntaxExpressionSyntax setSubMember(FilterSyntaxExpressionSyntax value)
	{
		_subMember = value;
		return value;
	}

	public FilterSyntaxExpressionSyntax getSubMember()
	{
		return _subMember;
	}

	@Override
	public void accept(FilterSyntaxVisitor visitor)
	{
		visitor.visitMemberExpression(this);
	}
}
