/*
 * Walks a filter expression tree depth-first and sends each node to a per-kind method chosen by
 * its flags. Operations visit left then right, functions visit their arguments in index order, and
 * wrappers are replaced by their inner expression. Literal and property-reference nodes are leaves
 * whose methods do nothing here, so a subclass overrides them to act on each leaf.
 */
package com.lorvotor.mobile.controls;

public class FilterExpressionVisitor
{
	public void visit(IFilterExpression expression)
	{
		// Only a null root throws; visitOperationExpression null-checks operands before recursing,
		// so a null operand never reaches this point.
		if (expression == null)
		{
			throw new UnsupportedOperationException("Expected an expression but found none");
		}
		else if (expression.getIsOperation())
		{
			this.visitOperationExpression((IOperationFilterExpression)expression);
		}
		else if (expression.getIsFunction())
		{
			this.visitFunctionExpression((IFunctionFilterExpression)expression);
		}
		else if (expression.getIsLiteral())
		{
			this.visitLiteralExpression((ILiteralFilterExpression)expression);
		}
		else if (expression.getIsPropertyReference())
		{
			this.visitPropertyReferenceExpression((IPropertyReferenceFilterExpression)expression);
		}
		else if (expression.getIsWrapper())
		{
			// Wrapper is the last kind checked, and a node with none of the five flags set is
			// skipped without error.
			WrapperExpression wrapped = (WrapperExpression)expression;
			// The inner expression is read only after ensureInnerExpression has run, then visited
			// like any other node.
			wrapped.ensureInnerExpression();
			this.visit(wrapped.getInnerExpression());
		}
	}

	public void visitOperationExpression(IOperationFilterExpression expression)
	{
		if (expression.getLeft() != null)
		{
			this.visit(expression.getLeft());
		}

		if (expression.getRight() != null)
		{
			this.visit(expression.getRight());
		}
	}

	public void visitFunctionExpression(IFunctionFilterExpression expression)
	{
		// The argument collection is fetched again on every pass and visited from index 0 upward.
		for (int i = 0; i < expression.getFunctionArguments().getAll().getCount(); i++)
		{
			this.visit(expression.getFunctionArguments().getAll().getItem(i));
		}
	}

	public void visitLiteralExpression(ILiteralFilterExpression expression)
	{

	}

	public void visitPropertyReferenceExpression(IPropertyReferenceFilterExpression expression)
	{

	}
}
