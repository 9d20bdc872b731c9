/*
 * Binds a name to an expression, forming the entries of a DefinesListNode and the targets of
 * DefineReferenceNode. Both replacement methods keep the name and rebuild the node only when the
 * expression changes. Otherwise they return this, which lets DefinesListNode keep untouched
 * entries as the same instances.
 */
package com.lorvotor.reveal.core.query;

import java.util.ArrayList;

public class DefineNode extends QueryNode
{

	private String setName(String value)
	{
		this._name = value;
		return value;
	}
	private String _name;
	public String getName()
	{
		return this._name;
	}

	private ExpressionNode setExpression(ExpressionNode value)
	{
		this._expression = value;
		return value;
	}
	private ExpressionNode _expression;
	public ExpressionNode getExpression()
	{
		return this._expression;
	}

	public DefineNode(String name, ExpressionNode expression)
	{
		this.setName(name);
		this.setExpression(expression);
	}

	@Override
	protected QueryNode queryNodeByReplacing(QueryNode originalNode, QueryNode newNode)
	{
		// Only the bound expression is a child, matched by reference.
		if (this.getExpression() == originalNode)
		{
			return new DefineNode(this.getName(), (ExpressionNode)newNode);
		}

		throw new RuntimeException("Invalid replacement element");
	}

    /**
     * Rewrites references inside the expression to point at the new defines; the name carries over
     * unchanged.
     */
    public QueryNode queryNodeByReplacingDefines(ArrayList<DefineNode> oldDefines, ArrayList<DefineNode> newDefines) {
    	        ExpressionNode newExpression = (ExpressionNode)this.getExpression().queryNodeByReplacingDefines(oldDefines, newDefines);

    	        if (newExpression == this.getExpression())
    	        {
    	            return this;
    	        }

    	        return new DefineNode(this.getName(), newExpression);
    }
}
