/*
 * Holds the equality conditions that make up a join's ON clause; evaluate gathers them from the
 * stack, and clone copies each one.
 */
package com.lorvotor.reportplus.datalayer.providers.composite.cql;

import java.util.ArrayDeque;
import java.util.ArrayList;

public class CqlJoinConditionNode extends CqlNode
{
	private ArrayList _eqConditions;
	public ArrayList setEqConditions(ArrayList value)
	{
		return _eqConditions = value;
	}
	public ArrayList getEqConditions()
	{
		return _eqConditions;
	}
	
	
	/**
	 * Starts with an empty condition list, the form CqlJoinNode.create uses.
	 */
	public static CqlJoinConditionNode create()
	{
		CqlJoinConditionNode joinConditionNode = new CqlJoinConditionNode();
		
		joinConditionNode.setEqConditions(new ArrayList());
		
		return joinConditionNode;
	}
	
	@Override
	public void evaluate(CqlEvaluationContext evaluationContext, ArrayDeque stack)
	{
		// Each evaluation replaces the list, so conditions from an earlier run are not kept.
		setEqConditions(new ArrayList());
		
		// Collect consecutive equality conditions; the first other object goes back on the stack
		Object object = stack.pop();
		while (object != null && object instanceof CqlEqConditionNode)
		{
			getEqConditions().add(object);
			// Items after the first are fetched with popWrapedObject rather than a plain pop.
			object = popWrapedObject(stack);
		}
		
		if (object != null)
			stack.push(object);
		
		// Popping collects the conditions last first: with [e1, e2] on the stack the list fills as
		// [e2, e1] before reverseList is applied.
		reverseList(getEqConditions());
		stack.push(this);
	}
	
	@Override
	public CqlJoinConditionNode clone()
	{
		CqlJoinConditionNode newJoinCondNode = new CqlJoinConditionNode();
		
		newJoinCondNode.setEqConditions(new ArrayList());
		for (int i = 0; i < this.getEqConditions().size(); i++)
		{
			CqlEqConditionNode newEqCondNode = ((CqlEqConditionNode)this.getEqConditions().get(i)).clone();
			newJoinCondNode.getEqConditions().add(newEqCondNode);
		}
		
		return newJoinCondNode;
	}
}
