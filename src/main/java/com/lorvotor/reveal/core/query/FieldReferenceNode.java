/*
 * Leaf expression naming a field: with no child nodes, direct replacement always throws, define
 * rewriting returns the node itself, and its type comes from the fieldTypes lookup.
 */
package com.lorvotor.reveal.core.query;

import com.lorvotor.mobile.controls.Func__2;
import com.lorvotor.reportplus.dashboardmodel.DashboardDataType;

public class FieldReferenceNode extends ExpressionNode {
	private java.lang.String _fieldName;
	private java.lang.String setFieldName(java.lang.String value) {
		this._fieldName = value;
		return value;
	}
	public java.lang.String getFieldName() {
		return this._fieldName;
	}
	public FieldReferenceNode(java.lang.String fieldName) {
		super();

		this.setFieldName(fieldName);
	}
	@Override
	protected QueryNode queryNodeByReplacing(QueryNode toReplace, QueryNode replacement) {
		throw new RuntimeException("Invalid replacement element");
	}

	/**
	 * Infers the data type of the expression node.
	 */
	public DashboardDataType inferType(Func__2<ExpressionNode, DashboardDataType> expressionTypes, Func__2<java.lang.String, DashboardDataType> fieldTypes) {
		// Whatever fieldTypes returns for the name, including null, is passed straight back.
		return fieldTypes.invoke(this.getFieldName());
	}

	@Override
	public QueryNode queryNodeByReplacingDefines(java.util.ArrayList<DefineNode> definesToReplace, java.util.ArrayList<DefineNode> replacementDefines) {
		return this;
	}
}
