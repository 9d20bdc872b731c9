/*
 * Equality between two table attributes, used inside join conditions. evaluate takes the two
 * attribute nodes pushed before it, and clone copies both of them deeply.
 */
package com.lorvotor.reportplus.datalayer.providers.composite.cql;

import java.util.ArrayDeque;

public class CqlEqConditionNode extends CqlNode
{
	private CqlTableAttributeNode _attribute1;
	public CqlTableAttributeNode setAttribute1(CqlTableAttributeNode value)
	{
		return _attribute1 = value;
	}
	public CqlTableAttributeNode getAttribute1()
	{
		return _attribute1;
	}
	
	
	private CqlTableAttributeNode _attribute2;
	public CqlTableAttributeNode setAttribute2(CqlTableAttributeNode value)
	{
		return _attribute2 = value;
	}
	public CqlTableAttributeNode getAttribute2()
	{
		return _attribute2;
	}
	
	
	/**
	 * For postfix input [A, B, eq], B is popped first as the second attribute and A as the first;
	 * the node then pushes itself so that a later join condition can collect it.
	 */
	@Override
	public void evaluate(CqlEvaluationContext evaluationContext, ArrayDeque stack)
	{	
		// Operands come off the stack in reverse order
		setAttribute2((CqlTableAttributeNode)stack.pop());
		setAttribute1((CqlTableAttributeNode)stack.pop());
		stack.push(this);
	}
	
	
	/**
	 * clone calls clone on each attribute, so both must be set, and the copy shares no attribute
	 * node with this one.
	 */
	@Override
	public CqlEqConditionNode clone()
	{
		CqlEqConditionNode newEqCondNode = new CqlEqConditionNode();
		
		newEqCondNode.setAttribute1(this.getAttribute1().clone());
		newEqCondNode.setAttribute2(this.getAttribute2().clone());
		
		return newEqCondNode;
	}
}
