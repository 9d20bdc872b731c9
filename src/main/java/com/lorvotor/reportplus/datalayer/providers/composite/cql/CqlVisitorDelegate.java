/*
 * Node factory for the tree walker. Each visit method creates one node kind, sets any text it was
 * given, appends the node to the list from getNodes and returns it. The list therefore holds the
 * nodes in the exact order the walker made its calls.
 */
package com.lorvotor.reportplus.datalayer.providers.composite.cql;

import com.lorvotor.reportplus.datalayer.engine.expressions.VisitorDelegateBase;

public class CqlVisitorDelegate extends VisitorDelegateBase {	
	
	public CqlNode visitProjection() {
		return addNode(new CqlProjectionNode());
	}
	public CqlNode visitSelectCore() {
		return addNode(new CqlSelectCoreNode());
	}
	public CqlNode visitJoinSource() {
		return addNode(new CqlJoinSourceNode());
	}
	public CqlNode visitJoin() {
		return addNode(new CqlJoinNode());
	}
	public CqlNode visitSelectStatement() {
		return addNode(new CqlSelectStatementNode());
	}	
	/**
	 * Only the alias text is set here. Nothing on the node links to other nodes.
	 */
	public CqlNode visitTableAlias(String alias) {
		CqlTableAliasNode n = new CqlTableAliasNode();
		n.setAlias(alias);
		return addNode(n);
	}
	
	/**
	 * Only the name is set. The table alias is attached later by evaluate from the stack.
	 */
	public CqlNode visitTableAttribute(String attribute) {
		CqlTableAttributeNode n = new CqlTableAttributeNode();
		n.setAttribute(attribute);
		return addNode(n);
	}
	
	/**
	 * Only the output alias is set. The table attribute is attached later by evaluate.
	 */
	public CqlNode visitTableAttributeAlias(String attributeAlias) {
		CqlTableAttributeAliasNode n = new CqlTableAttributeAliasNode();
		n.setAttributeAlias(attributeAlias);
		return addNode(n);
	}
		
	/**
	 * The join constraint rule maps to a CqlJoinConditionNode.
	 */
	public CqlNode visitJoinConstraint() {
		return addNode(new CqlJoinConditionNode());
	}
	
	public CqlNode visitEqCondition() {
		return addNode(new CqlEqConditionNode());
	}	

	public CqlNode visitLeftJoin() {
		return addNode(new CqlLeftJoinNode());
	}
	
	public CqlNode visitRightJoin() {
		return addNode(new CqlRightJoinNode());
	}
	
	public CqlNode visitInnerJoin() {
		return addNode(new CqlInnerJoinNode());
	}
	
	public CqlNode visitFullOuterJoin() {
		return addNode(new CqlFullOuterJoinNode());
	}
	
	/**
	 * Appends the node and returns the same instance, so the list order matches the call order.
	 */
	private CqlNode addNode(CqlNode node) {
		this.getNodes().add(node);
		return node;
	}
}
