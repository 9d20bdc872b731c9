/*
 * Query node holding an ordered list of expressions; replacing one of them, or rewriting their
 * defines, produces a new ProjectionNode with a copied list and leaves this one unchanged.
 */
package com.lorvotor.reveal.core.query;

public class ProjectionNode extends QueryNode {
	private java.util.ArrayList<ExpressionNode> _fieldList;
	private java.util.ArrayList<ExpressionNode> setFieldList(java.util.ArrayList<ExpressionNode> value) {
		this._fieldList = value;
		return value;
	}
	public java.util.ArrayList<ExpressionNode> getFieldList() {
		return this._fieldList;
	}
	public ProjectionNode(java.util.ArrayList<ExpressionNode> fieldList) {
		super();

		// The given list is stored as is, not copied.
		this.setFieldList(fieldList);
	}
	@Override
	protected QueryNode queryNodeByReplacing(QueryNode toReplace, QueryNode replacement) {
		for (int i = 0; i < this.getFieldList().size(); i++) {
			ExpressionNode potentialMatch = this.getFieldList().get(i);
			// Found by reference, and only the first matching position is swapped, so for [a, b,
			// a] replacing a with c gives [c, b, a].
			if (potentialMatch == toReplace) {
				java.util.ArrayList<ExpressionNode> newFields = new java.util.ArrayList<ExpressionNode>();
				newFields.addAll(this.getFieldList());
				newFields.remove(i);
				newFields.add(i, (ExpressionNode)replacement);
				return new ProjectionNode(newFields);
			}
		}

		throw new RuntimeException("Invalid replacement element");
	}

	@Override
	public QueryNode queryNodeByReplacingDefines(java.util.ArrayList<DefineNode> definesToReplace, java.util.ArrayList<DefineNode> replacementDefines) {
		java.util.ArrayList<ExpressionNode> newFields = new java.util.ArrayList<ExpressionNode>();
		boolean changed = false;
		// Every field is rewritten, and a new node is built only if at least one came back as a
		// different object.
		for (int i = 0; i < this.getFieldList().size(); i++) {
			ExpressionNode currentField = this.getFieldList().get(i);
			QueryNode replacedField = currentField.queryNodeByReplacingDefines(definesToReplace, replacementDefines);
			newFields.add((ExpressionNode)replacedField);
			if (replacedField != currentField) {
				changed = true;
			}
		}

		if (changed) {
			return new ProjectionNode(newFields);
		}

		return this;
	}
}
