/*
 * Unary test for a non-null operand, always typed BOOLEAN1; replacement and define rewriting build
 * a new IsNotNullNode only when the operand changes.
 */
package com.lorvotor.reveal.core.query;

import com.lorvotor.mobile.controls.Func__2;
import com.lorvotor.reportplus.dashboardmodel.DashboardDataType;

public class IsNotNullNode extends UnaryOperationNode {
	public IsNotNullNode(ExpressionNode argument) {
		super(argument);

	}
	@Override
	protected QueryNode queryNodeByReplacing(QueryNode toReplace, QueryNode replacement) {
		// Only the operand itself, compared by reference, can be replaced; any other node throws.
		if (this.getOperand() != toReplace) {
			throw new RuntimeException("Invalid replacement element");
		}

		return new IsNotNullNode((ExpressionNode)replacement);
	}

	@Override
	public QueryNode queryNodeByReplacingDefines(java.util.ArrayList<DefineNode> definesToReplace, java.util.ArrayList<DefineNode> replacementDefines) {
		ExpressionNode newOperand = (ExpressionNode)this.getOperand().queryNodeByReplacingDefines(definesToReplace, replacementDefines);
		// Reusing this node when the operand comes back unchanged lets parents detect no change by
		// reference comparison.
		if (newOperand == this.getOperand()) {
			return this;
		}
		return new IsNotNullNode(newOperand);
	}
	/**
	 * Infers the data type of the expression node.
	 */
	public DashboardDataType inferType(Func__2<ExpressionNode, DashboardDataType> expressionTypes, Func__2<java.lang.String, DashboardDataType> fieldTypes) {
		return DashboardDataType.BOOLEAN1;
	}
}
