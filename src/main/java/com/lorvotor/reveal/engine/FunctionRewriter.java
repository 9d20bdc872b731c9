package com.lorvotor.reveal.engine;

import com.lorvotor.mobile.controls.Func__2;
import com.lorvotor.reveal.core.IServiceLocator;
import com.lorvotor.reveal.core.query.BaseTableNode;
import com.lorvotor.reveal.core.query.FunctionNode;
import com.lorvotor.reveal.core.query.QueryNode;

import java.util.ArrayList;

/**
 * An IQueryRewriter that processes the calls to a certain functionName and replaces it with whatever the 'replacer' returns ( using the same tree position )
 *
 */
public class FunctionRewriter implements IQueryRewriter
{
	private String functionName;
	private Func__2<QueryNode, QueryNode> replacer;

	/**
	 * FunctionRewriter constructor
	 * @param functionName The name of the function call we're rewriting
	 * @param replacer Function that accepts a call to function and returns the replacement to use instead ( used as node.queryByReplacing )
	 */
	public FunctionRewriter(String functionName, Func__2<QueryNode, QueryNode> replacer)
	{
		this.functionName = functionName;
		this.replacer = replacer;
	}
	@Override
	public BaseTableNode rewrite(IServiceLocator serviceLocator, ArrayList parents, QueryNode node)
	{
		// Only the function name is matched. The replacer gets the whole call node and must read
		// its own parameters.
		if (node instanceof FunctionNode && ((FunctionNode)node).getFunctionName().equals(this.functionName)) 
		{
			QueryNode replaceWith = replacer.invoke(node);
			// A null from the replacer leaves the call in place and lets the next rewriter try. A
			// replacement that still contains this same call is matched again on every pass.
			if (replaceWith != null)
				return node.queryByReplacing(replaceWith, parents);
		}
		return null;
	}

}
