/*
 * Logical negation of one operand, typed BOOLEAN1 whatever the operand's type; a new NotNode is
 * built only when replacement or define rewriting changes the operand.
 */
package com.lorvotor.reveal.core.query;

import com.lorvotor.mobile.controls.Func__2;
import com.lorvotor.reportplus.dashboardmodel.DashboardDataType;

public class NotNode extends UnaryOperationNode {
	public NotNode(ExpressionNode argument) {
		super(argument);

	}
	@Override
	protected QueryNode queryNodeByReplacing(QueryNode toReplace, QueryNode replacement) {
		// Only the reference-equal operand may be swapped; any other node throws an exception.
		if (this.getOperand() != toReplace) {
			throw new RuntimeException("Invalid replacement element");
		}

		return new NotNode((ExpressionNode)replacement);
	}

	@Override
	public QueryNode queryNodeByReplacingDefines(java.util.ArrayList<DefineNode> definesToReplace, java.util.ArrayList<DefineNode> replacementDefines) {
		ExpressionNode newOperand = (ExpressionNode)this.getOperand().queryNodeByReplacingDefines(definesToReplace, replacementDefines);
		// Keeping this node when the operand is unchanged lets ancestors also skip rebuilding by
		// reference comparison.
		if (newOperand == this.getOperand()) {
			return this;
		}
		return new NotNode(newOperand);
	}
	/**
	 * Infers the data type of the expression node.
	 */
	public DashboardDataType inferType(Func__2<ExpressionNode, DashboardDataType> expressionTypes, Func__2<java.lang.String, DashboardDataType> fieldTypes) {
		return DashboardDataType.BOOLEAN1;
	}
}
