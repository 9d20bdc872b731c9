/*
 * One join step, made of its type, the source being joined and its ON condition. evaluate builds
 * it from three stack items, and clone copies the source and condition deeply.
 */
package com.lorvotor.reportplus.datalayer.providers.composite.cql;

import java.util.ArrayDeque;

public class CqlJoinNode extends CqlNode
{
	private CqlJoinType _type;
	public CqlJoinType setType(CqlJoinType value)
	{
		return _type = value;
	}
	public CqlJoinType getType()
	{
		return _type;
	}
	
	
	private CqlJoinConditionNode _joinCondition;
	public CqlJoinConditionNode setJoinCondition(CqlJoinConditionNode value)
	{
		return _joinCondition = value;
	}
	public CqlJoinConditionNode getJoinCondition()
	{
		return _joinCondition;
	}
	
	
	private CqlSingleSourceNode _source;
	public CqlSingleSourceNode setSource(CqlSingleSourceNode value)
	{
		return _source = value;
	}
	public CqlSingleSourceNode getSource()
	{
		return _source;
	}
	
	
	/**
	 * Builds a join to a single table alias with an empty condition list, ready for equalities to
	 * be added.
	 */
	public static CqlJoinNode create(String joinTableAlias, CqlJoinType joinType)
	{
		CqlJoinNode cqlJoinNode = new CqlJoinNode();
		
		cqlJoinNode.setSource(CqlTableAliasNode.create(joinTableAlias));
		cqlJoinNode.setType(joinType);
		cqlJoinNode.setJoinCondition(CqlJoinConditionNode.create());
		
		return cqlJoinNode;
	}

	/**
	 * The expected postfix order is operator, source, condition, then this node, as in [LEFT, B,
	 * cond, join]. Popping takes them in reverse, and the operator marker contributes only its
	 * join type.
	 */
	@Override
	public void evaluate(CqlEvaluationContext evaluationContext, ArrayDeque stack)
	{
		// Stack holds join operator, source and condition, with the condition on top
		setJoinCondition((CqlJoinConditionNode)stack.pop());
		setSource((CqlSingleSourceNode)stack.pop());
		setType(((CqlJoinOpNode)stack.pop()).getJoinOpType());
		
		stack.push(this);
	}
	
	
	/**
	 * The source and condition are cloned, while the type is an enum value and is shared.
	 */
	@Override
	public CqlJoinNode clone()
	{
		CqlJoinNode newJoinNode = new CqlJoinNode();
		
		newJoinNode.setSource(this.getSource().clone());
		newJoinNode.setJoinCondition(this.getJoinCondition().clone());
		newJoinNode.setType(this.getType());
		
		return newJoinNode;
	}
}
