/*
 * Base for expression nodes in the query tree: each instance gets a freshly generated UID when
 * constructed, subclasses supply type inference, and hasAggregateFunction walks the subtree
 * depth-first looking for an aggregate function call.
 */
package com.lorvotor.reveal.core.query;

import com.lorvotor.mobile.controls.Func__2;
import com.lorvotor.controls.NativeStringUtility;
import com.lorvotor.reportplus.dashboardmodel.DashboardDataType;

public abstract class ExpressionNode extends QueryNode {
	private java.lang.String _instanceId;
	private java.lang.String setInstanceId(java.lang.String value) {
		this._instanceId = value;
		return value;
	}
	public java.lang.String getInstanceId() {
		return this._instanceId;
	}
	public ExpressionNode() {

		// The ID has no public setter, so any node rebuilt by a replacement method gets a new ID
		// rather than the old one's.
		this.setInstanceId(NativeStringUtility.generateUID());
	}
	/**
	 * Each overload returns a new mutable list holding the given nodes in argument order.
	 */
	public static java.util.ArrayList<ExpressionNode> nodeList(ExpressionNode a) {
		java.util.ArrayList<ExpressionNode> result = new java.util.ArrayList<ExpressionNode>();
		result.add(a);

		return result;
	}

	public static java.util.ArrayList<ExpressionNode> nodeList(ExpressionNode a, ExpressionNode b) {
		java.util.ArrayList<ExpressionNode> result = new java.util.ArrayList<ExpressionNode>();
		result.add(a);
		result.add(b);

		return result;
	}

	public static java.util.ArrayList<ExpressionNode> nodeList(ExpressionNode a, ExpressionNode b, ExpressionNode c) {
		java.util.ArrayList<ExpressionNode> result = new java.util.ArrayList<ExpressionNode>();
		result.add(a);
		result.add(b);
		result.add(c);

		return result;
	}

	public boolean hasAggregateFunction() {
		AggregateSearchState state = new AggregateSearchState();
		// A holder object is needed because the anonymous callback cannot assign to a local
		// variable of this method.
		state.found = false;
		DFSVisitor.visit(this, new FoundNode() {
			@Override
			public boolean invoke(java.util.ArrayList context, QueryNode node) {
				if (node instanceof FunctionNode) {
					if (((FunctionNode)node).getIsAggregateFunction()) {
						state.found = true;
						// The callback returns false on the first aggregate found and true for
						// every other node.
						return false;
					}
				}

				return true;
			}
		});
		return state.found;
	}

	/**
	 * Infers the data type of the expression node.
	 */
	public abstract DashboardDataType inferType(Func__2<ExpressionNode, DashboardDataType> expressionTypes, Func__2<java.lang.String, DashboardDataType> fieldTypes);
	class AggregateSearchState {
		public boolean found;
	}
}
