/*
 * Arithmetic on two operands with a NumericOperator; its type is always NUMBER without looking at
 * either operand, and rewriting builds a new node that keeps the operator.
 */
package com.lorvotor.reveal.core.query;

import com.lorvotor.mobile.controls.Func__2;
import com.lorvotor.reportplus.dashboardmodel.DashboardDataType;

public class NumericBinaryOperationNode extends BinaryOperationNode {
	/**
	 * Starts as ADDITION and is then overwritten by the constructor; a null operator argument is
	 * stored as null.
	 */
	private NumericOperator _operator = NumericOperator.__DEFAULT;
	private NumericOperator setOperator(NumericOperator value) {
		this._operator = value;
		return value;
	}
	public NumericOperator getOperator() {
		return this._operator;
	}
	public NumericBinaryOperationNode(NumericOperator operator, ExpressionNode leftOperand, ExpressionNode rightOperand) {
		super(leftOperand, rightOperand);

		this.setOperator(operator);
	}
	@Override
	protected QueryNode queryNodeByReplacing(QueryNode toReplace, QueryNode replacement) {
		// The left side is checked first, so if one node object is both operands only the left is
		// replaced: for x + x, replacing x with y gives y + x.
		if (this.getLeftOperand() == toReplace) {
			return new NumericBinaryOperationNode(this.getOperator(), (ExpressionNode)replacement, this.getRightOperand());
		} else if (this.getRightOperand() == toReplace) {
			return new NumericBinaryOperationNode(this.getOperator(), this.getLeftOperand(), (ExpressionNode)replacement);
		}

		throw new RuntimeException("Invalid replacement element");
	}

	@Override
	public QueryNode queryNodeByReplacingDefines(java.util.ArrayList<DefineNode> definesToReplace, java.util.ArrayList<DefineNode> replacementDefines) {
		QueryNode newLeftOperand = this.getLeftOperand().queryNodeByReplacingDefines(definesToReplace, replacementDefines);
		QueryNode newRightOperand = this.getRightOperand().queryNodeByReplacingDefines(definesToReplace, replacementDefines);
		// Both sides are rewritten before the check, and this node is reused only when both come
		// back as the same objects.
		if (newLeftOperand == this.getLeftOperand() && newRightOperand == this.getRightOperand()) {
			return this;
		}
		return new NumericBinaryOperationNode(this.getOperator(), (ExpressionNode)newLeftOperand, (ExpressionNode)newRightOperand);
	}
	/**
	 * Infers the data type of the expression node.
	 */
	public DashboardDataType inferType(Func__2<ExpressionNode, DashboardDataType> expressionTypes, Func__2<java.lang.String, DashboardDataType> fieldTypes) {
		return DashboardDataType.NUMBER;
	}
}
