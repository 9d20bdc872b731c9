/*
 * Unary test for a null operand, always typed BOOLEAN1; define rewriting and replacement build a
 * new IsNullNode only when the operand actually changes.
 */
package com.lorvotor.reveal.core.query;

import com.lorvotor.mobile.controls.Func__2;
import com.lorvotor.reportplus.dashboardmodel.DashboardDataType;

public class IsNullNode extends UnaryOperationNode {
	public IsNullNode(ExpressionNode argument) {
		super(argument);

	}
	@Override
	protected QueryNode queryNodeByReplacing(QueryNode toReplace, QueryNode replacement) {
		// The operand is matched by reference; any other node is rejected with an exception.
		if (this.getOperand() != toReplace) {
			throw new RuntimeException("Invalid replacement element");
		}

		return new IsNullNode((ExpressionNode)replacement);
	}

	@Override
	public QueryNode queryNodeByReplacingDefines(java.util.ArrayList<DefineNode> definesToReplace, java.util.ArrayList<DefineNode> replacementDefines) {
		ExpressionNode newOperand = (ExpressionNode)this.getOperand().queryNodeByReplacingDefines(definesToReplace, replacementDefines);
		// Returning this for an unchanged operand lets callers see by reference that nothing was
		// rewritten.
		if (newOperand == this.getOperand()) {
			return this;
		}
		return new IsNullNode(newOperand);
	}
	/**
	 * Infers the data type of the expression node.
	 */
	public DashboardDataType inferType(Func__2<ExpressionNode, DashboardDataType> expressionTypes, Func__2<java.lang.String, DashboardDataType> fieldTypes) {
		return DashboardDataType.BOOLEAN1;
	}
}
