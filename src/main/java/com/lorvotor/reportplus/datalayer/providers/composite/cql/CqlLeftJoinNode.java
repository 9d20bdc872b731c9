/*
 * Marker for a left join: evaluate pushes the node itself, so the following CqlJoinNode can pop it
 * and read LEFT_JOIN.
 */
package com.lorvotor.reportplus.datalayer.providers.composite.cql;

import java.util.ArrayDeque;

public class CqlLeftJoinNode extends CqlJoinOpNode
{
	
	@Override
	public void evaluate(CqlEvaluationContext evaluationContext, ArrayDeque stack)
	{
		stack.push(this);
	}
	
	
	@Override
	public CqlJoinType getJoinOpType()
	{
		return CqlJoinType.LEFT_JOIN;
	}
	
}
