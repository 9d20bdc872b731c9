/*
 * Runs a postfix list of CQL nodes against one evaluation context. Each node, in order, works on a
 * shared stack: it pops the operands that precede it and pushes its result.
 */
package com.lorvotor.reportplus.datalayer.providers.composite.cql;

import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;

import java.util.ArrayDeque;
import java.util.ArrayList;

public class CqlEvaluator
{
	private CqlEvaluationContext evaluationContext;
	private ArrayList nodes;
	
	public CqlEvaluator(CqlEvaluationContext _evaluationContext, ArrayList _nodes)
	{
		this.evaluationContext = _evaluationContext;
		this.nodes = _nodes;
	}
	
	/**
	 * A fresh stack is made on every call, so repeated calls replay the list from scratch; the
	 * item left on top after the last node is the result.
	 */
	public Object evaluate()
	{
		ArrayDeque stack = new ArrayDeque();
		
		int size = nodes.size();
		for (int i = 0; i < size; i++)
			((CqlNode)nodes.get(i)).evaluate(evaluationContext, stack);
		
		// ArrayDeque.peek yields null on an empty stack, so the top is tested before it is popped.
		return (NativeDataLayerUtility.isNull(stack.peek()) ? null : stack.pop());
	}
	
	public ArrayList getNodes()
	{
		return nodes;
	}
	
	public CqlEvaluationContext getEvaluationContext()
	{
		return evaluationContext;
	}
}
