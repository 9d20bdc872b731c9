/*
 * Applies a NumericUnaryOperator to one operand; the result is typed NUMBER regardless of the
 * operand, and replacement returns a new node with the same operator.
 */
package com.lorvotor.reveal.core.query;

import com.lorvotor.mobile.controls.Func__2;
import com.lorvotor.reportplus.dashboardmodel.DashboardDataType;

public class NumericUnaryOperationNode extends UnaryOperationNode {
	/**
	 * Defaults to PLUS until the constructor sets the given operator.
	 */
	private NumericUnaryOperator _operator = NumericUnaryOperator.__DEFAULT;
	private NumericUnaryOperator setOperator(NumericUnaryOperator value) {
		this._operator = value;
		return value;
	}
	public NumericUnaryOperator getOperator() {
		return this._operator;
	}
	/**
	 * Takes the operand before the operator, the reverse of the binary node's argument order.
	 */
	public NumericUnaryOperationNode(ExpressionNode operand, NumericUnaryOperator operator) {
		super(operand);

		this.setOperator(operator);
	}
	@Override
	protected QueryNode queryNodeByReplacing(QueryNode toReplace, QueryNode replacement) {
		// Only a reference-equal operand can be swapped; any other node throws.
		if (this.getOperand() == toReplace) {
			return new NumericUnaryOperationNode((ExpressionNode)replacement, this.getOperator());
		}

		throw new RuntimeException("Invalid replacement element");
	}

	@Override
	public QueryNode queryNodeByReplacingDefines(java.util.ArrayList<DefineNode> definesToReplace, java.util.ArrayList<DefineNode> replacementDefines) {
		ExpressionNode newOperand = (ExpressionNode)this.getOperand().queryNodeByReplacingDefines(definesToReplace, replacementDefines);
		// An unchanged operand keeps this node, so callers can compare results by reference.
		if (newOperand == this.getOperand()) {
			return this;
		}
		return new NumericUnaryOperationNode(newOperand, this.getOperator());
	}
	/**
	 * Infers the data type of the expression node.
	 */
	public DashboardDataType inferType(Func__2<ExpressionNode, DashboardDataType> expressionTypes, Func__2<java.lang.String, DashboardDataType> fieldTypes) {
		return DashboardDataType.NUMBER;
	}
}
