/*
 * Base for expressions with exactly two operands, which the constructor stores and getters expose;
 * subclasses such as ComparisonNode build new instances instead of changing either side.
 */
package com.lorvotor.reveal.core.query;

public abstract class BinaryOperationNode extends ExpressionNode
{

	private ExpressionNode setLeftOperand(ExpressionNode value)
	{
		this._leftOperand = value;
		return value;
	}
	private ExpressionNode _leftOperand;
	public ExpressionNode getLeftOperand()
	{
		return this._leftOperand;
	}

	private ExpressionNode setRightOperand(ExpressionNode value)
	{
		this._rightOperand = value;
		return value;
	}
	private ExpressionNode _rightOperand;
	public ExpressionNode getRightOperand()
	{
		return this._rightOperand;
	}

	public BinaryOperationNode(ExpressionNode leftOperand, ExpressionNode rightOperand)
	{
		this.setLeftOperand(leftOperand);
		this.setRightOperand(rightOperand);
	}

}
