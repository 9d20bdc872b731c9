/*
 * A FROM source made of a leading source followed by any number of joins; being a non-atom source,
 * it can itself sit nested inside a join.
 */
package com.lorvotor.reportplus.datalayer.providers.composite.cql;

import java.util.ArrayDeque;
import java.util.ArrayList;

public class CqlJoinSourceNode extends CqlSingleSourceNode
{
	private ArrayList _joins;
	public ArrayList setJoins(ArrayList value)
	{
		return _joins = value;
	}
	public ArrayList getJoins()
	{
		return _joins;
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
	 * Starts with an empty join list and no source set.
	 */
	public static CqlJoinSourceNode create()
	{
		CqlJoinSourceNode joinSourceNode = new CqlJoinSourceNode();
		
		joinSourceNode.setJoins(new ArrayList());
		
		return joinSourceNode;
	}
	
	
	@Override
	public void evaluate(CqlEvaluationContext evaluationContext, ArrayDeque stack)
	{
		setJoins(new ArrayList());

		// Pop joins until the leading source is reached
		Object object = stack.pop();
		
		// Items are popped until the first one that is not a join, which must be a single source;
		// the stack [A, j1, j2] gives source A and collects the joins as [j2, j1].
		while (object instanceof CqlJoinNode)
		{
			getJoins().add(object);
			object = stack.pop();
		}
		
		setSource((CqlSingleSourceNode)object);
		
		// Reversing puts the joins back in left-to-right order for rendering and traversal.
		reverseList(getJoins());
		
		stack.push(this);
	}
	
	
	@Override
	public CqlSingleSourceNode clone()
	{
		CqlJoinSourceNode newJoinSourceNode = new CqlJoinSourceNode();
		
		newJoinSourceNode.setJoins(new ArrayList());
		for (int i = 0; i < this.getJoins().size(); i++)
		{
			CqlJoinNode newJoinNode = ((CqlJoinNode)this.getJoins().get(i)).clone();
			newJoinSourceNode.getJoins().add(newJoinNode);
		}
		newJoinSourceNode.setSource(this.getSource().clone());
		
		return newJoinSourceNode;
	}
	
	
	/**
	 * Being non-atom makes generators and finders recurse into this node, and join rendering wraps
	 * it in parentheses.
	 */
	@Override
	public boolean isAtom()
	{
		return false;
	}

}
